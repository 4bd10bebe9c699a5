/* Stand-in for the Spigot API, not the real one: only what DontKillFriends, bStats and the tests call. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/** Values and defaults, read by paths whose parts are joined with dots. */
public abstract class FileConfiguration {
    protected final Map<String, Object> values = new LinkedHashMap<>();
    protected final Map<String, Object> defaults = new LinkedHashMap<>();

    private static Object find(Map<String, Object> root, String path) {
        Object value = root;
        for (String part : path.split("\\.")) {
            value = value instanceof Map<?, ?> map ? map.get(part) : null;
        }
        return value;
    }

    /** The value set at path, else def; defaults are not asked. */
    public Object get(String path, Object def) {
        Object value = find(values, path);
        return value != null ? value : def;
    }

    public boolean isSet(String path) {
        return find(values, path) != null;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path, def) instanceof Boolean value ? value : def;
    }

    public String getString(String path, String def) {
        Object value = get(path, def);
        return value != null ? value.toString() : def;
    }

    /** The value set at path, else its default. */
    public String getString(String path) {
        Object def = find(defaults, path);
        return getString(path, def != null ? def.toString() : null);
    }

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    public abstract String saveToString();

    public void save(File file) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }
}
