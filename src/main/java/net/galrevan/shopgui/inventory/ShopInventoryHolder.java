package net.galrevan.shopgui.inventory;

import net.galrevan.shopgui.core.BInventoryHolder;

/**
 * Holder of the shop menus: the main menu, shop pages and amount selection dialogs.
 */
public class ShopInventoryHolder extends BInventoryHolder {

    /**
     * Size and title go to BInventoryHolder unchanged.
     */
    public ShopInventoryHolder(int size, String title) {
        super(size, title);
    }
}
