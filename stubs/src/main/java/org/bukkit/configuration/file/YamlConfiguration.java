// Stand-in for the Bukkit API: a configuration read from and saved to YAML through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public final class YamlConfiguration extends FileConfiguration {

    /** A missing or unreadable file gives an empty configuration, as on a real server. */
    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration configuration = new YamlConfiguration();
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            if (plain(new Yaml().load(reader)) instanceof Map<?, ?> map) {
                configuration.values.putAll((Map<String, Object>) map);
            }
        } catch (IOException | YAMLException exception) {
            if (file.exists()) {
                System.err.println("Cannot load " + file + ": " + exception.getMessage());
            }
        }
        return configuration;
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // Bukkit first creates missing parent folders; here a missing folder makes this fail with
        // an IOException.
        Files.writeString(file.toPath(), new Yaml(options).dump(plain(values)), StandardCharsets.UTF_8);
    }

    /** Map keys become strings, as paths need them, and items become maps. */
    private static Object plain(Object value) {
        if (value instanceof ItemStack item) {
            return item.serialize();
        }
        if (!(value instanceof Map<?, ?> map)) {
            return value;
        }
        Map<String, Object> copy = new LinkedHashMap<>();
        map.forEach((key, child) -> copy.put(String.valueOf(key), plain(child)));
        return copy;
    }
}
