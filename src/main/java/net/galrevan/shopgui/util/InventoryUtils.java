/*
 * Opens shop GUIs for a player and moves items in and out of the player's inventory. openInventory
 * opens a GUI one tick late and confirms it the tick after, comparing the opened top inventory
 * through compareInventories and updating PlayerData to match. canPlayerCarryItem and
 * addItemToInventory walk the same storage slots with the same stack rule, so a purchase that
 * passes the first fits when the second places it. getPlayersItemAmount and removeItemFromPlayer
 * both filter slots through isSlotIncluded.
 */
package net.galrevan.shopgui.util;

import net.galrevan.shopgui.ShopGuiPlugin;
import net.galrevan.shopgui.config.Settings;
import net.galrevan.shopgui.core.BInventoryHolder;
import net.galrevan.shopgui.gui.gui.OpenGui;
import net.galrevan.shopgui.player.PlayerData;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Player inventory slots: 0-35 storage (0-8 the hotbar), 36-39 armour, 40 off hand.
 */
public class InventoryUtils {

    private static final int STORAGE_SIZE = 36;
    private static final int OFF_HAND_SLOT = 40;

    public static void openInventory(final Player player, final PlayerData data, final Inventory inventory, final OpenGui gui) {
        // Flags the player as switching GUI for the two ticks until the check below either clears
        // the flag or calls resetOpenGui.
        data.setSwitchingGui(true);
        Bukkit.getScheduler().runTaskLater(ShopGuiPlugin.getInstance(), new Runnable() {
            public void run() {
                player.openInventory(inventory);
                Bukkit.getScheduler().runTaskLater(ShopGuiPlugin.getInstance(), new Runnable() {
                    public void run() {
                        // If the top inventory no longer matches the one opened, the GUI is not
                        // recorded: the open GUI is reset, the view is closed and the inventory is
                        // resent a tick later through updateInventory.
                        if(player.getOpenInventory().getTopInventory() != null && compareInventories(inventory, player.getOpenInventory().getTopInventory())) {
                            // The GUI is bound to this inventory and stored as the player's open
                            // GUI only on a match.
                            gui.setOpenInventory(inventory);
                            data.setSwitchingGui(false);
                            data.setOpenGui(gui);
                        } else {
                            data.resetOpenGui();
                            player.closeInventory();
                            InventoryUtils.updateInventory(player, data);
                        }
                    }
                }, 1L);
            }
        }, 1L);
    }

    public static void updateInventory(final Player p, final PlayerData playerData) {
        Bukkit.getScheduler().runTaskLater(ShopGuiPlugin.getInstance(), new Runnable() {
            public void run() {
                // Checked a tick later: the player must still be loaded and have no open GUI, so
                // the resend is skipped while a GUI is open.
                if(ShopGuiPlugin.getInstance().getPlayerManager().isPlayerLoaded(p)) {
                    if(!playerData.hasOpenGui()) {
                        p.updateInventory();
                    }
                }
            }
        }, 1L);
    }

