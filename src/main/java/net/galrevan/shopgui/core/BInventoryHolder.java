package net.galrevan.shopgui.core;

import lombok.Getter;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Holder of every inventory the plug-in creates. Clicks in such inventories are cancelled, and the
 * title is kept here because the inventory API has no getter for it.
 */
public abstract class BInventoryHolder implements InventoryHolder {

    @Getter private final String title;
    private final Inventory inventory;

    protected BInventoryHolder(int size, String title) {
        this.title = title;
        // Passing this as holder is what lets an inventory be traced back to this object through
        // getHolder().
        this.inventory = Bukkit.createInventory(this, size, title);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
