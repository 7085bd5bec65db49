// Stand-in for the Bukkit API (org.bukkit.plugin.PluginDescriptionFile), written for this project's tests; not the real server.
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/** The contents of a plugin.yml: name, version, commands (main must be defined). */
public final class PluginDescriptionFile {

    private String name;
    private String version;
    private Map<String, Map<String, Object>> commands = new LinkedHashMap<>();

    /**
     * This stub ignores mainClass, unlike Bukkit, which stores it as the plugin's main class.
     */
    public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) {
        this.name = pluginName.replace(' ', '_');
        this.version = pluginVersion;
    }

    public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
        this(new InputStreamReader(stream, StandardCharsets.UTF_8));
    }

    public PluginDescriptionFile(Reader reader) throws InvalidDescriptionException {
        Object loaded;
        try {
            loaded = new Yaml(new SafeConstructor(new LoaderOptions())).load(reader);
        } catch (RuntimeException e) {
            throw new InvalidDescriptionException(e, "Invalid plugin.yml");
        }
        if (!(loaded instanceof Map)) {
            throw new InvalidDescriptionException("Invalid plugin.yml: top level is not a map");
        }
        Map<?, ?> map = (Map<?, ?>) loaded;
        // Any text is accepted as a name here, unlike Bukkit, which also rejects names with
        // characters other than letters, digits, space, underscore, dot and hyphen.
        this.name = required(map, "name").replace(' ', '_');
        this.version = required(map, "version");
        // This stub only checks that main is present and does not keep it, unlike Bukkit, which
        // stores it as the main class.
        required(map, "main");
        if (map.get("commands") instanceof Map) {
            for (Map.Entry<?, ?> command : ((Map<?, ?>) map.get("commands")).entrySet()) {
                Map<String, Object> data = new LinkedHashMap<>();
                if (command.getValue() instanceof Map) {
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) command.getValue()).entrySet()) {
                        data.put(entry.getKey().toString(), entry.getValue());
                    }
                }
                commands.put(command.getKey().toString(), Collections.unmodifiableMap(data));
            }
        }
    }

    private static String required(Map<?, ?> map, String key) throws InvalidDescriptionException {
        Object value = map.get(key);
        if (value == null) {
            throw new InvalidDescriptionException(key + " is not defined");
        }
        return value.toString();
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public Map<String, Map<String, Object>> getCommands() {
        return Collections.unmodifiableMap(commands);
    }
}
