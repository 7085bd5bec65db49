// Stand-in for the server's implementation of the Bukkit API (org.bukkit.inventory.Inventory), written for this project's tests; not the real server.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

/**
 * Items by slot. As on the real server, setItem stores a copy, getItem returns the stored stack itself
 * (changes to it show in the inventory), and empty slots (null, air or amount 0) read as null.
 * The title is kept here too (the real API keeps it only on the InventoryView).
 */
public class StandInInventory implements Inventory {

    private final InventoryHolder holder;
    private final InventoryType type;
    private final String title;
    private final ItemStack[] items;
    /**
     * Fixed at 64 with no setter, unlike Bukkit's setMaxStackSize.
     */
    private int maxStackSize = 64;

    public StandInInventory(InventoryHolder holder, InventoryType type, int size, String title) {
        this.holder = holder;
        this.type = type;
        this.title = title;
        this.items = new ItemStack[size];
    }

    /** Number of slots that addItem, firstEmpty, contains and similar search. */
    protected int getStorageSize() {
        return items.length;
    }

    public int getSize() {
        return items.length;
    }

    public String getTitle() {
        return title;
    }

    public InventoryType getType() {
        return type;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public ItemStack getItem(int index) {
        return items[index];
    }

    public void setItem(int index, ItemStack item) {
        items[index] = isEmpty(item) ? null : item.clone();
    }

    public ItemStack[] getContents() {
        return Arrays.copyOf(items, items.length);
    }

    public ItemStack[] getStorageContents() {
        return Arrays.copyOf(items, getStorageSize());
    }

    /**
     * Adds the items, first topping up similar stacks, then filling empty slots, each up to the item's
     * max stack size (and the inventory's). As on the real server the given stacks' amounts are
     * changed; what did not fit is returned by argument index.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            if (item == null) {
                throw new IllegalArgumentException("Item cannot be null");
            }
            while (true) {
                int firstPartial = firstPartial(item);
                if (firstPartial == -1) {
                    int firstFree = firstEmpty();
                    if (firstFree == -1) {
                        leftover.put(i, item);
                        break;
                    }
                    int max = maxFor(item);
                    if (item.getAmount() > max) {
                        ItemStack stack = item.clone();
                        stack.setAmount(max);
                        setItem(firstFree, stack);
                        item.setAmount(item.getAmount() - max);
                    } else {
                        setItem(firstFree, item);
                        break;
                    }
                } else {
                    ItemStack partialItem = this.items[firstPartial];
                    int amount = item.getAmount();
                    int partialAmount = partialItem.getAmount();
                    int max = maxFor(partialItem);
                    if (amount + partialAmount <= max) {
                        partialItem.setAmount(amount + partialAmount);
                        break;
                    }
                    partialItem.setAmount(max);
                    item.setAmount(amount + partialAmount - max);
                }
            }
        }
        return leftover;
    }

    public boolean contains(Material material) {
        return first(material) != -1;
    }

    public int first(Material material) {
        for (int i = 0; i < getStorageSize(); i++) {
            if (items[i] != null && items[i].getType() == material) {
                return i;
            }
        }
        return -1;
    }

    public int firstEmpty() {
        for (int i = 0; i < getStorageSize(); i++) {
            if (items[i] == null) {
                return i;
            }
        }
        return -1;
    }

    private int firstPartial(ItemStack item) {
        for (int i = 0; i < getStorageSize(); i++) {
            ItemStack stack = items[i];
            if (stack != null && stack.getAmount() < maxFor(stack) && stack.isSimilar(item)) {
                return i;
            }
        }
        return -1;
    }

    private int maxFor(ItemStack item) {
        return Math.max(1, Math.min(item.getMaxStackSize(), maxStackSize));
    }

    private static boolean isEmpty(ItemStack item) {
        return item == null || item.getType() == null || item.getType().isAir() || item.getAmount() <= 0;
    }
}
