// Stand-in for the Bukkit API (org.bukkit.inventory.Inventory), written for this project's tests; not the real server.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

/**
 * Items by slot; an interface, as in the real API (the stand-in implementation is
 * {@link StandInInventory}). As on the real server, setItem stores a copy, getItem returns the stored
 * stack itself (changes to it show in the inventory), and empty slots (null, air or amount 0) read as
 * null. The title is kept here too (the real API keeps it only on the InventoryView).
 */
public interface Inventory {

    int getSize();

    String getTitle();

    InventoryType getType();

    InventoryHolder getHolder();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    ItemStack[] getContents();

    ItemStack[] getStorageContents();

    /**
     * Adds the items, first topping up similar stacks, then filling empty slots, each up to the item's
     * max stack size (and the inventory's). As on the real server the given stacks' amounts are
     * changed; what did not fit is returned by argument index.
     */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    boolean contains(Material material);

    int firstEmpty();
}
