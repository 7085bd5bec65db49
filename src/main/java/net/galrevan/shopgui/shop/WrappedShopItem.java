package net.galrevan.shopgui.shop;

import net.galrevan.shopgui.shop.item.ShopItem;

/**
 * Pairs a ShopItem with a Shop; both can be replaced through the setters, and neither is checked
 * for null.
 */
public class WrappedShopItem {
    private ShopItem shopItem;
    private Shop shop;

    /**
     * Keeps the given references without copying them.
     */
    public WrappedShopItem(ShopItem shopItem, Shop shop) {
        this.shopItem = shopItem;
        this.shop = shop;
    }

    /**
     * Gets the ShopItem of this object
     *
     * @return The ShopItem that is stored
     */
    public ShopItem getShopItem() {
        return this.shopItem;
    }

    /**
     * Set the stored shop item
     *
     * @param shopItem The shop item to store
     */
    public void setShopItem(ShopItem shopItem) {
        this.shopItem = shopItem;
    }

    /**
     * Gets the Shop of this object
     *
     * @return The Shop that is stored
     */
    public Shop getShop() {
        return this.shop;
    }

    /**
     * Set the stored shop
     *
     * @param shop The shop to store
     */
    public void setShop(Shop shop) {
        this.shop = shop;
    }

}
