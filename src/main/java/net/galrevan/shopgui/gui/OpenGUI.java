package net.galrevan.shopgui.gui;

import java.util.Map;

import net.galrevan.shopgui.player.PlayerData;
import net.galrevan.shopgui.shop.Shop;

import org.bukkit.inventory.Inventory;

/**
 * Base state for a menu the player has open: menu type, shop, current page and the data of the
 * player who owns it.
 */
public class OpenGUI {

    protected MenuType type;

    protected int currentPage;

    protected Shop shop;
    /**
     * Inventories for the shop, keyed by page number.
     */
    protected Map<Integer, Inventory> shopInventory;

    /**
     * PlayerData of the player who opened this menu, used when prices are computed for them.
     */
    protected PlayerData ownersPlayerData;
    protected Inventory openInventory;

    /**
     * AMOUNT_SELECTION is the dialog built by AmountSelectionGUI.
     */
    public enum MenuType {
        AMOUNT_SELECTION,
        MAIN,
        SHOP,
    }

    public OpenGUI(MenuType type, Shop shop, PlayerData playerData) {
        this.type = type;
        this.shop = shop;
        this.ownersPlayerData = playerData;
    }

    public MenuType getType() {
        return type;
    }

    public void setType(MenuType type) {
        this.type = type;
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

    public void setShop(Shop shop) {
        this.shop = shop;
    }

    public Map<Integer, Inventory> getShopInventory() {
        return shopInventory;
    }

    public void setShopInventory(Map<Integer, Inventory> shopInventory) {
        this.shopInventory = shopInventory;
    }

    public PlayerData getOwnersPlayerData() {
        return ownersPlayerData;
    }

    public void setOwnersPlayerData(PlayerData ownersPlayerData) {
        this.ownersPlayerData = ownersPlayerData;
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    public void setOpenInventory(Inventory openInventory) {
        this.openInventory = openInventory;
    }

}
