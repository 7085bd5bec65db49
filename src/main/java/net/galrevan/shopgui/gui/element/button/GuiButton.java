package net.galrevan.shopgui.gui.element.button;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.Getter;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * A named menu button shown in one or more slots. The value is what a bulk button stands for,
 * e.g. 3 stacks for "buy3".
 */
@Getter
public class GuiButton {

    private final String name;
    private final ItemStack itemStack;
    private final List<Integer> slots;
    private final int value;

    public GuiButton(String name, ItemStack itemStack, List<Integer> slots, int value) {
        this.name = name;
        this.itemStack = itemStack;
        // Copied so later changes to the caller's list do not move the button.
        this.slots = new ArrayList<>(slots);
        this.value = value;
    }

    public GuiButton(String name, ItemStack itemStack, List<Integer> slots) {
        // Value 1 for buttons that do not stand for a bulk amount.
        this(name, itemStack, slots, 1);
    }

    public GuiButton(String name, ItemStack itemStack, int slot) {
        this(name, itemStack, Collections.singletonList(slot), 1);
    }

    /**
     * The first slot, or -1 when the button has none.
     */
    public int getSlot() {
        return slots.isEmpty() ? -1 : slots.get(0);
    }

    /**
     * Each slot gets its own copy, so changing one does not change the others.
     */
    public void setInInventory(Inventory inventory) {
        // Slots outside the inventory are skipped instead of failing, e.g. slot 54 in a 54-slot
        // menu.
        for (int slot : slots) {
            if (slot >= 0 && slot < inventory.getSize()) {
                inventory.setItem(slot, itemStack.clone());
            }
        }
    }

    /**
     * Clears the same slots, with the same range check.
     */
    public void setBlankInInventory(Inventory inventory) {
        for (int slot : slots) {
            if (slot >= 0 && slot < inventory.getSize()) {
                inventory.setItem(slot, null);
            }
        }
    }
}
