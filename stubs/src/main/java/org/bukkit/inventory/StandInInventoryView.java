// Stand-in for the server's implementation of the Bukkit API (org.bukkit.inventory.InventoryView), written for this project's tests; not the real server.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/**
 * What a player sees: a top inventory above the player's own. Raw slots number the top inventory
 * from 0, then the player's inventory (main rows, then hotbar; for the player's own CRAFTING view:
 * armour helmet..boots, main rows, hotbar, off hand).
 */
public class StandInInventoryView implements InventoryView {

    private final Inventory top;
    private final Inventory bottom;
    private final HumanEntity player;
    private final String title;

    public StandInInventoryView(Inventory top, Inventory bottom, HumanEntity player, String title) {
        this.top = top;
        this.bottom = bottom;
        this.player = player;
        this.title = title;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public HumanEntity getPlayer() {
        return player;
    }

    public InventoryType getType() {
        return top.getType();
    }

    public String getTitle() {
        return title;
    }

    public InventoryType.SlotType getSlotType(int slot) {
        InventoryType.SlotType type = InventoryType.SlotType.CONTAINER;
        if (slot >= 0 && slot < top.getSize()) {
            switch (getType()) {
                case CRAFTING:
                    type = slot == 0 ? InventoryType.SlotType.RESULT : InventoryType.SlotType.CRAFTING;
                    break;
                default:
                    break;
            }
        } else if (slot < 0) {
            type = InventoryType.SlotType.OUTSIDE;
        } else if (getType() == InventoryType.CRAFTING) {
            if (slot < 9) {
                type = InventoryType.SlotType.ARMOR;
            } else if (slot > 35) {
                type = InventoryType.SlotType.QUICKBAR;
            }
        } else if (slot >= countSlots() - (9 + 4 + 1)) {
            type = InventoryType.SlotType.QUICKBAR;
        }
        return type;
    }

    public int countSlots() {
        return top.getSize() + bottom.getSize();
    }
}
