package net.galrevan.shopgui;

import net.galrevan.shopgui.object.Shop;

import org.bukkit.entity.Player;

public class ShopGuiPlusAPI {

    /**
     * Get shop with specified ID
     * @param shopId ID of the shop to get
     */
    public static Shop getShop(String shopId) {
        return ShopGuiPlugin.getInstance().shopMenuManager.getShopById(shopId);
    }

    /**
     * Open specified shop for a player
     * @param player Player who should see the shop menu
     * @param shopId ID of the shop to open
     * @param page Page number to open
     */
    public static void openShop(Player player, String shopId, int page) {
        // Does nothing when the player's data hasn't been loaded yet, because the menu needs that
        // player's data object passed in.
        if (!ShopGuiPlugin.getInstance().playerManager.isPlayerLoaded(player)) {
            return;
        }

        ShopGuiPlugin.getInstance().shopMenuManager.openShopMenu(player, ShopGuiPlugin.getInstance().playerManager.getPlayerData(player), shopId, page, false);
    }
}
