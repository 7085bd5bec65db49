// Stand-in for the Bukkit API (org.bukkit.inventory.PlayerInventory), written for this project's tests; not the real server.
package org.bukkit.inventory;

/**
 * 41 slots: 0-8 hotbar, 9-35 main, 36-39 armour (boots, leggings, chestplate, helmet), 40 off hand
 * (the stand-in implementation is {@link StandInPlayerInventory}). addItem, firstEmpty and the
 * searches use the 36 storage slots only. The hand getters return an air stack (amount 0) for an
 * empty hand, never null.
 */
public interface PlayerInventory extends Inventory {

    ItemStack[] getArmorContents();

    ItemStack getItemInMainHand();

    void setItemInMainHand(ItemStack item);

    ItemStack getItemInOffHand();
}
