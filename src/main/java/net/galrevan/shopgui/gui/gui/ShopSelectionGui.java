package net.galrevan.shopgui.gui.gui;

import net.galrevan.shopgui.player.PlayerData;
import net.galrevan.shopgui.shop.Shop;

import org.bukkit.entity.Player;

/**
 * The open main menu, where the player picks a shop.
 */
public class ShopSelectionGui extends OpenGui {

    /**
     * Sets no page and no inventories; currentPage stays 0.
     */
    public ShopSelectionGui(Player player, PlayerData playerData, MenuType type, Shop shop) {
        super(player, playerData, type, shop);
    }
}
