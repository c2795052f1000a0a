// Stand-in for the Paper API.
package org.bukkit.entity;

public interface Player extends org.bukkit.command.CommandSender {
    String getName();

    java.util.UUID getUniqueId();

    org.bukkit.inventory.PlayerInventory getInventory();

    org.bukkit.World getWorld();

    org.bukkit.Location getLocation();
}
