// Stand-in for the Bukkit API's FileConfiguration: a YAML file's top-level keys, via SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public String getString(String path, String def) {
        Object value = values.get(path);
        return value == null ? def : value.toString();
    }

    public List<String> getStringList(String path) {
        return values.get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of();
    }

    public void set(String path, Object value) {
        values.put(path, value);
    }

    public void load(File file) {
        try {
            Map<String, Object> loaded = new Yaml().load(Files.readString(file.toPath()));
            values.clear();
            values.putAll(loaded == null ? Map.of() : loaded);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void save(File file) {
        try {
            // SnakeYAML's default dump writes lists in flow style, as items: [TNT], whereas
            // Bukkit's YamlConfiguration writes them in block style.
            Files.writeString(file.toPath(), new Yaml().dump(values));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
