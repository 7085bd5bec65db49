/*
 * Writes a config before the plugin starts: a $ prefix for VAULT, an " xp" suffix for EXP, a comma
 * as decimal separator, a dot for grouping, at least two fraction digits, and short scale with one
 * decimal. It also writes a shops file with a gold block in a shop that has no economy setting and
 * an empty shop on EXP. The test then checks formatted prices both directly and in the item's
 * lore.
 */
package net.galrevan.shopgui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import net.galrevan.shopgui.shop.Shop;
import net.galrevan.shopgui.util.ChatUtils;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** Prices as players read them: currency prefix and suffix, number format and short scale from config.yml. */
class ChatUtilsTest extends PluginTest {

    @Override
    protected void beforeStart() throws Exception {
        config("economyTypes", List.of("VAULT", "EXP"));
        config("currencies.prefixes.VAULT", "&6$");
        config("currencies.suffixes.EXP", " xp");
        config("numberFormat.decimalSeparator", ",");
        config("numberFormat.groupingSeparator", ".");
        config("numberFormat.minimumFractionDigits", 2);
        config("numberFormat.shortScale.enableShortScaleNumbering", true);
        config("numberFormat.shortScale.shortHandDecimalLimit", 1);
        File shops = new File(pluginFolder(), "shops");
        shops.mkdirs();
        Files.writeString(new File(shops, "prices.yml").toPath(), String.join("\n",
                "cash:",
                "  name: Cash",
                "  items:",
                "    gold: {type: item, item: {material: GOLD_BLOCK}, buyPrice: 1234.5, sellPrice: 3000000, slot: 0}",
                "levels:",
                "  name: Levels",
                "  economy: EXP",
                "  items: {}",
                ""));
    }

    @Test
    void currencyStringsFollowTheNumberFormat() {
        Shop cash = plugin.getShopManager().getShopById("cash");
        Shop levels = plugin.getShopManager().getShopById("levels");

        // A whole number drops its fraction even though at least two digits are configured.
        assertEquals("§6$5", ChatUtils.formatCurrencyString(cash, 5), "a whole number hides its fraction");
        // 5.5 has a fraction, so it is padded to two digits: ",50".
        assertEquals("§6$5,50", ChatUtils.formatCurrencyString(cash, 5.5));
        assertEquals("§6$1.234,50", ChatUtils.formatCurrencyString(cash, 1234.5));
        // 999,999 stays below a million, so it is grouped with dots instead of shortened.
        assertEquals("§6$999.999", ChatUtils.formatCurrencyString(cash, 999_999), "below the short scale limit");
        assertEquals("§6$2,5 Million", ChatUtils.formatCurrencyString(cash, 2_500_000));
        // 1,234,567 is 1.234567 million, shown with the one decimal that shortHandDecimalLimit
        // allows.
        assertEquals("§6$1,2 Million", ChatUtils.formatCurrencyString(cash, 1_234_567));
        // Exactly 3 billion has no fraction, so no decimal is shown.
        assertEquals("§6$3 Billion", ChatUtils.formatCurrencyString(cash, 3_000_000_000.0));
        assertEquals("30 xp", ChatUtils.formatCurrencyString(levels, 30), "no prefix, configured suffix");
        // The EXP shop gets no prefix, and 0.25 keeps its two fraction digits.
        assertEquals("0,25 xp", ChatUtils.formatCurrencyString(levels, 0.25));

        Player player = join("Alex");
        player.addPermission("shopguiplus.shops.cash");
        shop(player, "cash");
        List<String> lore = player.getOpenInventory().getTopInventory().getItem(0).getItemMeta().getLore();
        // The lore's colour codes come before the formatted price, so both §c and the prefix's §6
        // appear.
        assertTrue(lore.contains("§7Buy price: §c§6$1.234,50"), lore.toString());
        assertTrue(lore.contains("§7Sell price: §a§6$3 Million"), lore.toString());
    }
}
