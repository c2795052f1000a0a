// Stand-in for the Paper API.
package org.bukkit.configuration.file;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** A config.yml over the bundled one. */
public class FileConfiguration {
    private final List<Map<?, ?>> layers;

    public FileConfiguration(Map<?, ?> values, Map<?, ?> defaults) { layers = Arrays.asList(values, defaults); }

    /**
     * Consults bundled defaults even when a def is passed; Bukkit's getters that take a def skip
     * them.
     */
    private Object get(String path) {
        for (Object value : layers) {
            for (String key : path.split("\\.")) value = value instanceof Map<?, ?> map ? map.get(key) : null;
            if (value != null) return value;
        }
        return null;
    }

    public String getString(String path, String def) { return get(path) == null ? def : get(path).toString(); }

    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }

    public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }

    public long getLong(String path, long def) { return get(path) instanceof Number n ? n.longValue() : def; }
}
