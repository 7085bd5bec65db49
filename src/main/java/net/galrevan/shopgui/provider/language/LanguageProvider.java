package net.galrevan.shopgui.provider.language;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Names items in the player's language.
 */
public abstract class LanguageProvider {

    /**
     * Takes the player because the name depends on their language.
     */
    public abstract String getItemName(ItemStack itemStack, Player player);

}
