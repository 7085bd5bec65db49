package net.galrevan.shopgui;

import net.galrevan.shopgui.shop.Shop;

import org.bukkit.entity.Player;

public class ShopGuiPlusApi {

    private static ShopGuiPlugin plugin;

    public static void setPlugin(ShopGuiPlugin plugin) {
        ShopGuiPlusApi.plugin = plugin;
    }

    /**
     * Get shop with specified ID
     * @param shopId ID of the shop to get
     */
    public static Shop getShop(String shopId) {
        return plugin.getShopManager().getShopById(shopId);
    }

    /**
     * Open specified shop for a player
     * @param player Player who should see the shop menu
     * @param shopId ID of the shop to open
     * @param page Page number to open
     */
    public static void openShop(Player player, String shopId, int page) {
        // Does nothing when the player's data hasn't been loaded yet, because the menu needs that
        // player's data object.
        if (!plugin.getPlayerManager().isPlayerLoaded(player)) {
            return;
        }

        plugin.getShopManager().openShopMenu(player, shopId, page, false);
    }
}
