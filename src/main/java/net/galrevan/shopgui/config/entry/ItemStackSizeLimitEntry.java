package net.galrevan.shopgui.config.entry;

import lombok.Getter;

import org.bukkit.inventory.ItemStack;

/**
 * One itemStackSizeCappedAt entry: items like itemStack stack to at most limit.
 */
@Getter
public class ItemStackSizeLimitEntry {

    private final ItemStack itemStack;
    /**
     * Stored as given. This class enforces no range, and the item's own amount plays no part in
     * the limit.
     */
    private final int limit;
    // Potions only match an entry with the same potion data
    private final boolean comparePotion;

    public ItemStackSizeLimitEntry(ItemStack itemStack, int limit, boolean comparePotion) {
        this.itemStack = itemStack;
        this.limit = limit;
        this.comparePotion = comparePotion;
    }
}
