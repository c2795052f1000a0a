// Stand-in for the Paper API.
package org.bukkit.inventory;

public interface PlayerInventory {
    int firstEmpty();

    java.util.HashMap<Integer, ItemStack> addItem(ItemStack... items);
}
