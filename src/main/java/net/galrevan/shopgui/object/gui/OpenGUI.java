/*
 * Holds the state of one menu a player has open: its kind, its shop, the page being viewed, the
 * shop's pages and the owner's player data. AmountSelectionGUI extends it to add its own fields.
 * Apart from the fields the constructor sets, every field starts at its Java default: currentPage
 * is 0, and shopInventory and openInventory are null until their setters run.
 */
package net.galrevan.shopgui.object.gui;

import java.util.Map;

import net.galrevan.shopgui.object.PlayerData;
import net.galrevan.shopgui.object.Shop;

import org.bukkit.inventory.Inventory;

public class OpenGUI {
    private MenuType type;
    /**
     * Page now shown; it is the key used to look up that page in shopInventory.
     */
    private int currentPage;
    private Shop shop;
    /**
     * Shop pages keyed by page number, as currentPage counts them.
     */
    private Map<Integer, Inventory> shopInventory;
    private PlayerData ownersPlayerData;
    /**
     * Inventory currently shown to the owner, kept apart from the pages in shopInventory.
     */
    private Inventory openInventory;

    /**
     * Kinds of menu: picking an amount, the main menu, or a shop's pages.
     */
    public enum MenuType {
        AMOUNT_SELECTION,
        MAIN,
        SHOP
    }

    public OpenGUI(MenuType type, Shop shop, PlayerData ownersPlayerData) {
        this.type = type;
        this.shop = shop;
        this.ownersPlayerData = ownersPlayerData;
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
