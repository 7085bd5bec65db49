/*
 * Holds the plugin's configuration as static fields that are read from a Bukkit FileConfiguration.
 * setConfig must run first to bind the file. After that, load reads the plain options, string
 * lists, maps and enum choices, and loadItemStacks builds the item-based settings: navigation
 * buttons, stack-size caps, amount-selection menus and the fill item. Each method empties the
 * collections it fills before refilling them, so calling it again acts as a reload. The static
 * helpers below read those fields when called: parsePrice rounds with the chosen mode,
 * getMaxStackSize looks up stack caps, and the currency and special-element getters read what load
 * stored.
 */
package net.galrevan.shopgui.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.galrevan.shopgui.ShopGuiPlugin;
import net.galrevan.shopgui.config.entry.ItemStackSizeLimitEntry;
import net.galrevan.shopgui.core.BConfig;
import net.galrevan.shopgui.database.DataManager;
import net.galrevan.shopgui.economy.EconomyType;
import net.galrevan.shopgui.exception.item.InvalidMaterialException;
import net.galrevan.shopgui.exception.item.ItemLoadException;
import net.galrevan.shopgui.gui.click.GuiClickActions;
import net.galrevan.shopgui.gui.element.button.GuiButton;
import net.galrevan.shopgui.gui.element.special.GuiSpecialElement;
import net.galrevan.shopgui.gui.element.special.GuiSpecialElementType;
import net.galrevan.shopgui.modifier.PriceModifierType;
import net.galrevan.shopgui.settings.MenuSettings;
import net.galrevan.shopgui.settings.MenuWithItemSettings;
import net.galrevan.shopgui.util.ChatUtils;
import net.galrevan.shopgui.util.ItemUtils;
import net.galrevan.shopgui.util.NmsUtils;
import net.galrevan.shopgui.util.NmsVersion;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

/**
 * Every member is static, so the whole plugin shares one set of settings, and callers read the
 * public fields directly with no getters.
 */
public class Settings {

