// Stand-in for the LangUtils API (com.meowj.langutils.lang.LanguageHelper), written for this project's tests; not the real plug-in.
package com.meowj.langutils.lang;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** Only English names: the display name when set, else the material in title case ("Diamond Sword"), whatever the locale. */
public class LanguageHelper {

    public static String getItemName(ItemStack item, Player player) {
        ItemMeta meta = item.getItemMeta();
        if (meta != null && meta.hasDisplayName()) {
            return meta.getDisplayName();
        }
        return Arrays.stream(item.getType().name().split("_"))
                .map(word -> word.charAt(0) + word.substring(1).toLowerCase())
                .collect(Collectors.joining(" "));
    }
}
