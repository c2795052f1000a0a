/*
 * Gives a player a one-time starter reward when they place a chest or trapped chest. onBlockPlace
 * runs the cheap checks at once (block type, enabled flag, rewarded flag, GriefPrevention claims),
 * then schedules a task one tick later on the main thread. That task checks the block and the
 * rewarded flag again and hands off to deliverAuto or deliverClaimChat, chosen by
 * reward-delivery-mode. The rewarded flag in the plugin's DataManager is the shared state: only
 * the AUTO path sets it here, while the CLAIM_CHAT path only issues a token through
 * ClaimTokenManager.
 */
package com.fenvoria;

import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Listens for chest/trapped-chest placement.
 *
 * <p>Performs all pre-checks (config flag, rewarded, GP claims) synchronously,
 * then schedules delivery 1 tick later on the main thread, skipping it if the
 * placed block is gone by then.
 *
 * <p>Two delivery modes (config: {@code reward-delivery-mode}):
 * <ul>
 *   <li>AUTO — gives the item immediately</li>
 *   <li>CLAIM_CHAT — sends a clickable chat message instead of an item</li>
 * </ul>
 */
public final class ChestPlaceListener implements Listener {

    private final FenvoRia plugin;

    public ChestPlaceListener(FenvoRia plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onBlockPlace(BlockPlaceEvent event) {
        // Stops if an earlier listener already cancelled the placement.
        if (event.isCancelled()) return;

        Material placed = event.getBlock().getType();
        if (placed != Material.CHEST && placed != Material.TRAPPED_CHEST) return;

        // A missing enabled key counts as true.
        if (!plugin.getConfig().getBoolean("enabled", true)) return;

        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        // Read once and passed into the delivery methods, so the debug setting in force at
        // placement time also applies to the delayed task.
        boolean debug = plugin.getConfig().getBoolean("debug", false);

        if (debug) {
            plugin.getLogger().info("[Debug] " + player.getName() + " placed a " + placed);
        }

        // Already rewarded — skip entirely
        if (plugin.getDataManager().isRewarded(uuid)) {
            if (debug) plugin.getLogger().info("[Debug] " + player.getName() + " already rewarded, skipping.");
            return;
        }

        // Pre-check: does player already own GP claims?
        if (plugin.isGpAvailable() && plugin.getConfig().getBoolean("only-if-no-griefprevention-claims", true)) {
            // Catches Throwable so any failure in the claims check does not stop the placement
            // handling; the player is then treated as having no claims.
            try {
                if (GriefPreventionHook.hasClaims(uuid)) {
                    if (debug) plugin.getLogger().info("[Debug] " + player.getName() + " already has GP claims, skipping.");
                    return;
                }
            } catch (Throwable t) {
                if (debug) plugin.getLogger().warning("[Debug] GP check failed: " + t.getMessage());
            }
        }

        // Schedule delivery 1 tick later
        Bukkit.getScheduler().runTask(plugin, () -> {
            // The block is read again through the captured event; if the placement was undone or
            // the block replaced within the tick, its type no longer matches (for example AIR) and
            // no reward is sent.
            if (event.getBlock().getType() != placed) {
                if (debug) plugin.getLogger().info("[Debug] Block gone after 1 tick, skipping reward.");
                return;
            }
            // Re-check rewarded in case it changed in the meantime
            if (plugin.getDataManager().isRewarded(uuid)) return;

            // Upper-casing lets claim_chat match; any other value, including a typo, falls through
            // to AUTO.
            String mode = plugin.getConfig().getString("reward-delivery-mode", "AUTO").toUpperCase();
            if ("CLAIM_CHAT".equals(mode)) {
                // Nothing is marked rewarded here, so each further chest placed before a claim
                // issues a new token that replaces the player's previous one.
                deliverClaimChat(player, uuid, debug);
            } else {
                deliverAuto(player, uuid, debug);
            }
        });
    }

    // -------------------------------------------------------------------------
    // AUTO delivery
    // -------------------------------------------------------------------------

    void deliverAuto(Player player, UUID uuid, boolean debug) {
        Material rewardMat = getRewardMaterial();
        int amount = plugin.getConfig().getInt("reward-amount", 1);
        ItemStack reward = new ItemStack(rewardMat, amount);

        // firstEmpty returns -1 only when no slot is empty, so room left on an existing matching
        // stack does not count and the item is dropped at the player's feet instead.
        if (player.getInventory().firstEmpty() != -1) {
            player.getInventory().addItem(reward);
            player.sendMessage(plugin.msg("reward-given"));
        } else {
            player.getWorld().dropItemNaturally(player.getLocation(), reward);
            player.sendMessage(plugin.msg("reward-given"));
            player.sendMessage(plugin.msg("inventory-full-drop"));
        }

        // Set after both branches; this flag is what the scheduled task's re-check and the next
        // placement's early return rely on to prevent a second reward.
        plugin.getDataManager().setRewarded(uuid);
        if (debug) plugin.getLogger().info("[Debug] Gave " + amount + "x " + rewardMat + " to " + player.getName());
    }

    // -------------------------------------------------------------------------
    // CLAIM_CHAT delivery
    // -------------------------------------------------------------------------

    private void deliverClaimChat(Player player, UUID uuid, boolean debug) {
        // Replaces any earlier token of this player; its lifetime comes from
        // claim-token-expiry-minutes, default 10.
        String tokenId = plugin.getClaimTokenManager().createToken(uuid);

        // Build the clickable message
        String rawPrompt = plugin.getConfig().getString(
                "messages.claim-chat-prompt",
                "&aYou have a starter reward available! &e&l[Click here to claim]");

        // Legacy & codes → Adventure component, then attach click + hover
        Component prompt = LegacyComponentSerializer.legacyAmpersand()
                .deserialize(rawPrompt)
                .clickEvent(ClickEvent.runCommand("/ck claim " + tokenId))
                .hoverEvent(HoverEvent.showText(
                        Component.text("Click to claim your reward!", NamedTextColor.YELLOW)
                ));

        player.sendMessage(prompt);

        if (debug) {
            plugin.getLogger().info("[Debug] Sent CLAIM_CHAT prompt to " + player.getName()
                    + " with token " + tokenId);
        }
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    Material getRewardMaterial() {
        // Upper-cased before lookup so golden_shovel resolves; an unknown name logs a warning on
        // every call and falls back to GOLDEN_SHOVEL.
        String itemName = plugin.getConfig().getString("reward-item", "GOLDEN_SHOVEL");
        try {
            return Material.valueOf(itemName.toUpperCase());
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Invalid reward-item in config: " + itemName + ", defaulting to GOLDEN_SHOVEL");
            return Material.GOLDEN_SHOVEL;
        }
    }
}