    public static MenuWithItemSettings amountSelectionGUISettings;
    public static MenuSettings amountSelectionGUISettingsBulkBuy;
    public static MenuSettings amountSelectionGUISettingsBulkSell;
    /**
     * Set at the end of load, and falls back to SQLITE when database.type is missing or names no
     * constant.
     */
    public static DataManager.DatabaseType databaseType;
    public static String databaseMySQLHost;
    public static int databaseMySQLPort;
    public static String databaseMySQLDatabase;
    public static String databaseMySQLUser;
    public static String databaseMySQLPassword;
    /**
     * Filled from the keys under database.mySQLParameters, with values read as strings; emptied at
     * the start of each load.
     */
    public static Map<String, String> databaseMySQLParameters = new HashMap<>();
    public static String databaseTableNamePlayers;
    /**
     * Rebuilt by every load. It stays empty when no configured name matches an EconomyType
     * constant.
     */
    public static Set<EconomyType> economyTypes = new LinkedHashSet<>();
    public static int shopMenuSize;
    public static String shopMenuName;
    public static GuiButton buttonGoBack;
    public static GuiButton buttonPreviousPage;
    public static GuiButton buttonNextPage;
    /**
     * Starts each loadItemStacks as a single AIR item and is replaced only when shopMenuFillItem
     * is present and loads without error.
     */
    public static ItemStack shopMenuFillItem;
    public static String buyPriceForUnsellablePlaceholder;
    public static String sellPriceForUnsellablePlaceholder;
    /**
     * Keyed by EconomyType.name() strings rather than by the enum. A key under currencies.prefixes
     * or currencies.suffixes is only found by the getters if it spells a constant name exactly,
     * e.g. VAULT.
     */
    public static Map<String, String> currencyPrefixes = new HashMap<>();
    public static Map<String, String> currencySuffixes = new HashMap<>();
    public static String logFormatDate;
    public static String logFormatBuyCommand;
    public static String logFormatBuyEnchantment;
    public static String logFormatBuyPermission;
    public static String logFormatBuy;
    public static String logFormatSell;
    public static String logFormatSellAll;
    public static String numberFormatDecimalSeparator;
    public static String numberFormatGroupingSeparator;
    public static String spawnerProvider;
    public static boolean enableSellAll;
    public static boolean enableBuyGUI;
    public static boolean enableSellGUI;
    public static boolean returnToShop;
    public static boolean quickBuySell;
    public static boolean enableSellGUISellAll;
    public static boolean hideBuyPriceForUnbuyable;
    public static boolean hideSellPriceForUnsellable;
    public static boolean logToConsole;
    public static boolean logToFile;
    public static boolean enableAmountSelectionFix;
    public static boolean allowAllSellAllStackSizes;
    public static boolean disableMainMenu;
    public static boolean useDifferentMessagesForFreeItems;
    public static boolean limitEnchantmentLevelDiff;
    public static boolean numberFormatHideFraction;
    public static boolean displayPriceModifiersInPercents;
    public static boolean disableSudoWorldPermissionCheck;
    public static boolean disableSudoShopPermissionCheck;
    public static boolean disableUnsafeEnchantmentCheck;
    public static boolean capitalizeItemNames;
    public static boolean closeGuiAfterSellAll;
    public static boolean openBulkGuiImmediately;
    public static boolean sudoAllowAllShopsAccess;
    public static boolean sellHandAllowAllQuantities;
    public static boolean sellHandSellsAllItems;
    public static boolean sellHandExcludeFreeItems;
    public static boolean sellHandExcludeArmorSlots;
    public static boolean sellHandExcludeOffHand;
    public static boolean sellAllDetailedSummary;
    public static boolean sellAllFindMaxSellPrice;
    public static boolean sellAllExcludeFreeItems;
    public static boolean sellAllExcludeArmorSlots;
    public static boolean sellAllExcludeOffHand;
    public static boolean defaultItemSettingsCompareMeta;
    public static boolean defaultItemSettingsStripItemMeta;
    public static boolean defaultItemSettingsCompareModel;
    public static boolean defaultItemSettingsCompareDamage;
    public static boolean defaultItemSettingsCompareNbt;
    /**
     * Read by the last fallback of getMaxStackSize: when true the material's own maximum is used,
     * otherwise a flat 64.
     */
    public static boolean enforceDefaultStackSize;
    public static boolean disablePermissionCache;
    /**
     * load gives this -1 when maxEnchantments is absent.
     */
    public static int maxEnchantments;
    public static int numberFormatMinimumIntegerDigits;
    public static int numberFormatMaximumIntegerDigits;
    public static int numberFormatMinimumFractionDigits;
    public static int numberFormatMaximumFractionDigits;
    public static boolean numberFormatEnableShortScale;
    public static int numberFormatShortScaleLimit;
    public static int numberFormatShortHandDecimalLimit;
    public static int numberFormatShortHandNumberLimit;
    /**
     * Read with getLong and a default of 250 when gui.clickCooldown is absent.
     */
    public static long guiClickCooldown;
    /**
     * load clears the list these lore fields point to and then assigns the list returned by
     * getStringList. After a load the field can therefore refer to a different list object than
     * before.
     */
    public static List<String> shopItemLoreFormatItem = new ArrayList<>();
    public static List<String> shopItemLoreFormatItemBuyGUI = new ArrayList<>();
    public static List<String> shopItemLoreFormatItemSellGUI = new ArrayList<>();
    public static List<String> shopItemLoreFormatItemSellGUISellAll = new ArrayList<>();
    public static List<String> shopItemLoreFormatPermission = new ArrayList<>();
    public static List<String> shopItemLoreFormatEnchantment = new ArrayList<>();
    public static List<String> shopItemLoreFormatCommand = new ArrayList<>();
    public static PriceModifierType priceModifiersType;
    /**
     * Read by parsePrice. load sets NONE when roundPrices is missing or unknown, and before load
     * runs the field is null.
     */
    public static RoundType priceRoundType;
    public static List<String> disableShopsInWorlds = new ArrayList<>();
    /**
     * load swaps in a freshly built list rather than filling this one.
     */
    public static List<GameMode> disableShopsInGamemodes = new ArrayList<>();
    /**
     * Iteration order matters: getMaxStackSize keeps the last matching entry, so entries added
     * later override earlier ones for the same item. The order is the itemsStackSizeCappedAt16
     * list first, then the itemStackSizeCappedAt section.
     */
    public static Set<ItemStackSizeLimitEntry> itemStackSizeCappedAt = new LinkedHashSet<>();
    /**
     * Cleared by load and refilled by loadGuiSpecialElement; getGuiSpecialElement searches it.
     */
    public static List<GuiSpecialElement> specialElements = new ArrayList<>();
    /**
     * A single instance that load clears and reloads in place, so references to it stay valid
     * across reloads.
     */
    public static GuiClickActions clickActions = new GuiClickActions();
    /**
     * Null until setConfig runs. Both load and loadItemStacks dereference it without a check, so
     * setConfig must come first.
     */
    private static FileConfiguration config;

