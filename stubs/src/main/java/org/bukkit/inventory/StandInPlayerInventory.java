// Stand-in for the server's implementation of the Bukkit API (org.bukkit.inventory.PlayerInventory), written for this project's tests; not the real server.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/**
 * 41 slots: 0-8 hotbar, 9-35 main, 36-39 armour (boots, leggings, chestplate, helmet), 40 off hand.
 * addItem, firstEmpty and the searches use the 36 storage slots only. The hand getters return an
 * air stack (amount 0) for an empty hand, never null.
 */
public class StandInPlayerInventory extends StandInInventory implements PlayerInventory {

    private static final int OFF_HAND = 40;
    private int heldItemSlot;

    public StandInPlayerInventory(HumanEntity owner) {
        super(owner, InventoryType.PLAYER, 41, InventoryType.PLAYER.getDefaultTitle());
    }

    @Override
    protected int getStorageSize() {
        return 36;
    }

    public ItemStack[] getArmorContents() {
        return Arrays.copyOfRange(getContents(), 36, 40);
    }

    public ItemStack getItemInMainHand() {
        return orAir(getItem(heldItemSlot));
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(heldItemSlot, item);
    }

    public ItemStack getItemInOffHand() {
        return orAir(getItem(OFF_HAND));
    }

    private static ItemStack orAir(ItemStack item) {
        return item != null ? item : new ItemStack(Material.AIR, 0);
    }
}
