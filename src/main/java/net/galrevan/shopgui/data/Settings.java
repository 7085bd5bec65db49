/*
 * Reads the plugin's main configuration into static fields that the rest of the plugin reads
 * directly. setConfig takes the FileConfiguration out of the BConfig and runs load. load reads
 * plain values with defaults and builds the GUI buttons, lore templates, stack-size caps, banned
 * game modes and the price rounding mode. parsePrice applies that rounding mode. The two cap
 * lookups scan the cap map with ItemUtil.compareItemStacks rather than by map key. load only adds
 * to the button and cap maps and does not clear them, so entries from an earlier load remain
 * unless a new entry replaces them.
 */
package net.galrevan.shopgui.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.galrevan.shopgui.ShopGuiPlugin;
import net.galrevan.shopgui.object.GUIButton;
import net.galrevan.shopgui.object.core.BConfig;
import net.galrevan.shopgui.util.ItemUtil;
import net.galrevan.shopgui.util.Util;

import org.bukkit.GameMode;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

public class Settings {

    private static FileConfiguration config;

    /**
     * Keyed by each child key under amountSelectionGUI.buttons, and holds that button's item and
     * slot.
     */
    public static HashMap<String, GUIButton> amountSelectionGUIButtons = new HashMap<>();

    public static GUIButton buttonGoBack;
    public static GUIButton buttonPreviousPage;
    public static GUIButton buttonNextPage;

    public static String shopMenuName;
    public static int shopMenuSize;

    public static String logFormatDate;
    public static String logFormatBuy;
    public static String logFormatSell;
    public static String logFormatSellAll;

    public static int amountSelectionGUISize;
    public static int amountSelectionGUIItemSlot;
    public static boolean enableSellAll;
    public static boolean enableBuyGUI;
    public static boolean enableSellGUI;
    public static boolean returnToShop;
    public static boolean quickBuySell;
    public static boolean enableSellGUISellAll;
    public static boolean hideBuyPriceForUnbuyable;
    public static boolean hideSellPriceForUnsellable;
    public static boolean invertBuySell;
    public static boolean logToConsole;
    public static boolean logToFile;
    public static boolean enableAmountSelectionFix;
    public static boolean allowAllSellAllStackSizes;
    public static boolean disableMainMenu;
    public static boolean useDifferentMessagesForFreeItems;
    public static boolean limitEnchantmentLevelDiff;
    public static int maxEnchantments;

    public static int numberFormatMinimumIntegerDigits;
    public static int numberFormatMaximumIntegerDigits;
    public static int numberFormatMinimumFractionDigits;
    public static int numberFormatMaximumFractionDigits;
    public static boolean numberFormatHideFraction;

    public static List<String> shopItemLoreFormatItem = new ArrayList<>();
    public static List<String> shopItemLoreFormatItemBuyGUI = new ArrayList<>();
    public static List<String> shopItemLoreFormatItemSellGUI = new ArrayList<>();
    public static List<String> shopItemLoreFormatItemSellGUISellAll = new ArrayList<>();
    public static List<String> shopItemLoreFormatPermission = new ArrayList<>();
    public static List<String> shopItemLoreFormatEnchantment = new ArrayList<>();
    public static List<String> shopItemLoreFormatCommand = new ArrayList<>();

    public static List<GameMode> disableShopsInGamemodes = new ArrayList<>();

    /**
     * Maps an item to its maximum stack size. The map is filled from both the
     * itemsStackSizeCappedAt16 list and the itemStackSizeCappedAt section.
     */
    public static Map<ItemStack, Integer> itemStackSizeCappedAt = new HashMap<>();

    /**
     * Stays NONE when roundPrices is missing or is not one of the enum names.
     */
    public static RoundType priceRoundType;

    public static void setConfig(BConfig config) {
        Settings.config = config.getConfig();
        load();
    }

