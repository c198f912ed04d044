/* Stand-in for Bukkit 1.12.2 (stubs/): only the members SystemManager calls. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;

/**
 * Values in nested maps addressed by dotted paths, with a second tree of defaults that a
 * missing value falls back to.
 */
public abstract class FileConfiguration {
    /**
     * Sections are kept as plain nested maps, so get on a section path returns a Map here where
     * Bukkit returns a ConfigurationSection.
     */
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final FileConfigurationOptions options = new FileConfigurationOptions();

    public abstract String saveToString();

    public abstract void loadFromString(String contents) throws InvalidConfigurationException;

    public FileConfigurationOptions options() {
        return options;
    }

    public Object get(String path) {
        return get(path, find(defaults, path));
    }

    public Object get(String path, Object def) {
        Object value = find(map, path);
        return value == null ? def : value;
    }

    public void set(String path, Object value) {
        put(map, path, value);
    }

    public void addDefault(String path, Object value) {
        put(defaults, path, value);
    }

    public String getString(String path) {
        Object def = find(defaults, path);
        return getString(path, def == null ? null : def.toString());
    }

    public String getString(String path, String def) {
        Object value = get(path, def);
        return value == null ? def : value.toString();
    }

    public int getInt(String path) {
        Object def = find(defaults, path);
        Object value = get(path, null);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return def instanceof Number ? ((Number) def).intValue() : 0;
    }

    public boolean getBoolean(String path) {
        Object def = find(defaults, path);
        Object value = get(path, null);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return def instanceof Boolean ? (Boolean) def : false;
    }

    public List<?> getList(String path) {
        Object value = get(path);
        // A value that is not a list gives null here; Bukkit falls back to the default list in
        // that case.
        return value instanceof List ? (List<?>) value : null;
    }

    public void load(File file) throws IOException, InvalidConfigurationException {
        loadFromString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    public void save(File file) throws IOException {
        if (file.getAbsoluteFile().getParentFile() != null) {
            file.getAbsoluteFile().getParentFile().mkdirs();
        }
        // Copies defaults into the values for good and only when saving to a file; Bukkit's
        // saveToString adds them to its output without storing them.
        if (options.copyDefaults()) {
            copyMissing(defaults, "");
        }
        Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
    }

    private void copyMissing(Map<String, Object> from, String prefix) {
        for (Map.Entry<String, Object> entry : from.entrySet()) {
            String path = prefix + entry.getKey();
            if (entry.getValue() instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, Object> child = (Map<String, Object>) entry.getValue();
                copyMissing(child, path + ".");
            } else if (find(map, path) == null) {
                set(path, entry.getValue());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Object find(Map<String, Object> root, String path) {
        Object current = root;
        for (String key : path.split("\\.")) {
            if (!(current instanceof Map)) {
                return null;
            }
            current = ((Map<String, Object>) current).get(key);
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    private static void put(Map<String, Object> root, String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = section.get(keys[i]);
            if (!(child instanceof Map)) {
                if (value == null) {
                    return;
                }
                child = new LinkedHashMap<String, Object>();
                section.put(keys[i], child);
            }
            section = (Map<String, Object>) child;
        }
        if (value == null) {
            section.remove(keys[keys.length - 1]);
        } else {
            section.put(keys[keys.length - 1], value);
        }
    }
}
