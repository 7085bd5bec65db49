// Stand-in for the server's implementation of the Bukkit API (org.bukkit.inventory.Inventory), written for this project's tests; not the real server.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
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

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public void setMaxStackSize(int size) {
        this.maxStackSize = size;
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

    public void setContents(ItemStack[] items) {
        if (items.length > this.items.length) {
            throw new IllegalArgumentException("Invalid inventory size (" + items.length + "); expected " + this.items.length + " or less");
        }
        for (int i = 0; i < this.items.length; i++) {
            setItem(i, i < items.length ? items[i] : null);
        }
    }

    public ItemStack[] getStorageContents() {
        return Arrays.copyOf(items, getStorageSize());
    }

    public void setStorageContents(ItemStack[] items) {
        if (items.length > getStorageSize()) {
            throw new IllegalArgumentException("Invalid inventory size (" + items.length + "); expected " + getStorageSize() + " or less");
        }
        for (int i = 0; i < getStorageSize(); i++) {
            setItem(i, i < items.length ? items[i] : null);
        }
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

    /** Removes the given amounts from similar stacks; what could not be removed is returned by argument index. */
    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            if (item == null) {
                throw new IllegalArgumentException("Item cannot be null");
            }
            int toDelete = item.getAmount();
            while (toDelete > 0) {
                int first = firstSimilar(item);
                if (first == -1) {
                    item.setAmount(toDelete);
                    leftover.put(i, item);
                    break;
                }
                ItemStack stack = this.items[first];
                if (stack.getAmount() <= toDelete) {
                    toDelete -= stack.getAmount();
                    clear(first);
                } else {
                    stack.setAmount(stack.getAmount() - toDelete);
                    toDelete = 0;
                }
            }
        }
        return leftover;
    }

    public boolean contains(Material material) {
        return first(material) != -1;
    }

    public boolean containsAtLeast(ItemStack item, int amount) {
        if (item == null) {
            return false;
        }
        if (amount <= 0) {
            return true;
        }
        for (int i = 0; i < getStorageSize(); i++) {
            if (items[i] != null && item.isSimilar(items[i]) && (amount -= items[i].getAmount()) <= 0) {
                return true;
            }
        }
        return false;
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

    public boolean isEmpty() {
        for (ItemStack item : items) {
            if (item != null) {
                return false;
            }
        }
        return true;
    }

    public void clear(int index) {
        items[index] = null;
    }

    public void clear() {
        Arrays.fill(items, null);
    }

    /** The online players whose open view shows this inventory on top. */
    public List<HumanEntity> getViewers() {
        List<HumanEntity> viewers = new ArrayList<>();
        if (Bukkit.getServer() != null) {
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (player.getOpenInventory().getTopInventory() == this) {
                    viewers.add(player);
                }
            }
        }
        return viewers;
    }

    @Override
    public ListIterator<ItemStack> iterator() {
        return Arrays.asList(items).listIterator();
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

    private int firstSimilar(ItemStack item) {
        for (int i = 0; i < getStorageSize(); i++) {
            if (items[i] != null && items[i].isSimilar(item)) {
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
