/*
 * Loads the main menu's entries from config and builds each player's inventory from them. load()
 * must run first, since it sets size and title and refills the entry list. getInventory places a
 * clone of each entry's item and then fills the remaining empty slots. Click handling finds
 * entries by slot through getMainMenuItemBySlot and getShopIdBySlot.
 */
package net.galrevan.shopgui.shop;

import java.util.ArrayList;
import java.util.List;

import net.galrevan.shopgui.ShopGuiPlugin;
import net.galrevan.shopgui.config.Settings;
import net.galrevan.shopgui.exception.item.ItemLoadException;
import net.galrevan.shopgui.inventory.ShopInventoryHolder;
import net.galrevan.shopgui.util.ChatUtils;
import net.galrevan.shopgui.util.ItemUtils;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * The shop selection menu, built from config.yml's shopMenuItems, shopMenuSize, shopMenuName and
 * shopMenuFillItem.
 */
public class MainMenu {

    private final List<MainMenuItem> mainMenuItems = new ArrayList<>();
    private int size;
    private String title;

    /**
     * Entry format: <key>: { item: {...}, slot: <int>, shop: <shopId>, closeGuiOnClick: <bool>,
     * commands: [...], commandsConsole: [...] }. An entry with a shop opens it, one without is a
     * DUMMY that only runs its commands.
     */
    public void load() {
        ShopGuiPlugin main = ShopGuiPlugin.getInstance();
        // Clearing first lets load() run again on reload without duplicating entries.
        mainMenuItems.clear();

        size = Settings.shopMenuSize;
        // The size must be a multiple of 9 up to 54. For example, 30 (30 % 9 = 3) and 63 both fall
        // back to 9.
        if (size % 9 != 0 || size > 54) {
            main.warning("Invalid shop menu size set (config.yml). Valid values are 9, 18, 27, 36, 45 and 54. Using default size 9.");
            size = 9;
        }
        title = ChatUtils.fixColors(Settings.shopMenuName);

        ConfigurationSection itemsSection = main.getConfigMain().getConfig().getConfigurationSection("shopMenuItems");
        // Without this section the menu keeps its size and title but has no entries, so
        // getInventory shows only fill items.
        if (itemsSection == null) return;

        for (String key : itemsSection.getKeys(false)) {
            ItemStack itemStack;
            try {
                itemStack = ItemUtils.loadItemStackFromConfig(itemsSection, key + ".item");
            } catch (ItemLoadException e) {
                main.warning("Error occurred when loading shopMenuItems > " + key + " (config.yml), item not loaded: " + e.getMessage());
                // A broken item skips only its own entry, and the remaining entries still load.
                continue;
            }

            String shopId = itemsSection.getString(key + ".shop");
            // Only the presence of a shop key decides the type, and the id is not checked against
            // the loaded shops here.
            ShopManager.MainMenuItemType type = shopId != null ? ShopManager.MainMenuItemType.SHOP : ShopManager.MainMenuItemType.DUMMY;

            // A missing slot reads as 0, and missing command lists read as empty lists, so
            // executeAllCommands simply runs nothing.
            mainMenuItems.add(new MainMenuItem(
                    type,
                    itemStack,
                    itemsSection.getInt(key + ".slot"),
                    shopId,
                    itemsSection.getBoolean(key + ".closeGuiOnClick", false),
                    itemsSection.getStringList(key + ".commands"),
                    itemsSection.getStringList(key + ".commandsConsole")
            ));
        }
    }

    public MainMenuItem getMainMenuItemBySlot(int slot) {
        // This is a linear scan. If two entries share a slot, the first loaded is found here,
        // while getInventory shows the later entry's item because setItem overwrites.
        for (MainMenuItem mainMenuItem : mainMenuItems) {
            if (mainMenuItem.getSlot() == slot) return mainMenuItem;
        }

        return null;
    }

    /**
     * Null when the slot holds no SHOP entry.
     */
    public String getShopIdBySlot(int slot) {
        MainMenuItem mainMenuItem = getMainMenuItemBySlot(slot);
        if (mainMenuItem == null || mainMenuItem.getType() != ShopManager.MainMenuItemType.SHOP) return null;

        return mainMenuItem.getShopId();
    }

    /**
     * A fresh inventory on every call; its ShopInventoryHolder makes clicks in it cancelled.
     */
    public Inventory getInventory(Player player) {
        Inventory inventory = new ShopInventoryHolder(size, title).getInventory();

        for (MainMenuItem mainMenuItem : mainMenuItems) {
            // The stored template is cloned, so changes to the displayed stack do not reach the
            // entry.
            inventory.setItem(mainMenuItem.getSlot(), mainMenuItem.getItemStack().clone());
        }

        for (int i = 0; i < inventory.getSize(); i++) {
            // Both null and AIR count as empty, so only slots left without an entry item get the
            // fill item.
            if (inventory.getItem(i) == null || inventory.getItem(i).getType() == Material.AIR) {
                inventory.setItem(i, Settings.shopMenuFillItem.clone());
            }
        }

        return inventory;
    }
}
