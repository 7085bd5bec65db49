package net.galrevan.shopgui.shop.item;

public enum ShopItemType {
    ITEM,
    PERMISSION,
    ENCHANTMENT,
    COMMAND,
    SHOP_LINK,
    SPECIAL,
    DUMMY;

    /**
     * Expects the upper-case constant name; unknown names throw IllegalArgumentException.
     */
    public static ShopItemType getType(String name) {
        // A null name throws NullPointerException instead of IllegalArgumentException.
        return ShopItemType.valueOf(name);
    }
}