    /**
     * Each scalar getter supplies its own default, so a missing key never leaves a field unset.
     * For example, a config without shopMenuSize gives 9.
     */
    private static void load() {
        shopMenuName = config.getString("shopMenuName", "");
        logFormatDate = config.getString("log.formatDate", "yyyy/MM/dd HH:mm:ss");
        logFormatBuy = config.getString("log.formatBuy", "%player% bought %amount% x %item% for %price%$ from %shop% shop");
        logFormatSell = config.getString("log.formatSell", "%player% sold %amount% x %item% for %price%$ to %shop% shop");
        logFormatSellAll = config.getString("log.formatSellAll", "%player% sold all %amount% x %item% for %price%$ to %shop% shop");
        enableSellAll = config.getBoolean("enableSellAll", true);
        enableBuyGUI = config.getBoolean("enableBuyGUI", true);
        enableSellGUI = config.getBoolean("enableSellGUI", true);
        returnToShop = config.getBoolean("returnToShop", true);
        quickBuySell = config.getBoolean("quickBuySell", false);
        enableSellGUISellAll = config.getBoolean("enableSellGUISellAll", true);
        hideBuyPriceForUnbuyable = config.getBoolean("hideBuyPriceForUnbuyable", true);
        hideSellPriceForUnsellable = config.getBoolean("hideSellPriceForUnsellable", true);
        invertBuySell = config.getBoolean("invertBuySell", false);
        logToConsole = config.getBoolean("log.toConsole", false);
        logToFile = config.getBoolean("log.toFile", false);
        enableAmountSelectionFix = config.getBoolean("enableAmountSelectionFix", false);
        allowAllSellAllStackSizes = config.getBoolean("allowAllSellAllStackSizes", false);
        disableMainMenu = config.getBoolean("disableMainMenu", false);
        useDifferentMessagesForFreeItems = config.getBoolean("useDifferentMessagesForFreeItems", false);
        limitEnchantmentLevelDiff = config.getBoolean("limitEnchantmentLevelDiff", false);
        numberFormatHideFraction = config.getBoolean("numberFormat.hideFraction", true);

        shopMenuSize = config.getInt("shopMenuSize", 9);
        amountSelectionGUISize = config.getInt("amountSelectionGUI.size", 54);
        amountSelectionGUIItemSlot = config.getInt("amountSelectionGUI.itemSlot", 22);
        maxEnchantments = config.getInt("maxEnchantments", -1);
        numberFormatMinimumIntegerDigits = config.getInt("numberFormat.minimumIntegerDigits", 1);
        numberFormatMaximumIntegerDigits = config.getInt("numberFormat.maximumIntegerDigits", 32);
        numberFormatMinimumFractionDigits = config.getInt("numberFormat.minimumFractionDigits", 0);
        numberFormatMaximumFractionDigits = config.getInt("numberFormat.maximumFractionDigits", 8);

        ConfigurationSection amountSelectionGUIButtons = config.getConfigurationSection("amountSelectionGUI.buttons");
        if(amountSelectionGUIButtons != null) {
            for(String key : amountSelectionGUIButtons.getKeys(false)) {
                // The slot stays 0 when the value can't be read as a number, so such a button
                // still loads, in the first slot.
                int slot = 0;

                try {
                    slot = amountSelectionGUIButtons.getInt(key + ".slot");
                } catch(NumberFormatException e) {}

                Settings.amountSelectionGUIButtons.put(key, new GUIButton(Util.loadItemStackFromConfig(amountSelectionGUIButtons, key + ".item"), slot));
            }
        }

        // These getInt calls pass no default, so Bukkit returns 0 for a missing slot.
        buttonGoBack = new GUIButton(Util.loadItemStackFromConfig(config, "buttons.goBack.item"), config.getInt("buttons.goBack.slot"));
        buttonPreviousPage = new GUIButton(Util.loadItemStackFromConfig(config, "buttons.previousPage.item"), config.getInt("buttons.previousPage.slot"));
        buttonNextPage = new GUIButton(Util.loadItemStackFromConfig(config, "buttons.nextPage.item"), config.getInt("buttons.nextPage.slot"));

        // Each lore template replaces the current list with the configured list from the same
        // path.
        if(config.getStringList("shopItemLoreFormat.item") != null) {
            shopItemLoreFormatItem = config.getStringList("shopItemLoreFormat.item");
        }

        if(config.getStringList("shopItemLoreFormat.itemBuyGUI") != null) {
            shopItemLoreFormatItemBuyGUI = config.getStringList("shopItemLoreFormat.itemBuyGUI");
        }

        if(config.getStringList("shopItemLoreFormat.itemSellGUI") != null) {
            shopItemLoreFormatItemSellGUI = config.getStringList("shopItemLoreFormat.itemSellGUI");
        }

        if(config.getStringList("shopItemLoreFormat.itemSellGUISellAll") != null) {
            shopItemLoreFormatItemSellGUISellAll = config.getStringList("shopItemLoreFormat.itemSellGUISellAll");
        }

        if(config.getStringList("shopItemLoreFormat.permission") != null) {
            shopItemLoreFormatPermission = config.getStringList("shopItemLoreFormat.permission");
        }

        if(config.getStringList("shopItemLoreFormat.enchantment") != null) {
            shopItemLoreFormatEnchantment = config.getStringList("shopItemLoreFormat.enchantment");
        }

        if(config.getStringList("shopItemLoreFormat.command") != null) {
            shopItemLoreFormatCommand = config.getStringList("shopItemLoreFormat.command");
        }

        // Every name in this list gets a cap of 16. A name that Util.loadSimpleItemStack rejects
        // is logged as a warning and skipped, and the remaining names still load.
        if(config.getStringList("itemsStackSizeCappedAt16") != null) {
            for(String itemName : config.getStringList("itemsStackSizeCappedAt16")) {
                ItemStack item = null;

                try {
                    item = Util.loadSimpleItemStack(itemName);
                } catch (IllegalArgumentException e) {
                    ShopGuiPlugin.getInstance().warning("Error occurred when loading config.yml > itemsStackSizeCappedAt16 > " + itemName + ", item not loaded");
                    continue;
                }

                itemStackSizeCappedAt.put(item, 16);
            }
        }

        // Each child key describes one item plus a size. Items that fail to load are skipped
        // without a warning. Sizes of 0 or below, including a missing size (getInt returns 0), are
        // skipped too, so only positive caps enter the map.
        ConfigurationSection itemsStackSizeCappedAtSection = config.getConfigurationSection("itemStackSizeCappedAt");
        if(itemsStackSizeCappedAtSection != null) {
            for(String key : itemsStackSizeCappedAtSection.getKeys(false)) {
                ItemStack item = null;

                try {
                    item = Util.loadItemStackFromConfig(itemsStackSizeCappedAtSection, key);
                } catch (IllegalArgumentException e) {
                    continue;
                }

                int size = itemsStackSizeCappedAtSection.getInt(key + ".size");
                if(size <= 0) {
                    continue;
                }

                itemStackSizeCappedAt.put(item, size);
            }
        }

        // Names are upper-cased before lookup, so "creative" matches CREATIVE. Unknown names are
        // dropped. The configured list replaces the old one entirely rather than being merged into
        // it.
        if(config.getStringList("disableShopsInGamemodes") != null) {
            List tempGamemodes = new ArrayList();
            for(String gamemodeName : config.getStringList("disableShopsInGamemodes")) {
                GameMode gamemode = null;
                try {
                    gamemode = GameMode.valueOf(gamemodeName.toUpperCase());
                } catch(IllegalArgumentException e) {continue;}

                tempGamemodes.add(gamemode);
            }
            disableShopsInGamemodes = tempGamemodes;
        }

        // A missing key makes getString return null, so toUpperCase throws NullPointerException.
        // That case and unknown names both fall back to NONE. For example, "up" gives UP.
        try {
            priceRoundType = RoundType.valueOf(config.getString("roundPrices").toUpperCase());
        } catch (IllegalArgumentException | NullPointerException e) {
            priceRoundType = RoundType.NONE;
        }
    }

