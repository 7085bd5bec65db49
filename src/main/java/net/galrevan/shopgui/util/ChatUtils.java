/*
 * Turns config text and numbers into chat strings: '&' color codes, prices with the shop's
 * currency prefix and suffix, and enchantment and enum names. Prices are first rounded by
 * Settings.parsePrice. They then go either to the grouped decimal format or to the short scale
 * format. Both formats take their separators from the numberFormat settings through
 * getFormatSymbols.
 */
package net.galrevan.shopgui.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import net.galrevan.shopgui.config.Lang;
import net.galrevan.shopgui.config.Settings;
import net.galrevan.shopgui.economy.EconomyType;
import net.galrevan.shopgui.shop.Shop;

import org.bukkit.ChatColor;
import org.bukkit.enchantments.Enchantment;

public class ChatUtils {

    /**
     * Thousand, million, ... decillion: index k stands for 1000^(k + 1).
     */
    private static final Lang[] SHORT_SCALE_NAMES = {
            Lang.MSG_NUMBERFORMAT_SHORTSCALE_THOUSAND,
            Lang.MSG_NUMBERFORMAT_SHORTSCALE_MILLION,
            Lang.MSG_NUMBERFORMAT_SHORTSCALE_BILLION,
            Lang.MSG_NUMBERFORMAT_SHORTSCALE_TRILLION,
            Lang.MSG_NUMBERFORMAT_SHORTSCALE_QUADRILLION,
            Lang.MSG_NUMBERFORMAT_SHORTSCALE_QUINTILLION,
            Lang.MSG_NUMBERFORMAT_SHORTSCALE_SEXTILLION,
            Lang.MSG_NUMBERFORMAT_SHORTSCALE_SEPTILLION,
            Lang.MSG_NUMBERFORMAT_SHORTSCALE_OCTILLION,
            Lang.MSG_NUMBERFORMAT_SHORTSCALE_NONILLION,
            Lang.MSG_NUMBERFORMAT_SHORTSCALE_DECILLION
    };

    public static String fixColors(String msg) {
        if (msg == null) {
            // Null gives an empty string, so callers can concatenate the result without a check.
            return "";
        }
        return ChatColor.translateAlternateColorCodes('&', msg);
    }

    /**
     * Converts each entry in place and returns the same list, so the list passed in must be
     * modifiable.
     */
    public static List<String> fixColors(List<String> list) {
        for (int i = 0; i < list.size(); i++) {
            list.set(i, fixColors(list.get(i)));
        }
        return list;
    }

    /**
     * Rounded price between the currency prefix and suffix of the shop's economy, e.g. "$1,250.5"
     * or "30 exp". At or above the short scale limit (when enabled) 2500000 becomes "2.5 Million".
     */
    public static String formatCurrencyString(Shop shop, double price) {
        EconomyType economyType = shop.getEconomyType();
        // Rounded before the limit check, so the short scale decision is made on the value that is
        // shown.
        price = Settings.parsePrice(price);

        String priceString;
        // The short scale applies only when it is enabled and the rounded price is at least the
        // configured limit.
        if (Settings.numberFormatEnableShortScale && price >= Settings.numberFormatShortScaleLimit) {
            priceString = formatShortScaleString(price);
        } else {
            priceString = formatDoubleString(price);
        }

        return Settings.getCurrencyPrefix(economyType) + priceString + Settings.getCurrencySuffix(economyType);
    }

    /**
     * Formats a number with the numberFormat settings, without rounding it as a price.
     */
    public static String formatDoubleString(double price) {
        DecimalFormatSymbols symbols = getFormatSymbols();
        // The pattern groups digits by three; the settings below then override the integer and
        // fraction digit counts.
        DecimalFormat formatter = new DecimalFormat("###,###,##0.##", symbols);
        formatter.setMinimumIntegerDigits(Settings.numberFormatMinimumIntegerDigits);
        formatter.setMaximumIntegerDigits(Settings.numberFormatMaximumIntegerDigits);
        formatter.setMinimumFractionDigits(Settings.numberFormatMinimumFractionDigits);
        formatter.setMaximumFractionDigits(Settings.numberFormatMaximumFractionDigits);
        String priceString = formatter.format(price);

        if (Settings.numberFormatHideFraction) {
            boolean isPriceInteger = price % 1 == 0;
            if (isPriceInteger) {
                // Pattern.quote keeps a separator such as '.' from acting as a regex wildcard.
                // E.g. 5.0 with two minimum fraction digits formats as "5.00" and becomes "5".
                priceString = priceString.split(Pattern.quote(String.valueOf(symbols.getDecimalSeparator())))[0];
            }
        }

        return priceString;
    }

    private static String formatShortScaleString(double price) {
        int scale = 0;
        // Divides by 1000 per step: 2500000 becomes 2500 at scale 1 and 2.5 at scale 2, so the
        // suffix is SHORT_SCALE_NAMES[1], the million entry. The loop stops at the last name, so
        // values past that range still get the decillion suffix.
        while (scale < SHORT_SCALE_NAMES.length && price >= 1000) {
            price /= 1000;
            scale++;
        }

        DecimalFormat formatter = new DecimalFormat("###,###,##0.##", getFormatSymbols());
        // Integer and fraction digit limits here come from the shorthand settings, not the regular
        // ones.
        formatter.setMaximumIntegerDigits(Settings.numberFormatShortHandNumberLimit);
        formatter.setMinimumFractionDigits(0);
        formatter.setMaximumFractionDigits(Settings.numberFormatShortHandDecimalLimit);

        // A limit below 1000 can leave nothing to shorten, e.g. 500 with a limit of 100.
        String suffix = scale == 0 ? "" : SHORT_SCALE_NAMES[scale - 1].toString();
        return formatter.format(price) + suffix;
    }

    private static DecimalFormatSymbols getFormatSymbols() {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        // Only the first character of each separator setting is used.
        symbols.setDecimalSeparator(Settings.numberFormatDecimalSeparator.charAt(0));
        symbols.setGroupingSeparator(Settings.numberFormatGroupingSeparator.charAt(0));
        return symbols;
    }

    public static String formatEnchantmentName(Enchantment enchantment) {
        // Keys exist from 1.13 on: "fire_aspect" becomes "fire aspect". Older names such as
        // DAMAGE_ALL become "damage all".
        if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_13)) {
            return enchantment.getKey().getKey().replace("_", " ");
        }
        return enchantment.getName().toLowerCase()
                .replace("_", " ");
    }

    /**
     * Comma-separated constant names, e.g. "VAULT, EXP, EXP_LEVELS" for EconomyType.
     */
    public static String getValuesList(Class<? extends Enum<?>> enumClass) {
        List<String> names = new ArrayList<>();
        // Constants come in declaration order.
        for (Enum<?> value : enumClass.getEnumConstants()) {
            names.add(value.name());
        }
        return String.join(", ", names);
    }
}
