/*
 * Gets item names from the LangUtils LanguageHelper, which chooses the name for the given player's
 * language.
 */
package net.galrevan.shopgui.provider.language;

import com.meowj.langutils.lang.LanguageHelper;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class LanguageLanguageUtilsProvider extends LanguageProvider {

    @Override
    public String getItemName(ItemStack itemStack, Player player) {
        return LanguageHelper.getItemName(itemStack, player);
    }

}
