// Stand-in for GriefPrevention.
package me.ryanhamshire.GriefPrevention;

public class DataStore {
    private final java.util.Map<java.util.UUID, PlayerData> players = new java.util.HashMap<>();

    /**
     * Returns blank, in-memory data here; GriefPrevention loads the player's stored data.
     */
    public PlayerData getPlayerData(java.util.UUID playerID) { return players.computeIfAbsent(playerID, id -> new PlayerData()); }
}
