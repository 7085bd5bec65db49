/*
 * Keeps a list of item providers and asks them, in list order, to build items from config sections
 * or to claim an existing ItemStack. When the list is empty, loadItem and getCustomItemProvider
 * return null and setup logs nothing.
 */
package net.galrevan.shopgui.item;

import java.util.ArrayList;
import java.util.List;

import net.galrevan.shopgui.ShopGuiPlugin;
import net.galrevan.shopgui.provider.item.ItemProvider;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

public class ItemManager {

    private ShopGuiPlugin main;
    private List<ItemProvider> itemProviders = new ArrayList<>();

    public ItemManager(ShopGuiPlugin main) {
        this.main = main;
    }

    public void registerDefaultItemProviders() {
        // This code base has no built-in item providers.
    }

    public void setup() {
        for (ItemProvider itemProvider : itemProviders) {
            main.info(itemProvider.getClass().getSimpleName() + " item support enabled.");
        }
    }

    /**
     * The first provider that builds the item wins. Null when none does.
     */
    public ItemStack loadItem(ConfigurationSection section) {
        // A provider earlier in the list takes precedence over later ones for the same section.
        for (ItemProvider itemProvider : itemProviders) {
            ItemStack itemStack = itemProvider.loadItem(section);
            if (itemStack != null) {
                return itemStack;
            }
        }

        return null;
    }

    /**
     * Returns the first provider whose isValidItem accepts the stack, or null when none does.
     */
    public ItemProvider getCustomItemProvider(ItemStack itemStack) {
        for (ItemProvider itemProvider : itemProviders) {
            if (itemProvider.isValidItem(itemStack)) {
                return itemProvider;
            }
        }

        return null;
    }

}
