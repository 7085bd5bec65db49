/*
 * Builds the main shop menu inventory from the shopMenuItems section of the main config and
 * records which slot leads to which shop id. loadShopMenu must run before getShopIdBySlot is used,
 * since it fills both the inventory and the slot list that the lookup scans.
 */
package net.galrevan.shopgui.managers;

import java.util.ArrayList;

import net.galrevan.shopgui.ShopGuiPlugin;
import net.galrevan.shopgui.data.Settings;
import net.galrevan.shopgui.objects.ShopMenuItem;
import net.galrevan.shopgui.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class ShopMenuManager {

    private ShopGuiPlugin main;

    public Inventory shopMenuInventory;
    /**
     * One entry per menu item that loaded and fit in the inventory, cleared on each reload.
     */
    private ArrayList<ShopMenuItem> shopMenuItems = new ArrayList<>();

    public ShopMenuManager(ShopGuiPlugin main) {
        this.main = main;
    }

    public void loadShopMenu() {
        shopMenuItems.clear();

        int size = 0;
        // A configured size that is not a multiple of 9 or is above 54, such as 60, falls back to
        // a 9-slot menu.
        if (Settings.shopMenuSize % 9 != 0 || Settings.shopMenuSize > 54){
            main.warning("Invalid shop menu size! Valid values are 9, 18, 27, 36, 45 and 54.");
            size = 9;
        } else {
            size = Settings.shopMenuSize;
        }
        shopMenuInventory = Bukkit.createInventory(null, size, Utils.fixColors(Settings.shopMenuName));

        ConfigurationSection config = main.configMain.getConfig().getConfigurationSection("shopMenuItems");

        for (String shopItemId : config.getKeys(false)) {
            ItemStack itemStack = null;
            try {
                itemStack = Utils.loadItemStackFromConfig(config, shopItemId + ".item");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                continue;
            }

            // Items that load as null are skipped without a warning.
            if (itemStack == null)
                continue;

            //if slot number is out of bounds
            try {
                shopMenuInventory.setItem(config.getInt(shopItemId + ".slot"), itemStack);
            } catch (ArrayIndexOutOfBoundsException e) {
                main.warning("Slot number is bigger than the size of the inventory! (shopMenuItems > " + shopItemId + ")");
                continue;
            }

            // The item is loaded from config a second time, so the ShopMenuItem holds a separate
            // stack from the one placed in the inventory.
            shopMenuItems.add(new ShopMenuItem(
                    Utils.loadItemStackFromConfig(config, shopItemId + ".item"),
                    config.getInt(shopItemId + ".slot"),
                    config.getString(shopItemId + ".shop")
            ));
        }
    }

    /**
     * Returns the shop id of the first entry with this slot, or an empty string when no menu item
     * uses it.
     */
    public String getShopIdBySlot(int slot) {
        for (ShopMenuItem shopMenuItem : shopMenuItems) {
            if (shopMenuItem.getSlot() != slot)
                continue;

            return shopMenuItem.getShopId();
        }

        return "";
    }
}
