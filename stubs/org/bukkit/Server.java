// Stand-in for the Paper API.
package org.bukkit;

public interface Server {
    org.bukkit.plugin.PluginManager getPluginManager();

    org.bukkit.scheduler.BukkitScheduler getScheduler();

    org.bukkit.command.PluginCommand getPluginCommand(String name);
}
