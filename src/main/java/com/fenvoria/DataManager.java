/*
 * Holds the UUIDs of rewarded players in an in-memory set, filled once from rewarded.txt in the
 * data folder when constructed and written back whole by save(). setRewarded changes only memory,
 * so a reward survives a restart only if save() runs afterwards.
 */
package com.fenvoria;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Remembers which players have had their starter reward, one UUID a line in rewarded.txt.
 */
public final class DataManager {

    private final FenvoRia plugin;
    private final Path file;
    private final Set<UUID> rewarded = new HashSet<>();

    public DataManager(FenvoRia plugin) {
        this.plugin = plugin;
        this.file = plugin.getDataFolder().toPath().resolve("rewarded.txt");
        // No file yet means nobody has been rewarded.
        if (!Files.exists(file)) return;
        try {
            Files.readAllLines(file).forEach(line -> rewarded.add(UUID.fromString(line)));
        } catch (IOException e) {
            plugin.getLogger().warning("Could not read " + file + ": " + e.getMessage());
        }
    }

    public boolean isRewarded(UUID uuid) {
        return rewarded.contains(uuid);
    }

    public void setRewarded(UUID uuid) {
        rewarded.add(uuid);
    }

    /**
     * Write the rewarded players to the data file.
     */
    public void save() {
        try {
            // Overwrites the whole file with the set in HashSet order, one UUID per line.
            Files.write(file, rewarded.stream().map(UUID::toString).toList());
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save " + file + ": " + e.getMessage());
        }
    }
}
