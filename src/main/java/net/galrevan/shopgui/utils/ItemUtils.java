/*
 * Static helpers that walk a player's inventory slot by slot for the shop: checking free room,
 * counting and removing matching items, adding items one per slot, counting empty slots and naming
 * an item. Matching means equal type and durability; with SilkSpawners support on, two spawners
 * must also share an entity id.
 */
package net.galrevan.shopgui.utils;

import net.galrevan.shopgui.ShopGuiPlugin;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ItemUtils {

    /**
     * Each empty slot adds the item's max stack size of room. A slot of the same type and
     * durability adds that size minus its amount. Item meta is not compared.
     */
    public static boolean canCarryItem(Player player, ItemStack itemStack) {
        // Example: 40 items with max stack 64, first slot holding 50 of the same item, second slot
        // empty: 40 - 14 = 26, then 26 - 64 = -38, and the next loop check returns true.
        int size = itemStack.getMaxStackSize();
        int requiredSize = itemStack.getAmount();

        for(int i = 0; i < player.getInventory().getSize(); i++) {
            if(requiredSize <= 0) {
                return true;
            }

            ItemStack pItem = player.getInventory().getItem(i);

            if((pItem == null) || (pItem.getType() == Material.AIR)) {
                requiredSize -= size;
                continue;
            }

            if((pItem.getType() == itemStack.getType()) && (pItem.getDurability() == itemStack.getDurability())) {
                int leftSize = (size - pItem.getAmount());

                requiredSize -= leftSize;
            }
        }

        return requiredSize <= 0;
    }

    /**
     * Sums the amounts of every slot that compareItemStacks matches; null slots never match.
     */
    public static int getPlayersItemAmount(Player player, ItemStack itemStack) {
        int totalAmount = 0;

        for(int i = 0; i < player.getInventory().getSize(); i++) {
            ItemStack currentItem = player.getInventory().getItem(i);

            if(compareItemStacks(currentItem, itemStack)) {
                totalAmount += currentItem.getAmount();
            }
        }

        return totalAmount;
    }

    /**
     * Works through slots in order, clearing whole matching stacks while the remainder covers them
     * and shrinking the first larger one. Removing 10 from stacks of 6 and 8 clears the first,
     * leaving 4, and turns the second into 4. If fewer are held, every matching stack is cleared.
     */
    public static void removeItemFromPlayer(Player player, ItemStack item, int amount) {
        int amountLeft = amount;

        for(int i = 0; i < player.getInventory().getSize(); i++) {
            ItemStack currentItem = player.getInventory().getItem(i);

            if(compareItemStacks(currentItem, item)) {
                if(amountLeft >= currentItem.getAmount()) {
                    player.getInventory().clear(i);

                    amountLeft -= currentItem.getAmount();

                }else {
                    if(amountLeft <= 0) {
                        break;
                    }

                    currentItem.setAmount(currentItem.getAmount() - amountLeft);
                    amountLeft = 0;
                }
            }
        }

        player.updateInventory();
    }

    /**
     * Uses the display name if set, otherwise the material name lowercased with underscores as
     * spaces, so DIAMOND_SWORD gives "diamond sword".
     */
    public static String getItemName(ItemStack itemStack) {
        String name = "";

        if(itemStack.hasItemMeta() && itemStack.getItemMeta().hasDisplayName()) {
            name = itemStack.getItemMeta().getDisplayName();

        }else {
            name = itemStack.getType().toString().toLowerCase().replace("_", " ");
        }

        return name;
    }

    /**
     * Puts single-item clones into empty slots in order, one per slot, up to the stack's amount;
     * with fewer empty slots than that, only as many as there are slots get placed.
     */
    public static void addUnstackedItem(Player player, ItemStack itemStack) {
        int itemAmount = itemStack.getAmount();
        ItemStack clonedItem = itemStack.clone();
        clonedItem.setAmount(1);

        for(int i = 0; i < player.getInventory().getSize(); i++) {
            if(itemAmount < 1) {
                break;
            }

            ItemStack currentStack = player.getInventory().getItem(i);

            if((currentStack == null) || (currentStack.getType() == Material.AIR)) {
                player.getInventory().setItem(i, clonedItem.clone());

                itemAmount--;
            }
        }
    }

    public static int getEmptyInventorySlots(Player player) {
        int count = 0;

        for(int i = 0; i < player.getInventory().getSize(); i++) {
            if((player.getInventory().getItem(i) == null) || (player.getInventory().getItem(i).getType() == Material.AIR)) {
                count++;
            }
        }

        return count;
    }

    /**
     * Null on either side gives false; item meta other than the spawner entity id is not compared.
     */
    private static boolean compareItemStacks(ItemStack itemStack1, ItemStack itemStack2) {
        if(itemStack1 != null && itemStack2 != null && itemStack1.getType() == itemStack2.getType() &&
                itemStack1.getDurability() == itemStack2.getDurability()) {

            if(ShopGuiPlugin.getInstance().enableSilkSpawners && itemStack1.getType() == Material.MOB_SPAWNER && itemStack2.getType() == Material.MOB_SPAWNER
                    && ShopGuiPlugin.getInstance().silkSpawnersHandler.getSpawnerEntityId(itemStack1)
                    != ShopGuiPlugin.getInstance().silkSpawnersHandler.getSpawnerEntityId(itemStack2)) {
                return false;
            }

            return true;
        }

        return false;
    }

}
