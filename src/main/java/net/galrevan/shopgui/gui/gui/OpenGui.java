/*
 * Holds the state shared by every menu a player has open: the viewing player, the player data
 * passed in, the menu type, the shop, and a current page. Subclasses such as AmountSelectionGui
 * add state of their own. The constructor leaves currentPage at 0, and shopInventory and
 * openInventory at null. openInventory is set only through setOpenInventory, and no code here
 * assigns shopInventory.
 */
package net.galrevan.shopgui.gui.gui;

import java.util.Map;

import net.galrevan.shopgui.player.PlayerData;
import net.galrevan.shopgui.shop.Shop;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class OpenGui {

    protected MenuType type;

    /**
     * Starts at 0 and changes only through setCurrentPage.
     */
    protected int currentPage;

    protected Shop shop;
    protected Map<Integer, Inventory> shopInventory;

    protected Player player;
    /**
     * Holds the PlayerData passed to the constructor as playerData.
     */
    protected PlayerData ownersPlayerData;
    protected Inventory openInventory;

    /**
     * AMOUNT_SELECTION is the dialog built by AmountSelectionGui, the BULK types the stack dialogs
     * built by AmountSelectionBulkGui.
     */
    public enum MenuType {
        AMOUNT_SELECTION,
        AMOUNT_SELECTION_BULK_BUY,
        AMOUNT_SELECTION_BULK_SELL,
        MAIN,
        SHOP,
    }

    public OpenGui(Player player, PlayerData playerData, MenuType type, Shop shop) {
        this.player = player;
        this.type = type;
        this.shop = shop;
        this.ownersPlayerData = playerData;
    }

    public MenuType getType() {
        return type;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public Shop getShop() {
        return shop;
    }

    public Map<Integer, Inventory> getShopInventory() {
        return shopInventory;
    }

    public void setOpenInventory(Inventory openInventory) {
        this.openInventory = openInventory;
    }

}
