package net.galrevan.shopgui.shop;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.galrevan.shopgui.ShopGuiPlugin;
import net.galrevan.shopgui.util.FileUtils;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Reads the shop files in the data folder's shops/ folder. Each top-level section of a file is one
 * shop, keyed by its id.
 */
public class ShopFileManager {

    private static final String SHOPS_FOLDER = "shops";
    private static final String[] DEFAULT_SHOP_FILES = {"blocks.yml", "ores.yml"};

    private ShopGuiPlugin main;
    private final List<FileConfiguration> shopFiles = new ArrayList<>();

    public ShopFileManager(ShopGuiPlugin plugin) {
        this.main = plugin;
    }

    /**
     * The bundled default shops are copied only while the folder holds no .yml file, so removed
     * or renamed defaults do not come back. Then every .yml file is loaded, in name order.
     */
    public void loadDefaultShopConfigs() {
        File shopsFolder = new File(main.getDataFolder(), SHOPS_FOLDER);
        // Made before listing, because listFiles returns null for a folder that does not exist.
        FileUtils.mkdir(shopsFolder);

        if (listShopFiles(shopsFolder).length == 0) {
            for (String fileName : DEFAULT_SHOP_FILES) {
                FileUtils.loadFile(SHOPS_FOLDER + "/" + fileName);
            }
        }

        // Cleared so that a reload neither keeps deleted files nor loads any file twice.
        shopFiles.clear();
        for (File file : listShopFiles(shopsFolder)) {
            shopFiles.add(YamlConfiguration.loadConfiguration(file));
        }
    }

    private File[] listShopFiles(File shopsFolder) {
        // Only the .yml suffix matches, case-sensitively; .yaml files are ignored.
        File[] files = shopsFolder.listFiles((dir, name) -> name.endsWith(".yml"));
        // listFiles gives null when the folder cannot be read or is not a directory, which is
        // treated as no files.
        if (files == null) return new File[0];

        // Files sort by path, so they load by name, e.g. blocks.yml before ores.yml.
        Arrays.sort(files);
        return files;
    }

    /**
     * Every shop section of every file, in file order.
     */
    public List<ConfigurationSection> getShopsConfigs() {
        List<ConfigurationSection> shopConfigs = new ArrayList<>();

        for (FileConfiguration shopFile : shopFiles) {
            for (String shopId : shopFile.getKeys(false)) {
                // Top-level keys that hold plain values instead of sections are skipped.
                if (shopFile.isConfigurationSection(shopId)) {
                    shopConfigs.add(shopFile.getConfigurationSection(shopId));
                }
            }
        }

        return shopConfigs;
    }

    /**
     * The first shop section with exactly this id, or null.
     */
    public ConfigurationSection getShopConfig(String id) {
        for (ConfigurationSection shopConfig : getShopsConfigs()) {
            // When two files define the same id, the one in the file first by name wins.
            if (shopConfig.getName().equals(id)) {
                return shopConfig;
            }
        }

        return null;
    }
}