    /**
     * Rounds to whole units according to priceRoundType. For 2.5: DOWN gives 2.0, NEAREST gives
     * 3.0 (Math.round returns a long that widens to double), UP gives 3.0 and NONE gives 2.5. For
     * -2.5, NEAREST gives -2.0, because Math.round rounds halves upward. The switch needs load to
     * have run first, because a null priceRoundType throws. The final return only satisfies the
     * compiler.
     */
    public static double parsePrice(double price) {
        switch(priceRoundType) {
            case DOWN:
                return Math.floor(price);
            case NEAREST:
                return Math.round(price);
            case NONE:
                return price;
            case UP:
                return Math.ceil(price);
        }

        return price;
    }

    /**
     * Does a linear scan, because matching goes through ItemUtil.compareItemStacks instead of the
     * map's own key lookup.
     */
    public static boolean isItemStackSizeCapped(ItemStack item) {
        for(ItemStack cappedItem : itemStackSizeCappedAt.keySet()) {
            if(ItemUtil.compareItemStacks(item, cappedItem)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the cap of the first matching entry in HashMap iteration order, and 1 when no entry
     * matches. Callers can pair this with isItemStackSizeCapped to tell "no cap" apart from a
     * configured cap.
     */
    public static int getItemStackSizeCappedAt(ItemStack item) {
        for(Map.Entry<ItemStack, Integer> entry : itemStackSizeCappedAt.entrySet()) {
            if(ItemUtil.compareItemStacks(item, entry.getKey())) {
                return entry.getValue();
            }
        }

        return 1;
    }

    /**
     * The values match the upper-cased roundPrices text. Each one selects a branch of parsePrice.
     */
    public enum RoundType {
        DOWN, NEAREST, NONE, UP
    }
}
