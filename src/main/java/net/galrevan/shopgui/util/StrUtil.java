package net.galrevan.shopgui.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import net.galrevan.shopgui.config.Settings;

import org.bukkit.ChatColor;
import org.bukkit.enchantments.Enchantment;

public class StrUtil {
    /**
     * Null yields an empty string; '&' codes become Bukkit color codes.
     */
    public static String fixColors(String msg) {
        if (msg == null) {
            return "";
        }
        return ChatColor.translateAlternateColorCodes('&', msg);
    }

    /**
     * The list is changed in place and returned, so it must be mutable.
     */
    public static List<String> fixColors(List<String> list) {
        for (int i = 0; i < list.size(); i++) {
            list.set(i, fixColors(list.get(i)));
        }
        return list;
    }

    public static String formatCurrencyString(double price) {
        price = Settings.parsePrice(price);

        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        // Only the first character of each configured separator is used.
        symbols.setDecimalSeparator(Settings.numberFormatDecimalSeparator.charAt(0));
        symbols.setGroupingSeparator(Settings.numberFormatGroupingSeparator.charAt(0));
        DecimalFormat formatter = new DecimalFormat("###,###,##0.##", symbols);
        formatter.setMinimumIntegerDigits(Settings.numberFormatMinimumIntegerDigits);
        formatter.setMaximumIntegerDigits(Settings.numberFormatMaximumIntegerDigits);
        formatter.setMinimumFractionDigits(Settings.numberFormatMinimumFractionDigits);
        formatter.setMaximumFractionDigits(Settings.numberFormatMaximumFractionDigits);
        String priceString = formatter.format(price);

        if (Settings.numberFormatHideFraction) {
            // With '.' as the decimal separator and two minimum fraction digits, 5.0 formats as
            // "5.00" and is cut to "5", while 5.5 stays "5.50".
            boolean isPriceInteger = price % 1 == 0;
            if (isPriceInteger) {
                priceString = priceString.split("\\.")[0];
            }
        }

        return priceString;
    }

    public static String formatEnchantmentName(Enchantment enchantment) {
        // DAMAGE_ALL becomes "damage all".
        return enchantment.getName().toLowerCase()
                .replace("_", " ");
    }
}
