// Stand-in for the Paper API.
package org.bukkit;

public interface World {
    org.bukkit.entity.Item dropItemNaturally(Location location, org.bukkit.inventory.ItemStack item);
}
