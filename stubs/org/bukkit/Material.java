// Stand-in for the Paper API.
package org.bukkit;

/**
 * Holds only six of Bukkit's materials; valueOf throws on any other name.
 */
public enum Material { AIR, STONE, DIRT, CHEST, TRAPPED_CHEST, GOLDEN_SHOVEL }
