package net.galrevan.shopgui.core;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import net.galrevan.shopgui.ShopGuiPlugin;
import net.galrevan.shopgui.util.FileUtils;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * A YAML file in the plugin data folder, created from a bundled resource when it is missing.
 */
public class BConfig {

    private final ShopGuiPlugin plugin;
    private final String fileName;
    private final String resourcePath;

    private File file;
    private FileConfiguration config;

    public BConfig(ShopGuiPlugin plugin, String fileName) {
        this(plugin, fileName, fileName);
    }

    /**
     * The resource path lets one data file come from different bundled files, e.g. config.yml
     * from config/1_21.yml.
     */
    public BConfig(ShopGuiPlugin plugin, String fileName, String resourcePath) {
        this.plugin = plugin;
        this.fileName = fileName;
        this.resourcePath = resourcePath;
        // Loads right away, so getConfig is usable as soon as the constructor returns.
        reload();
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public void save() {
        try {
            config.save(file);
        } catch (IOException e) {
            // Save failures are only logged. The caller is not told, and the in-memory config
            // keeps its values.
            plugin.getLogger().severe("Could not save " + fileName + ": " + e.getMessage());
        }
    }

    /**
     * An existing file is never overwritten, so edits survive reloads and updates.
     */
    public void reload() {
        if (!plugin.getDataFolder().exists()) {
            FileUtils.mkdir(plugin.getDataFolder());
        }

        file = new File(plugin.getDataFolder(), fileName);
        // When neither the file nor the resource exists, nothing is copied and the configuration
        // loads empty.
        if (!file.exists()) {
            InputStream resource = plugin.getResource(resourcePath);
            if (resource != null) {
                FileUtils.copy(resource, file);
            }
        }

        config = YamlConfiguration.loadConfiguration(file);
    }
}
