// Stand-in for the Bukkit API (org.bukkit.inventory.Inventory), written for this project's tests; not the real server.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/**
 * Items by slot; an interface, as in the real API (the stand-in implementation is
 * {@link StandInInventory}). As on the real server, setItem stores a copy, getItem returns the stored
 * stack itself (changes to it show in the inventory), and empty slots (null, air or amount 0) read as
 * null. The title is kept here too (the real API keeps it only on the InventoryView).
 */
public interface Inventory extends Iterable<ItemStack> {

    int getSize();

    int getMaxStackSize();

    void setMaxStackSize(int size);

    String getTitle();

    InventoryType getType();

    InventoryHolder getHolder();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    ItemStack[] getContents();

    void setContents(ItemStack[] items);

    ItemStack[] getStorageContents();

    void setStorageContents(ItemStack[] items);

    /**
     * Adds the items, first topping up similar stacks, then filling empty slots, each up to the item's
     * max stack size (and the inventory's). As on the real server the given stacks' amounts are
     * changed; what did not fit is returned by argument index.
     */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    /** Removes the given amounts from similar stacks; what could not be removed is returned by argument index. */
    HashMap<Integer, ItemStack> removeItem(ItemStack... items);

    boolean contains(Material material);

    boolean containsAtLeast(ItemStack item, int amount);

    int first(Material material);

    int firstEmpty();

    boolean isEmpty();

    void clear(int index);

    void clear();

    /** The online players whose open view shows this inventory on top. */
    List<HumanEntity> getViewers();

    @Override
    ListIterator<ItemStack> iterator();
}
