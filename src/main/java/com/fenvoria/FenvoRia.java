/*
 * Plugin entry point that builds the shared DataManager and ClaimTokenManager, detects
 * GriefPrevention and wires the listener and command handler to them. The periodic purge runs
 * every 6000 ticks, which is 5 minutes at 20 ticks per second. The msg helpers turn configured
 * message text into color-coded strings.
 */
package com.fenvoria;

import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

public final class FenvoRia extends JavaPlugin {

    private DataManager dataManager;
    private ClaimTokenManager claimTokenManager;
    private boolean gpAvailable = false;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        dataManager = new DataManager(this);
        claimTokenManager = new ClaimTokenManager(this);

        // Checked only at enable time, so the result reflects whether GriefPrevention is present
        // at that point.
        gpAvailable = getServer().getPluginManager().getPlugin("GriefPrevention") != null;
        if (gpAvailable) {
            getLogger().info("GriefPrevention detected — claim checks enabled.");
        } else {
            getLogger().info("GriefPrevention not found — running standalone.");
        }

        // Both managers are created before the handlers are registered, so their getters never
        // return null to them.
        getServer().getPluginManager().registerEvents(new ChestPlaceListener(this), this);
        CommandHandler cmdHandler = new CommandHandler(this);
        getCommand("fenvoria").setExecutor(cmdHandler);
        getCommand("fenvoria").setTabCompleter(cmdHandler);

        // Periodic cleanup of expired claim tokens (every 5 minutes)
        getServer().getScheduler().runTaskTimer(this,
                () -> claimTokenManager.purgeExpired(),
                5L * 60L * 20L,
                5L * 60L * 20L);

        getLogger().info("FenvoRia v" + getDescription().getVersion() + " enabled.");
    }

    @Override
    public void onDisable() {
        // Guards for the case where onEnable stopped before assigning these fields.
        if (dataManager != null) {
            dataManager.save();
        }
        if (claimTokenManager != null) {
            claimTokenManager.clear();
        }
        getLogger().info("FenvoRia disabled.");
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public ClaimTokenManager getClaimTokenManager() {
        return claimTokenManager;
    }

    public boolean isGpAvailable() {
        return gpAvailable;
    }

    /**
     * Fetch a message from config and translate color codes.
     */
    public String msg(String key) {
        // A missing key yields a red "Missing message" text naming the key instead of null.
        String raw = getConfig().getString("messages." + key, "&cMissing message: " + key);
        return ChatColor.translateAlternateColorCodes('&', raw);
    }

    /**
     * Fetch a message with a placeholder replaced.
     */
    public String msg(String key, String placeholder, String value) {
        String raw = getConfig().getString("messages." + key, "&cMissing message: " + key);
        // Replaces every literal occurrence before color translation, so & codes inside the
        // inserted value are colored too.
        raw = raw.replace(placeholder, value);
        return ChatColor.translateAlternateColorCodes('&', raw);
    }
}
