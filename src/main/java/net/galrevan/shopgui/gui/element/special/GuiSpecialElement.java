package net.galrevan.shopgui.gui.element.special;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * A menu item filled per player, e.g. the balance display. The configured item stays a template;
 * placeholders are replaced in a copy that is then placed in the inventory.
 */
public class GuiSpecialElement {

    private final GuiSpecialElementType type;
    private final ItemStack itemStack;
    private ItemStack displayItemStack;
    /**
     * Stays 0 until setSlot() is called.
     */
    private int slot;

    public GuiSpecialElement(GuiSpecialElementType type, ItemStack itemStack) {
        this.type = type;
        this.itemStack = itemStack;
        // A copy, so placeholder replacement never changes the configured item.
        this.displayItemStack = itemStack.clone();
    }

    public GuiSpecialElementType getType() {
        return type;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    /**
     * Starts again from the template, so the value of an earlier call does not remain.
     */
    public void replacePlaceholder(String placeholder, String value) {
        displayItemStack = itemStack.clone();
        // An item without meta has no name or lore to replace, so the plain copy is shown.
        if (!displayItemStack.hasItemMeta()) return;

        ItemMeta itemMeta = displayItemStack.getItemMeta();
        if (itemMeta.hasDisplayName()) {
            itemMeta.setDisplayName(itemMeta.getDisplayName().replace(placeholder, value));
        }
        // Each line is replaced on its own; a placeholder split across two lines stays unchanged.
        if (itemMeta.hasLore()) {
            List<String> lore = new ArrayList<>();
            for (String line : itemMeta.getLore()) {
                lore.add(line.replace(placeholder, value));
            }
            itemMeta.setLore(lore);
        }
        displayItemStack.setItemMeta(itemMeta);
    }

    public void setInInventory(Inventory inventory) {
        // A fresh copy each time, so two inventories never share one ItemStack.
        inventory.setItem(slot, displayItemStack.clone());
    }
}
