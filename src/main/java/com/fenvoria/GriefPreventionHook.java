package com.fenvoria;

import java.util.UUID;

import me.ryanhamshire.GriefPrevention.GriefPrevention;
import me.ryanhamshire.GriefPrevention.PlayerData;

/**
 * Soft dependency hook for GriefPrevention.
 */
public final class GriefPreventionHook {

    /**
     * Static-only holder, never instantiated.
     */
    private GriefPreventionHook() {}

    /**
     * Returns true if the player has at least one GriefPrevention claim.
     * Returns false when GriefPrevention or its data store is not initialised.
     */
    public static boolean hasClaims(UUID playerUuid) {
        GriefPrevention gp = GriefPrevention.instance;
        // An uninitialised GriefPrevention counts as no claims, so the reward is not blocked.
        if (gp == null || gp.dataStore == null) return false;

        PlayerData data = gp.dataStore.getPlayerData(playerUuid);
        return data != null && data.getClaims().size() > 0;
    }
}