    /**
     * Inventories match when type and slot count match, the titles match (case ignored) when both
     * are held by a BInventoryHolder, and every slot is either empty in both or isSimilar.
     * isSimilar ignores stack size.
     */
    public static boolean compareInventories(Inventory inv1, Inventory inv2) {
        // Cheap checks come first: type, size, then the holder titles. Titles are compared only
        // when both holders are BInventoryHolders; any other holder pair skips the title check.
        if(inv1.getType() != inv2.getType()) {
            return false;
        } else if(inv1.getSize() != inv2.getSize()) {
            return false;
        } else if(inv1.getHolder() instanceof BInventoryHolder && inv2.getHolder() instanceof BInventoryHolder
                && !((BInventoryHolder) inv1.getHolder()).getTitle().equalsIgnoreCase(((BInventoryHolder) inv2.getHolder()).getTitle())) {
            return false;
        }
        ItemStack[] contents1 = inv1.getContents();
        ItemStack[] contents2 = inv2.getContents();
        if(contents1.length != contents2.length) {
            return false;
        }
        for(int i=0;i<contents1.length;i++) {
            // A slot empty in one inventory but not in the other fails; a slot empty in both
            // passes. Here empty means null.
            if(contents1[i] == null && contents2[i] == null) {
                continue;
            } else if(contents1[i] == null && contents2[i] != null) {
                return false;
            } else if(contents1[i] != null && contents2[i] == null) {
                return false;
            }

            if(!contents1[i].isSimilar(contents2[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts empty storage slots; armour and off hand slots are not counted.
     */
    public static int countEmptyInventorySlots(Player player) {
        PlayerInventory inventory = player.getInventory();
        int emptySlots = 0;

        // Only slots 0 to 35 are walked; null and AIR both count as empty.
        for (int i = 0; i < STORAGE_SIZE; i++) {
            if (isEmpty(inventory.getItem(i))) {
                emptySlots++;
            }
        }

        return emptySlots;
    }

    /**
     * True when the storage slots can take the whole stack in stacks of stackSize, the way
     * addItemToInventory places it: partial stacks it would merge into first, then empty slots.
     */
    public static boolean canPlayerCarryItem(Player player, ItemStack itemStack, boolean compareMeta, boolean compareModel,
                                             boolean compareDamage, boolean compareNbt, int stackSize) {
        PlayerInventory inventory = player.getInventory();
        int space = 0;

        for (int i = 0; i < STORAGE_SIZE; i++) {
            ItemStack slotItem = inventory.getItem(i);

            if (isEmpty(slotItem)) {
                // An empty slot takes a full stackSize, not the item's own maximum stack size.
                space += stackSize;
            } else if (slotItem.getAmount() < stackSize && slotItem.isSimilar(itemStack)
                    && ItemUtils.compareItemStacks(slotItem, itemStack, compareMeta, compareModel, compareDamage, compareNbt)) {
                // isSimilar is the merge rule of addItemToInventory, so no space is counted that
                // it would not use.
                space += stackSize - slotItem.getAmount();
            }

            // Returns as soon as enough space is found. E.g. 100 items with stackSize 64: a
            // similar slot holding 40 gives 24, an empty slot raises it to 88 and a second empty
            // slot to 152, so the check passes there.
            if (space >= itemStack.getAmount()) return true;
        }

        return false;
    }

    /**
     * Adds the stack's amount to the storage slots in stacks of at most stackSize: similar stacks
     * are topped up first, then empty slots are filled. With stackSize 1 every unit takes its own
     * empty slot. Whatever does not fit is not added; callers check canPlayerCarryItem first.
     */
    public static void addItemToInventory(Player player, ItemStack itemStack, int stackSize) {
        PlayerInventory inventory = player.getInventory();
        int remaining = itemStack.getAmount();

        for (int i = 0; i < STORAGE_SIZE && remaining > 0; i++) {
            ItemStack slotItem = inventory.getItem(i);
            // The first pass tops up only non-empty similar slots below stackSize, in slot order.
            if (isEmpty(slotItem) || slotItem.getAmount() >= stackSize || !slotItem.isSimilar(itemStack)) continue;

            // E.g. stackSize 64, a slot of 50 and 30 remaining: 14 are added and 16 remain for
            // later slots.
            int added = Math.min(stackSize - slotItem.getAmount(), remaining);
            slotItem.setAmount(slotItem.getAmount() + added);
            inventory.setItem(i, slotItem);
            remaining -= added;
        }

        for (int i = 0; i < STORAGE_SIZE && remaining > 0; i++) {
            if (!isEmpty(inventory.getItem(i))) continue;

            // The caller's stack is cloned, with its amount capped at stackSize, so the caller's
            // own stack keeps its amount.
            ItemStack stack = itemStack.clone();
            stack.setAmount(Math.min(stackSize, remaining));
            inventory.setItem(i, stack);
            remaining -= stack.getAmount();
        }
    }

    /**
     * Total amount of matching items in the player's inventory, optionally without the armour
     * slots and the off hand.
     */
    public static int getPlayersItemAmount(Player player, ItemStack itemStack, boolean compareMeta, boolean compareModel,
                                           boolean compareDamage, boolean compareNbt, boolean excludeArmorSlots, boolean excludeOffHand) {
        PlayerInventory inventory = player.getInventory();
        int amount = 0;

        // Walks every slot the player inventory reports; isSlotIncluded decides which slots past
        // storage count.
        for (int i = 0; i < inventory.getSize(); i++) {
            if (!isSlotIncluded(i, excludeArmorSlots, excludeOffHand)) continue;

            ItemStack slotItem = inventory.getItem(i);
            if (ItemUtils.compareItemStacks(slotItem, itemStack, compareMeta, compareModel, compareDamage, compareNbt)) {
                amount += slotItem.getAmount();
            }
        }

        return amount;
    }

    public static int getPlayersItemAmountInHand(Player player, ItemStack itemStack, boolean compareMeta, boolean compareModel,
                                                 boolean compareDamage, boolean compareNbt) {
        ItemStack handItem = player.getInventory().getItemInMainHand();

        if (ItemUtils.compareItemStacks(handItem, itemStack, compareMeta, compareModel, compareDamage, compareNbt)) {
            // Only the main hand is checked; a non-matching hand gives 0 rather than counting the
            // rest of the inventory.
            return handItem.getAmount();
        }

        return 0;
    }

    /**
     * Removes up to amount matching items, slot by slot from slot 0, skipping the slots the sell-all
     * settings exclude (the same slots getPlayersItemAmount counts for selling).
     */
    public static void removeItemFromPlayer(Player player, ItemStack itemStack, int amount, boolean compareMeta, boolean compareModel,
                                            boolean compareDamage, boolean compareNbt) {
        PlayerInventory inventory = player.getInventory();
        boolean excludeArmorSlots = Settings.sellAllExcludeArmorSlots;
        // The off hand is excluded only on 1.9 or later, where it exists; before that the setting
        // has no effect.
        boolean excludeOffHand = Settings.sellAllExcludeOffHand && NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_9);
        int remaining = amount;

        for (int i = 0; i < inventory.getSize() && remaining > 0; i++) {
            if (!isSlotIncluded(i, excludeArmorSlots, excludeOffHand)) continue;

            ItemStack slotItem = inventory.getItem(i);
            if (!ItemUtils.compareItemStacks(slotItem, itemStack, compareMeta, compareModel, compareDamage, compareNbt)) continue;

            // E.g. removing 10 from two matching slots of 6: the first slot is cleared, leaving 4,
            // the second is cut to 2 and the loop ends. If fewer than amount match, every matching
            // slot is cleared and nothing more happens.
            if (slotItem.getAmount() > remaining) {
                slotItem.setAmount(slotItem.getAmount() - remaining);
                inventory.setItem(i, slotItem);
                remaining = 0;
            } else {
                remaining -= slotItem.getAmount();
                inventory.setItem(i, null);
            }
        }
    }

    public static void removeItemFromPlayersHand(Player player, ItemStack itemStack, int amount, boolean compareMeta, boolean compareModel,
                                                 boolean compareDamage, boolean compareNbt) {
        PlayerInventory inventory = player.getInventory();
        ItemStack handItem = inventory.getItemInMainHand();

        if (!ItemUtils.compareItemStacks(handItem, itemStack, compareMeta, compareModel, compareDamage, compareNbt)) return;

        // Removes at most what the hand holds; an amount at or above the stack size clears the
        // hand.
        if (handItem.getAmount() > amount) {
            handItem.setAmount(handItem.getAmount() - amount);
            inventory.setItemInMainHand(handItem);
        } else {
            inventory.setItemInMainHand(null);
        }
    }

    private static boolean isSlotIncluded(int slot, boolean excludeArmorSlots, boolean excludeOffHand) {
        // Storage slots 0-35 always count, 36-39 unless armour is excluded, and 40 unless the off
        // hand is excluded; any slot above 40 never counts.
        if (slot < STORAGE_SIZE) return true;
        if (slot < OFF_HAND_SLOT) return !excludeArmorSlots;
        return slot == OFF_HAND_SLOT && !excludeOffHand;
    }

    private static boolean isEmpty(ItemStack itemStack) {
        // Treats null and AIR stacks alike as empty.
        return itemStack == null || itemStack.getType() == Material.AIR;
    }
}
