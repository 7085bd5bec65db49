package net.galrevan.shopgui.sound;

/**
 * Moments that can play a sound, configured in config.yml under sounds.<name in lower camel
 * case>, e.g. sounds.mainMenuOpen.
 */
public enum SoundAction {
    /**
     * Renaming a constant renames its config key, e.g. SELL_ALL_ITEM is read from sellAllItem.
     */
    MAIN_MENU_OPEN,
    SHOP_OPEN,
    SHOP_SWITCH_PAGE,
    SHOP_SELECT_ITEM,
    BUY_ITEM,
    SELL_ITEM,
    SELL_ALL_ITEM
}
