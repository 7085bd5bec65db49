package net.galrevan.shopgui.gui.gui;

import java.util.Map;

import net.galrevan.shopgui.player.PlayerData;
import net.galrevan.shopgui.shop.Shop;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * An open shop: one inventory per page and the page being shown.
 */
public class ShopGui extends OpenGui {

    /**
     * The map is kept by reference, so later changes to it show through getShopInventory.
     */
    public ShopGui(Player player, PlayerData playerData, MenuType type, Shop shop, Map<Integer, Inventory> shopInventory, int currentPage) {
        super(player, playerData, type, shop);
        this.shopInventory = shopInventory;
        this.currentPage = currentPage;
    }
}