    /**
     * Keeps only the FileConfiguration taken from the wrapper; every later load or loadItemStacks
     * reads whichever file was bound last.
     */
    public static void setConfig(BConfig config) {
        Settings.config = config.getConfig();
    }

    public static void loadItemStacks() {
        // Emptied first so that calling loadItemStacks again does not pile new caps on top of the
        // old ones.
        itemStackSizeCappedAt.clear();

        ItemStack buttonGoBackItem;
        // Each button item that fails to load is replaced by a fixed material after a warning, so
        // the button constructors below never get a null item.
        try {
            buttonGoBackItem = ItemUtils.loadItemStackFromConfig(config, "buttons.goBack.item");
        } catch (ItemLoadException e) {
            ShopGuiPlugin.getInstance().warning("Error occurred when loading buttons > goBack (config.yml), item not loaded: " + e.getMessage());
            buttonGoBackItem = new ItemStack(Material.NETHER_STAR, 1);
        }
        ItemStack buttonPreviousPageItem;
        try {
            buttonPreviousPageItem = ItemUtils.loadItemStackFromConfig(config, "buttons.previousPage.item");
        } catch (ItemLoadException e) {
            ShopGuiPlugin.getInstance().warning("Error occurred when loading buttons > previousPage (config.yml), item not loaded: " + e.getMessage());
            buttonPreviousPageItem = new ItemStack(Material.PAPER, 1);
        }
        ItemStack buttonNextPageItem;
        try {
            buttonNextPageItem = ItemUtils.loadItemStackFromConfig(config, "buttons.nextPage.item");
        } catch (ItemLoadException e) {
            ShopGuiPlugin.getInstance().warning("Error occurred when loading buttons > nextPage (config.yml), item not loaded: " + e.getMessage());
            buttonNextPageItem = new ItemStack(Material.PAPER, 1);
        }
        // A slots list takes priority over a single slot. When neither key exists the button field
        // is not reassigned and keeps its value from the previous call, which is null on the first
        // call.
        if (config.get("buttons.goBack.slots") != null) {
            List<Integer> buttonGoBackSlots = config.getIntegerList("buttons.goBack.slots");
            buttonGoBack = new GuiButton("goBack", buttonGoBackItem, buttonGoBackSlots);
        } else if (config.get("buttons.goBack.slot") != null) {
            int buttonGoBackSlot = config.getInt("buttons.goBack.slot");
            buttonGoBack = new GuiButton("goBack", buttonGoBackItem, buttonGoBackSlot);
        }
        // Same slots-over-slot rule as goBack, using the previousPage item or its PAPER fallback.
        if (config.get("buttons.previousPage.slots") != null) {
            List<Integer> buttonPreviousPageSlots = config.getIntegerList("buttons.previousPage.slots");
            buttonPreviousPage = new GuiButton("previousPage", buttonPreviousPageItem, buttonPreviousPageSlots);
        } else if (config.get("buttons.previousPage.slot") != null) {
            int buttonPreviousPageSlot = config.getInt("buttons.previousPage.slot");
            buttonPreviousPage = new GuiButton("previousPage", buttonPreviousPageItem, buttonPreviousPageSlot);
        }
        // Same rule again for nextPage, which also falls back to PAPER.
        if (config.get("buttons.nextPage.slots") != null) {
            List<Integer> buttonNextPageSlots = config.getIntegerList("buttons.nextPage.slots");
            buttonNextPage = new GuiButton("nextPage", buttonNextPageItem, buttonNextPageSlots);
        } else if (config.get("buttons.nextPage.slot") != null) {
            int buttonNextPageSlot = config.getInt("buttons.nextPage.slot");
            buttonNextPage = new GuiButton("nextPage", buttonNextPageItem, buttonNextPageSlot);
        }

        // Each string becomes an entry capped at 16. A string that does not name a valid material
        // is logged and skipped, and the remaining strings are still processed.
        if (config.getStringList("itemsStackSizeCappedAt16") != null) {
            for (String itemString : config.getStringList("itemsStackSizeCappedAt16")) {
                ItemStack itemStack;
                boolean isPotion = false;
                try {
                    itemStack = ItemUtils.loadSimpleItemStack(itemString);
                } catch (InvalidMaterialException e) {
                    ShopGuiPlugin.getInstance().warning("Error occurred when loading itemsStackSizeCappedAt16 > " + itemString + " (config.yml), item not loaded: " + e.getMessage());
                    continue;
                }

                // The potion flag is set only on servers at or above v1_9, for the three potion
                // materials, and only when the stack carries item meta. The entry stores it, and
                // getMaxStackSize later passes it to compareItemStacks as the last argument.
                if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_9)
                        && (itemStack.getType() == Material.POTION || itemStack.getType() == Material.LINGERING_POTION || itemStack.getType() == Material.SPLASH_POTION)
                        && itemStack.hasItemMeta()) {
                    isPotion = true;
                }
                itemStackSizeCappedAt.add(new ItemStackSizeLimitEntry(itemStack, 16, isPotion));
            }
        }
        // Each child key of this section is a full item definition that sits next to its own size
        // value.
        ConfigurationSection itemStackSizeCappedAtSection = config.getConfigurationSection("itemStackSizeCappedAt");
        if(itemStackSizeCappedAtSection != null) {
            for (String key : itemStackSizeCappedAtSection.getKeys(false)) {
                ItemStack itemStack;
                boolean isPotion = false;
                try {
                    itemStack = ItemUtils.loadItemStackFromConfig(itemStackSizeCappedAtSection, key);
                } catch (ItemLoadException e) {
                    ShopGuiPlugin.getInstance().warning("Error occurred when loading itemStackSizeCappedAt > " + key + " (config.yml), item not loaded: " + e.getMessage());
                    continue;
                }

                if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_9)
                        && (itemStack.getType() == Material.POTION || itemStack.getType() == Material.LINGERING_POTION || itemStack.getType() == Material.SPLASH_POTION)
                        && itemStack.hasItemMeta()) {
                    isPotion = true;
                }

                // A missing size reads as 0, so the entry is dropped. For example, size 8 gives an
                // entry with limit 8, while 0 or -3 adds nothing. A key whose item fails to load
                // is skipped before the size is read.
                int itemStackSize = itemStackSizeCappedAtSection.getInt(key + ".size");
                if(itemStackSize > 0) {
                    itemStackSizeCappedAt.add(new ItemStackSizeLimitEntry(itemStack, itemStackSize, isPotion));
                }
            }
        }

        // The three menu settings objects are rebuilt from their named sections on every call.
        amountSelectionGUISettings = new MenuWithItemSettings(config, "amountSelectionGUI");
        amountSelectionGUISettingsBulkBuy = new MenuSettings(config, "amountSelectionGUIBulkBuy");
        amountSelectionGUISettingsBulkSell = new MenuSettings(config, "amountSelectionGUIBulkSell");

        // Resetting to AIR first means that a fill item which is removed or broken on reload falls
        // back to AIR instead of keeping the old item.
        shopMenuFillItem = new ItemStack(Material.AIR, 1);
        if (config.get("shopMenuFillItem") != null) {
            try {
                shopMenuFillItem = ItemUtils.loadItemStackFromConfig(config, "shopMenuFillItem");
            } catch (ItemLoadException e) {
                ShopGuiPlugin.getInstance().warning("Error occurred when loading shopMenuFillItem (config.yml), item not loaded: " + e.getMessage());
            }
        }
    }

    public static void load() {
        // The second argument of getString applies only when the key is absent. A key that is
        // present but empty keeps its empty value.
        databaseMySQLHost = config.getString("database.mySQLHost", "localhost");
        databaseMySQLDatabase = config.getString("database.mySQLDatabase", "db");
        databaseMySQLUser = config.getString("database.mySQLUser", "root");
        databaseMySQLPassword = config.getString("database.mySQLPassword", "");
        databaseTableNamePlayers = config.getString("database.tableNames.players", "players");
        shopMenuName = config.getString("shopMenuName", "");
        buyPriceForUnsellablePlaceholder = config.getString("buyPriceForUnsellablePlaceholder", "-");
        sellPriceForUnsellablePlaceholder = config.getString("sellPriceForUnsellablePlaceholder", "-");
        logFormatDate = config.getString("log.formatDate", "yyyy/MM/dd HH:mm:ss");
        logFormatBuyCommand = config.getString("log.formatBuyCommand", "%player% bought following command for %price% from %shop% shop: %command%");
        logFormatBuyEnchantment = config.getString("log.formatBuyEnchantment", "%player% bought %enchantment% enchantment for %price% from %shop% shop");
        logFormatBuyPermission = config.getString("log.formatBuyPermission", "%player% bought %permission% permission for %price% from %shop% shop");
        logFormatBuy = config.getString("log.formatBuy", "%player% bought %amount% x %item% for %price% from %shop% shop");
        logFormatSell = config.getString("log.formatSell", "%player% sold %amount% x %item% for %price% to %shop% shop");
        logFormatSellAll = config.getString("log.formatSellAll", "%player% sold all %amount% x %item% for %price% to %shop% shop");
        numberFormatDecimalSeparator = config.getString("numberFormat.decimalSeparator", ".");
        numberFormatGroupingSeparator = config.getString("numberFormat.groupingSeparator", ",");
        spawnerProvider = config.getString("spawnerProvider", "");
        // Boolean defaults apply only when the key is missing. For example, enableSellAll is true
        // unless the config sets it otherwise.
        enableSellAll = config.getBoolean("enableSellAll", true);
        enableBuyGUI = config.getBoolean("enableBuyGUI", true);
        enableSellGUI = config.getBoolean("enableSellGUI", true);
        returnToShop = config.getBoolean("returnToShop", true);
        quickBuySell = config.getBoolean("quickBuySell", false);
        enableSellGUISellAll = config.getBoolean("enableSellGUISellAll", true);
        hideBuyPriceForUnbuyable = config.getBoolean("hideBuyPriceForUnbuyable", true);
        hideSellPriceForUnsellable = config.getBoolean("hideSellPriceForUnsellable", true);
        logToConsole = config.getBoolean("log.toConsole", false);
        logToFile = config.getBoolean("log.toFile", false);
        enableAmountSelectionFix = config.getBoolean("enableAmountSelectionFix", false);
        allowAllSellAllStackSizes = config.getBoolean("allowAllSellAllStackSizes", false);
        disableMainMenu = config.getBoolean("disableMainMenu", false);
        useDifferentMessagesForFreeItems = config.getBoolean("useDifferentMessagesForFreeItems", false);
        limitEnchantmentLevelDiff = config.getBoolean("limitEnchantmentLevelDiff", false);
        numberFormatHideFraction = config.getBoolean("numberFormat.hideFraction", true);
        displayPriceModifiersInPercents = config.getBoolean("displayPriceModifiersInPercents", true);
        disableSudoWorldPermissionCheck = config.getBoolean("disableSudoWorldPermissionCheck", false);
        disableSudoShopPermissionCheck = config.getBoolean("disableSudoShopPermissionCheck", false);
        disableUnsafeEnchantmentCheck = config.getBoolean("disableUnsafeEnchantmentCheck", false);
        capitalizeItemNames = config.getBoolean("capitalizeItemNames", true);
        closeGuiAfterSellAll = config.getBoolean("closeGuiAfterSellAll", false);
        openBulkGuiImmediately = config.getBoolean("openBulkGuiImmediately", false);
        sudoAllowAllShopsAccess = config.getBoolean("sudoAllowAllShopsAccess", false);
        sellHandAllowAllQuantities = config.getBoolean("sellHand.allowAllQuantities", true);
        sellHandSellsAllItems = config.getBoolean("sellHand.sellsAllItems", false);
        sellHandExcludeFreeItems = config.getBoolean("sellHand.excludeFreeItems", true);
        sellHandExcludeArmorSlots = config.getBoolean("sellHand.excludeArmorSlots", true);
        sellHandExcludeOffHand = config.getBoolean("sellHand.excludeOffHand", false);
        sellAllDetailedSummary = config.getBoolean("sellAll.detailedSummary", false);
        sellAllFindMaxSellPrice = config.getBoolean("sellAll.findMaxSellPrice", true);
        sellAllExcludeFreeItems = config.getBoolean("sellAll.excludeFreeItems", true);
        sellAllExcludeArmorSlots = config.getBoolean("sellAll.excludeArmorSlots", true);
        sellAllExcludeOffHand = config.getBoolean("sellAll.excludeOffHand", false);
        defaultItemSettingsCompareMeta = config.getBoolean("defaultItemSettings.compareMeta", false);
        defaultItemSettingsStripItemMeta = config.getBoolean("defaultItemSettings.stripItemMeta", false);
        defaultItemSettingsCompareModel = config.getBoolean("defaultItemSettings.compareModel", true);
        defaultItemSettingsCompareDamage = config.getBoolean("defaultItemSettings.compareDamage", false);
        defaultItemSettingsCompareNbt = config.getBoolean("defaultItemSettings.compareNbt", false);
        enforceDefaultStackSize = config.getBoolean("enforceDefaultStackSize", true);
        disablePermissionCache = config.getBoolean("disablePermissionCache", false);
        numberFormatEnableShortScale = config.getBoolean("numberFormat.shortScale.enableShortScaleNumbering", false);

        // Integer options that are absent get these defaults, e.g. a 3306 port and a shop menu
        // size of 9.
        databaseMySQLPort = config.getInt("database.mySQLPort", 3306);
        shopMenuSize = config.getInt("shopMenuSize", 9);
        maxEnchantments = config.getInt("maxEnchantments", -1);
        numberFormatMinimumIntegerDigits = config.getInt("numberFormat.minimumIntegerDigits", 1);
        numberFormatMaximumIntegerDigits = config.getInt("numberFormat.maximumIntegerDigits", 32);
        numberFormatMinimumFractionDigits = config.getInt("numberFormat.minimumFractionDigits", 0);
        numberFormatMaximumFractionDigits = config.getInt("numberFormat.maximumFractionDigits", 8);
        numberFormatShortHandDecimalLimit = config.getInt("numberFormat.shortScale.shortHandDecimalLimit", 2);
        numberFormatShortHandNumberLimit = config.getInt("numberFormat.shortScale.shortHandNumberLimit", 32);
        numberFormatShortScaleLimit = config.getInt("numberFormat.shortScale.shortScaleLimit", 1000000);

        guiClickCooldown = config.getLong("gui.clickCooldown", 250L);

        // Every collection is emptied before it is refilled, so a reload replaces the earlier
        // values instead of merging with them.
        economyTypes.clear();
        shopItemLoreFormatItem.clear();
        shopItemLoreFormatItemBuyGUI.clear();
        shopItemLoreFormatItemSellGUI.clear();
        shopItemLoreFormatItemSellGUISellAll.clear();
        shopItemLoreFormatPermission.clear();
        shopItemLoreFormatEnchantment.clear();
        shopItemLoreFormatCommand.clear();
        disableShopsInWorlds.clear();
        disableShopsInGamemodes.clear();
        specialElements.clear();
        databaseMySQLParameters.clear();
        currencyPrefixes.clear();
        currencySuffixes.clear();
        clickActions.clear();

        // A single "economyType" string takes precedence over the "economyTypes" list. Both are
        // matched case-sensitively against the enum names, and unknown names are skipped
        // silently. The set keeps the config order and ignores duplicates.
        if (config.isString("economyType")) {
            try {
                economyTypes.add(EconomyType.valueOf(config.getString("economyType")));
            } catch (IllegalArgumentException ignored) {
            }
        } else {
            List<String> economiesStringList = config.getStringList("economyTypes");
            if (economiesStringList != null) {
                for (String economyString : economiesStringList) {
                    EconomyType economyType;
                    try {
                        economyType = EconomyType.valueOf(economyString);
                    } catch (IllegalArgumentException e) {
                        continue;
                    }
                    economyTypes.add(economyType);
                }
            }
        }

        // clickActions is reloaded from the clickActions section right after the clear above.
        clickActions.load(config.getConfigurationSection("clickActions"), true);

        // Each present list replaces the lore field outright, as described at the field
        // declarations.
        if (config.getStringList("shopItemLoreFormat.item") != null) {
            shopItemLoreFormatItem = config.getStringList("shopItemLoreFormat.item");
        }
        if (config.getStringList("shopItemLoreFormat.itemBuyGUI") != null) {
            shopItemLoreFormatItemBuyGUI = config.getStringList("shopItemLoreFormat.itemBuyGUI");
        }
        if (config.getStringList("shopItemLoreFormat.itemSellGUI") != null) {
            shopItemLoreFormatItemSellGUI = config.getStringList("shopItemLoreFormat.itemSellGUI");
        }
        if (config.getStringList("shopItemLoreFormat.itemSellGUISellAll") != null) {
            shopItemLoreFormatItemSellGUISellAll = config.getStringList("shopItemLoreFormat.itemSellGUISellAll");
        }
        if (config.getStringList("shopItemLoreFormat.permission") != null) {
            shopItemLoreFormatPermission = config.getStringList("shopItemLoreFormat.permission");
        }
        if (config.getStringList("shopItemLoreFormat.enchantment") != null) {
            shopItemLoreFormatEnchantment = config.getStringList("shopItemLoreFormat.enchantment");
        }
        if (config.getStringList("shopItemLoreFormat.command") != null) {
            shopItemLoreFormatCommand = config.getStringList("shopItemLoreFormat.command");
        }
        if (config.getStringList("disableShopsInWorlds") != null) {
            disableShopsInWorlds = config.getStringList("disableShopsInWorlds");
        }

        // BALANCE is the only special element loaded here, and specialElements was just cleared,
        // so after load the list holds at most this one element.
        loadGuiSpecialElement(GuiSpecialElementType.BALANCE);

        // Names are upper-cased before matching, so creative matches CREATIVE. Unknown names are
        // skipped, and the result replaces the field as a new list.
        if (config.getStringList("disableShopsInGamemodes") != null) {
            List<GameMode> disableShopsInGamemodesList = new ArrayList<>();
            for (String gamemodeString : config.getStringList("disableShopsInGamemodes")) {
                GameMode gamemode;
                try {
                    gamemode = GameMode.valueOf(gamemodeString.toUpperCase());
                } catch (IllegalArgumentException e) {
                    continue;
                }
                disableShopsInGamemodesList.add(gamemode);
            }
            disableShopsInGamemodes = disableShopsInGamemodesList;
        }
        // Values are stored as strings through getString, whatever YAML type they have.
        ConfigurationSection mySQLParametersSection = config.getConfigurationSection("database.mySQLParameters");
        if (mySQLParametersSection != null) {
            for (String key : mySQLParametersSection.getKeys(false)) {
                databaseMySQLParameters.put(key, mySQLParametersSection.getString(key));
            }
        }

        // Built-in currency labels are put first so that a config key with the same name
        // overwrites them. VAULT is the only type with a default prefix, and the other listed
        // types get suffixes.
        currencyPrefixes.put(EconomyType.VAULT.name(), "$");
        currencySuffixes.put(EconomyType.EXP.name(), " exp");
        currencySuffixes.put(EconomyType.EXP_LEVELS.name(), " exp levels");
        currencySuffixes.put(EconomyType.MYSQL_TOKENS.name(), " tokens");
        currencySuffixes.put(EconomyType.PLAYER_POINTS.name(), " points");
        currencySuffixes.put(EconomyType.TOKEN_ENCHANT.name(), " tokens");
        currencySuffixes.put(EconomyType.TOKEN_MANAGER.name(), " tokens");
        currencySuffixes.put(EconomyType.VOTING_PLUGIN.name(), " points");

        // Config keys are copied as they are. A key such as vault does not match VAULT and is
        // therefore never read by getCurrencyPrefix.
        ConfigurationSection currencyPrefixesSection = config.getConfigurationSection("currencies.prefixes");
        if (currencyPrefixesSection != null) {
            for (String key : currencyPrefixesSection.getKeys(false)) {
                currencyPrefixes.put(key, currencyPrefixesSection.getString(key));
            }
        }

        ConfigurationSection currencySuffixesSection = config.getConfigurationSection("currencies.suffixes");
        if (currencySuffixesSection != null) {
            for (String key : currencySuffixesSection.getKeys(false)) {
                currencySuffixes.put(key, currencySuffixesSection.getString(key));
            }
        }

        // database.type is read without a default, so a missing key gives null and toUpperCase
        // throws a NullPointerException. That exception and an unknown name both end in SQLITE.
        // Matching is case-insensitive because of the upper-casing.
        try {
            databaseType = DataManager.DatabaseType.valueOf(config.getString("database.type").toUpperCase());
        } catch (NullPointerException | IllegalArgumentException e) {
            databaseType = DataManager.DatabaseType.SQLITE;
        }

        // Same pattern as the database type: roundPrices matches case-insensitively, and a missing
        // or unknown value gives NONE.
        try {
            priceRoundType = RoundType.valueOf(config.getString("roundPrices").toUpperCase());
        } catch (IllegalArgumentException | NullPointerException e) {
            priceRoundType = RoundType.NONE;
        }

        // priceModifiersType follows the same pattern and falls back to BOTH.
        try {
            priceModifiersType = PriceModifierType.valueOf(config.getString("priceModifiersType").toUpperCase());
        } catch (IllegalArgumentException | NullPointerException e) {
            priceModifiersType = PriceModifierType.BOTH;
        }
    }

    /**
     * Rounds according to priceRoundType, which load must have set, because a switch on a null
     * enum throws. For 12.5, DOWN gives 12.0 and UP and NEAREST give 13.0. NEAREST uses
     * Math.round, which rounds halves toward positive infinity, so -2.5 gives -2.0, and its long
     * result is widened back to double.
     */
    public static double parsePrice(double price) {
        switch (priceRoundType) {
            case DOWN:
                return Math.floor(price);
            case UP:
                return Math.ceil(price);
            case NEAREST:
                return Math.round(price);
            case NONE:
            default:
                return price;
        }
    }

    /**
     * Finds a configured cap for the item and otherwise falls back to the material maximum or 64.
     * It searches itemStackSizeCappedAt in up to two passes. Because no loop breaks, the last
     * matching entry in set order wins in each pass.
     */
    public static int getMaxStackSize(ItemStack itemStack) {
        ItemStackSizeLimitEntry itemStackSizeLimitEntry = null;

        // The first pass runs only for potions with meta on v1_9 or later. It compares against
        // every entry with the last argument forced to true, whatever flag the entry stores.
        if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_9)
                && (itemStack.getType() == Material.POTION || itemStack.getType() == Material.LINGERING_POTION || itemStack.getType() == Material.SPLASH_POTION)
                && itemStack.hasItemMeta()
        ) {
            for (ItemStackSizeLimitEntry entry : itemStackSizeCappedAt) {
                if (ItemUtils.compareItemStacks(itemStack, entry.getItemStack(), false, false, false, false, true)) {
                    itemStackSizeLimitEntry = entry;
                }
            }
        }
        // The second pass runs only if the first found nothing, and passes each entry's own stored
        // potion flag. A potion whose first pass failed can still match here.
        if(itemStackSizeLimitEntry == null) {
            for (ItemStackSizeLimitEntry entry : itemStackSizeCappedAt) {
                if (ItemUtils.compareItemStacks(itemStack, entry.getItemStack(), false, false, false, false, entry.isComparePotion())) {
                    itemStackSizeLimitEntry = entry;
                }
            }
        }

        if(itemStackSizeLimitEntry != null) {
            return itemStackSizeLimitEntry.getLimit();
        }

        // With no matching cap this returns the material's own maximum. For example, a material
        // whose maximum is 16 returns 16 here.
        if (Settings.enforceDefaultStackSize) {
            return itemStack.getMaxStackSize();
        }

        // Reached only when there is no cap and enforceDefaultStackSize is false. It returns 64
        // for any material.
        return 64;
    }

    /**
     * With percents enabled, a modifier of 0.25 is scaled to 25.0 before formatting and gets a
     * trailing %. Otherwise 0.25 is formatted as it is.
     */
    public static String formatModifierString(double modifier) {
        if (Settings.displayPriceModifiersInPercents) {
            return ChatUtils.formatDoubleString(modifier * 100) + "%";
        } else {
            return ChatUtils.formatDoubleString(modifier);
        }
    }

    /**
     * Reads the item at specialElements.<lowercased type>.item. If loading fails it logs a warning
     * and returns without adding anything, so getGuiSpecialElement then returns null for that
     * type.
     */
    private static void loadGuiSpecialElement(GuiSpecialElementType elementType) {
        ItemStack itemStack;
        try {
            itemStack = ItemUtils.loadItemStackFromConfig(config, "specialElements." + elementType.toString().toLowerCase() + ".item");
        } catch (ItemLoadException e) {
            ShopGuiPlugin.getInstance().warning("Error occurred when loading specialElements > " + elementType.toString().toLowerCase() + "  (config.yml), item not loaded: " + e.getMessage());
            return;
        }

        GuiSpecialElement element = new GuiSpecialElement(elementType, itemStack);
        specialElements.add(element);
    }

    /**
     * Returns the first element of the given type, or null when that type was not loaded or failed
     * to load. Callers need to handle the null.
     */
    public static GuiSpecialElement getGuiSpecialElement(GuiSpecialElementType elementType) {
        for (GuiSpecialElement element : specialElements) {
            if (element.getType() == elementType) return element;
        }

        return null;
    }

    /**
     * Looks up the prefix by the enum's name and passes it through ChatUtils.fixColors on every
     * call. The map holds the raw configured string.
     */
    public static String getCurrencyPrefix(EconomyType economyType) {
        return ChatUtils.fixColors(currencyPrefixes.get(economyType.name()));
    }

    /**
     * Works like getCurrencyPrefix but reads currencySuffixes, which holds defaults for more types
     * than the prefixes map.
     */
    public static String getCurrencySuffix(EconomyType economyType) {
        return ChatUtils.fixColors(currencySuffixes.get(economyType.name()));
    }

    /**
     * load fills priceRoundType from these constants after upper-casing the roundPrices value, and
     * parsePrice handles each one.
     */
    public enum RoundType {
        DOWN, NEAREST, NONE, UP
    }
}
