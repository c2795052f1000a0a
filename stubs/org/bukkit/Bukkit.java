// Stand-in for the Paper API.
package org.bukkit;

public final class Bukkit {
    private static Server server;

    /**
     * Replaces any earlier server; Bukkit's setServer throws once one is set.
     */
    public static void setServer(Server server) { Bukkit.server = server; }

    public static org.bukkit.scheduler.BukkitScheduler getScheduler() { return server.getScheduler(); }
}
