/* Stand-in for Bukkit 1.12.2 (stubs/): only the members SystemManager calls. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
    private final Yaml yaml;

    public YamlConfiguration() {
        DumperOptions dumper = new DumperOptions();
        dumper.setIndent(2);
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        yaml = new Yaml(dumper);
    }

    @Override
    public String saveToString() {
        // No header is written, and on load none is read from leading comments, unlike Bukkit.
        String dump = yaml.dump(map);
        return dump.equals("{}\n") ? "" : dump;
    }

    /** Merges the document into the values already held, as Bukkit does. */
    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object input;
        try {
            input = yaml.load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e);
        }
        if (input == null) {
            return;
        }
        if (!(input instanceof Map)) {
            throw new InvalidConfigurationException("Top level is not a Map.");
        }
        merge((Map<?, ?>) input, "");
    }

    private void merge(Map<?, ?> input, String prefix) {
        for (Map.Entry<?, ?> entry : input.entrySet()) {
            String path = prefix + entry.getKey();
            if (entry.getValue() instanceof Map) {
                set(path, new LinkedHashMap<String, Object>());
                merge((Map<?, ?>) entry.getValue(), path + ".");
            } else {
                set(path, entry.getValue());
            }
        }
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException | java.nio.file.NoSuchFileException ignored) {
        } catch (IOException | InvalidConfigurationException ex) {
            // Reports on System.err, where Bukkit logs through the server logger.
            System.err.println("Cannot load " + file + ": " + ex);
        }
        return config;
    }
}
