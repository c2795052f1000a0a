// Stand-in for the Paper API.
package org.bukkit.inventory;

public class ItemStack {
    private final org.bukkit.Material type;
    private final int amount;

    public ItemStack(org.bukkit.Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    /**
     * Prints TYPE x amount, without Bukkit's ItemStack{...} wrapper.
     */
    @Override
    public String toString() { return type + " x " + amount; }
}
