// Stand-in for the Bukkit API (org.bukkit.inventory.InventoryView), written for this project's tests; not the real server.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/**
 * What a player sees: a top inventory above the player's own; an interface, as in the 1.21 API (the
 * stand-in implementation is {@link StandInInventoryView}). Raw slots number the top inventory from
 * 0, then the player's inventory (main rows, then hotbar; for the player's own CRAFTING view: armour
 * helmet..boots, main rows, hotbar, off hand).
 */
public interface InventoryView {

    int OUTSIDE = -999;

    Inventory getTopInventory();

    HumanEntity getPlayer();

    InventoryType getType();

    String getTitle();

    InventoryType.SlotType getSlotType(int slot);
}
