package net.galrevan.shopgui.provider.item;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

/**
 * Builds and recognises items of another plugin.
 */
public abstract class ItemProvider {

    /**
     * True when the stack is an item this provider handles.
     */
    public abstract boolean isValidItem(ItemStack itemStack);

    /**
     * Returns null when the section does not describe an item of this provider.
     */
    public abstract ItemStack loadItem(ConfigurationSection section);

    /**
     * Whether both stacks count as the same item of this provider.
     */
    public abstract boolean compare(ItemStack itemStack1, ItemStack itemStack2);

}
