/*
 * Loads shop definitions from configuration into Shop objects and their ShopItem lists, builds
 * per-player, per-page shop inventories, and carries out buy, sell, sell-from-hand, sell-all and
 * command purchases. load() builds the main menu, then the shops, then sets the loaded flag and
 * fires ShopsPostLoadEvent; until the flag is set, getShops throws and both open methods only send
 * a not-loaded message. Every transaction method follows the same order: compute a price, fire a
 * cancellable ShopPreTransactionEvent that may change price and amount, check funds, space or
 * items, move money through the shop's economy provider, then log, play a sound, message and run
 * commands. Each one ends by firing ShopPostTransactionEvent with the result, whatever the
 * outcome. The shared state is the shops set and the loaded flag.
 */
package net.galrevan.shopgui.shop;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

import net.galrevan.shopgui.ShopGuiPlugin;
import net.galrevan.shopgui.config.Lang;
import net.galrevan.shopgui.config.Settings;
import net.galrevan.shopgui.database.Callback;
import net.galrevan.shopgui.economy.EconomyType;
import net.galrevan.shopgui.enchantment.EnchantmentNames;
import net.galrevan.shopgui.event.ShopPostTransactionEvent;
import net.galrevan.shopgui.event.ShopPreTransactionEvent;
import net.galrevan.shopgui.event.ShopsPostLoadEvent;
import net.galrevan.shopgui.exception.item.ItemLoadException;
import net.galrevan.shopgui.exception.player.PlayerDataNotLoadedException;
import net.galrevan.shopgui.exception.shop.ShopsNotLoadedException;
import net.galrevan.shopgui.gui.click.GuiClickActions;
import net.galrevan.shopgui.gui.element.button.GuiButton;
import net.galrevan.shopgui.gui.element.special.GuiSpecialElement;
import net.galrevan.shopgui.gui.element.special.GuiSpecialElementType;
import net.galrevan.shopgui.gui.gui.OpenGui;
import net.galrevan.shopgui.gui.gui.ShopGui;
import net.galrevan.shopgui.gui.gui.ShopSelectionGui;
import net.galrevan.shopgui.inventory.ShopInventoryHolder;
import net.galrevan.shopgui.permission.PermissionManager;
import net.galrevan.shopgui.player.PlayerData;
import net.galrevan.shopgui.shop.item.ShopItem;
import net.galrevan.shopgui.shop.item.ShopItemPermission;
import net.galrevan.shopgui.shop.item.ShopItemType;
import net.galrevan.shopgui.sound.SoundAction;
import net.galrevan.shopgui.util.ChatUtils;
import net.galrevan.shopgui.util.InventoryUtils;
import net.galrevan.shopgui.util.ItemUtils;
import net.galrevan.shopgui.util.NmsUtils;
import net.galrevan.shopgui.util.NmsVersion;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Central holder of loaded shops. The shops set, the loaded flag and the main menu are the only
 * state it keeps; player-specific state lives in PlayerData from the plugin's player manager.
 */
public class ShopManager {

    /**
     * Public and mutable, and cleared and refilled by loadShops. It is a HashSet, so iteration
     * order is not config order, and every search that stops at the first match depends on that
     * order. Duplicate shops are kept out by a case-insensitive id check in loadShops, not by Set
     * equality.
     */
    public Set<Shop> shops = new HashSet<>();
    /**
     * Plugin handle used for the player, sound and shop-file managers, the logger, warnings and
     * transaction logging.
     */
    private ShopGuiPlugin main;

    /**
     * Created empty in the constructor; it holds no entries until loadMainMenu runs.
     */
    private MainMenu mainMenu;
    /**
     * Only load() sets this to true, and nothing in this class sets it back to false.
     */
    private boolean shopsLoaded = false;

    public ShopManager(ShopGuiPlugin plugin) {
        this.main = plugin;
        this.mainMenu = new MainMenu();
    }

    @SneakyThrows
    public Set<Shop> getShops() {
        if (!areShopsLoaded()) throw new ShopsNotLoadedException();
        return shops;
    }

    public boolean areShopsLoaded() {
        return shopsLoaded;
    }

    public void loadMainMenu() {
        mainMenu.load();
    }

    /**
     * These three slot and inventory lookups pass straight to the main menu, so they only give
     * results after loadMainMenu has run.
     */
    public MainMenuItem getMainMenuItemBySlot(int slot) {
        return mainMenu.getMainMenuItemBySlot(slot);
    }

    public String getShopIdBySlot(int slot) {
        return mainMenu.getShopIdBySlot(slot);
    }

    public Inventory getMainMenuInventory(Player p) {
        return mainMenu.getInventory(p);
    }

    /**
     * The flag is set only after loadShops returns, so getShops keeps throwing during the load.
     * The event fires after the flag, so listeners can call getShops without hitting the
     * not-loaded exception.
     */
    public void load() {
        loadMainMenu();
        loadShops();

        shopsLoaded = true;

        Bukkit.getPluginManager().callEvent(new ShopsPostLoadEvent());
    }

    /**
     * Normal main-menu open, with no blanket shop access granted.
     */
    public void openMainMenu(final Player p) {
        openMainMenu(p, false);
    }

    /**
     * The allowAllShopsAccess value is stored on the player's data. openShopMenu later reads it
     * back through isAllowAllShopsAccessFromCurrentGui and skips the per-shop access check when it
     * is true.
     */
    public void openMainMenu(final Player p, final boolean allowAllShopsAccess) {
        if (!shopsLoaded) {
            p.sendMessage(Lang.MSG_NOTLOADED.toMsg());
            return;
        }

        // Player data is obtained through a callback. The sound, GUI state and inventory open
        // happen only in onSuccess; a failure only tells the player an error occurred.
        main.getPlayerManager().handlePlayerData(p, new Callback<PlayerData>() {
            @Override
            public void onSuccess(PlayerData playerData) {
                main.getSoundManager().playSound(p, SoundAction.MAIN_MENU_OPEN);

                // This must be set before the selection GUI opens, so that shops opened from this
                // menu inherit the access mode.
                playerData.setAllowAllShopsAccessFromCurrentGui(allowAllShopsAccess);
                ShopSelectionGui shopSelectionGui = new ShopSelectionGui(p, playerData, OpenGui.MenuType.MAIN, null);
                InventoryUtils.openInventory(p, playerData, getMainMenuInventory(p), shopSelectionGui);
            }

            @Override
            public void onFailure(PlayerData playerData) {
                p.sendMessage(Lang.MSG_ERROR.toMsg());
            }
        });
    }

    /**
     * Loads in two passes. The first pass creates every Shop without items. The second pass loads
     * items only after all shops exist, so a SHOP_LINK item can point to a shop defined later in
     * the configs; a one-pass load would reject such links.
     */
    public void loadShops() {
        shops.clear();
        // Counts ShopItem entries, not config entries. An item placed on three slots adds three.
        int itemCount = 0;

        for (ConfigurationSection shopConfig : main.getShopFileManager().getShopsConfigs()) {
            String shopId = shopConfig.getName();
            // Duplicate detection is case-insensitive through getShopById, so configs named "ores"
            // and "Ores" load only whichever comes first from getShopsConfigs.
            Shop shop = getShopById(shopId);

            if (shop != null) {
                main.getLogger().info("Shop '" + shopId + "' already exists, duplicate shop not loaded.");
                continue;
            }

            shop = loadShop(shopId, shopConfig);

            shops.add(shop);
        }

        for (Shop shop : shops) {
            // The config is fetched again by id, because the first pass did not keep the sections
            // alongside the shops.
            ConfigurationSection shopConfig = main.getShopFileManager().getShopConfig(shop.getId());

            shop.setShopItems(loadShopItems(shop, shopConfig));
            itemCount += shop.getShopItems().size();

            main.getLogger().info("Loaded shop '" + shop.getId() + "' with " + shop.getShopItems().size() + " items.");
        }

        main.getLogger().info("Loaded " + shops.size() + " shops with total of " + itemCount + " items.");
    }

    /**
     * Builds a Shop from one config section. It covers size, per-page titles, economy, fill item,
     * click actions, world lists, flags and optional navigation buttons, and always returns a Shop
     * even when parts are invalid.
     */
    private Shop loadShop(String shopId, ConfigurationSection config) {
        int size;
        // getInt returns 0 for a missing key, so an unset size gives 54. A non-multiple of 9 or a
        // size above 54 is rejected with a warning and also becomes 54.
        if (config.getInt("size") == 0) {
            size = 54;
        } else if (config.getInt("size") % 9 != 0 || config.getInt("size") > 54) {
            main.warning("Invalid shop size set for shop '" + shopId + "'. Valid values are 9, 18, 27, 36, 45 and 54. Using default size 54.");
            size = 54;
        } else {
            size = config.getInt("size");
        }

        // Per-page titles keyed by page number. Each key is parsed with Integer.valueOf, and a key
        // that does not parse throws NumberFormatException, which nothing in this method catches.
        Map<Integer, String> pageNames = new HashMap<>();
        if (config.isConfigurationSection("namePerPage")) {
            Set<String> pageNumbers = config.getConfigurationSection("namePerPage").getKeys(false);
            for (String pageNumberString : pageNumbers) {
                pageNames.put(Integer.valueOf(pageNumberString), ChatUtils.fixColors(config.getConfigurationSection("namePerPage").getString(pageNumberString)));
            }
        }

        // This stays null when "economy" is absent or does not match an EconomyType constant
        // exactly, because valueOf is case-sensitive. Only the invalid case logs a warning, and in
        // both cases the Shop is built with a null economy type.
        EconomyType economyType = null;
        if (config.isSet("economy")) {
            try {
                economyType = EconomyType.valueOf(config.getString("economy"));
            } catch (IllegalArgumentException e) {
                main.warning("Invalid economy provider specified for shop '" + shopId + "'. Valid values are " + ChatUtils.getValuesList(EconomyType.class) + ".");
            }
        }

        // Defaults to an AIR stack. A fill item that fails to load is silently replaced by this
        // default, and openShopMenu then fills empty slots with AIR, which leaves them visibly
        // empty.
        ItemStack fillItem = new ItemStack(Material.AIR, 1);
        if (config.isConfigurationSection("fillItem")) {
            try {
                fillItem = ItemUtils.loadItemStackFromConfig(config, "fillItem");
            } catch (ItemLoadException e) {
            }
        }

        GuiClickActions clickActions = new GuiClickActions();
        if (config.isConfigurationSection("clickActions")) {
            clickActions.load(config.getConfigurationSection("clickActions"), false);
        }

        // The whitelist takes precedence: when worldsWhitelist is a list, worldsBlacklist is never
        // read, even if set. Names are lower-cased so they match openShopMenu, which compares
        // against the lower-cased world name.
        ArrayList<String> worldsWhitelist = new ArrayList<>();
        ArrayList<String> worldsBlacklist = new ArrayList<>();
        if (config.isList("worldsWhitelist")) {
            config.getStringList("worldsWhitelist").forEach((value) -> worldsWhitelist.add(value.toLowerCase()));
        } else if (config.isList("worldsBlacklist")) {
            config.getStringList("worldsBlacklist").forEach((value) -> worldsBlacklist.add(value.toLowerCase()));
        }

        Shop shop = new Shop(
                shopId,
                ChatUtils.fixColors(config.getString("name")),
                pageNames,
                size,
                economyType,
                fillItem,
                clickActions,
                worldsWhitelist,
                worldsBlacklist
        );
        // These flags default to false, or to the global Settings values for the buy and sell GUI
        // options, so a shop only overrides what it sets.
        shop.setDenyDirectAccess(config.getBoolean("denyDirectAccess", false));
        shop.setEnablePerItemPermissions(config.getBoolean("enablePerItemPermissions", false));
        shop.setEnableBuyGUI(config.getBoolean("enableBuyGUI", Settings.enableBuyGUI));
        shop.setEnableSellGUI(config.getBoolean("enableSellGUI", Settings.enableSellGUI));
        shop.setEnableSellGUISellAll(config.getBoolean("enableSellGUISellAll", Settings.enableSellGUISellAll));

        // A button is only configured when its section exists. Without the section, nothing is set
        // here and the Shop keeps whatever it holds by default.
        if (config.isConfigurationSection("buttons.goBack")) {
            ItemStack goBackItem;

            try {
                // A failed or null item falls back to a clone of the global button item, so later
                // changes to this shop's button do not alter the shared template.
                goBackItem = ItemUtils.loadItemStackFromConfig(config, "buttons.goBack.item");
            } catch (ItemLoadException e) {
                goBackItem = Settings.buttonGoBack.getItemStack().clone();
            }

            if (goBackItem == null) {
                goBackItem = Settings.buttonGoBack.getItemStack().clone();
            }

            // A "slots" list takes precedence over a single "slot". If the section has neither
            // key, no goBack button is set for this shop.
            if (config.get("buttons.goBack.slots") != null) {
                List<Integer> slots = config.getIntegerList("buttons.goBack.slots");
                shop.setButtonGoBack(new GuiButton("goBack", goBackItem, slots));
            } else if (config.get("buttons.goBack.slot") != null) {
                int slot = config.get("buttons.goBack.slot") == null ? Settings.buttonGoBack.getSlot() : config.getInt("buttons.goBack.slot");
                shop.setButtonGoBack(new GuiButton("goBack", goBackItem, slot));
            }
        }

        if (config.isConfigurationSection("buttons.previousPage")) {
            ItemStack previousPageItem;

            try {
                previousPageItem = ItemUtils.loadItemStackFromConfig(config, "buttons.previousPage.item");
            } catch (ItemLoadException e) {
                previousPageItem = Settings.buttonPreviousPage.getItemStack().clone();
            }

            if (previousPageItem == null) {
                previousPageItem = Settings.buttonPreviousPage.getItemStack().clone();
            }

            // Missing slot falls back to the global previous-page button slot; the item falls back
            // as goBack does.
            int slot = config.get("buttons.previousPage.slot") == null ? Settings.buttonPreviousPage.getSlot() : config.getInt("buttons.previousPage.slot");

            shop.setButtonPreviousPage(new GuiButton("previousPage", previousPageItem, slot));
        }

        if (config.isConfigurationSection("buttons.nextPage")) {
            ItemStack nextPageItem;

            try {
                nextPageItem = ItemUtils.loadItemStackFromConfig(config, ".buttons.nextPage.item");
            } catch (ItemLoadException e) {
                nextPageItem = Settings.buttonNextPage.getItemStack().clone();
            }

            if (nextPageItem == null) {
                nextPageItem = Settings.buttonNextPage.getItemStack().clone();
            }

            // Same fallback scheme as previousPage: the global next-page slot and a clone of its
            // item.
            int slot = config.get("buttons.nextPage.slot") == null ? Settings.buttonNextPage.getSlot() : config.getInt("buttons.nextPage.slot");
            shop.setButtonNextPage(new GuiButton("nextPage", nextPageItem, slot));
        }

        return shop;
    }

    /**
     * Turns the shop's "items" section into ShopItem objects, one per configured slot. A bad entry
     * is logged and skipped with continue, so one broken item never stops the others. The method
     * returns an empty list when the section is missing.
     */
    private List<ShopItem> loadShopItems(Shop shop, ConfigurationSection config) {
        List<ShopItem> shopItemList = new ArrayList<>();
        ShopItem shopItem;

        ConfigurationSection itemSection = config.getConfigurationSection("items");
        if (itemSection == null) return shopItemList;
        Set<String> itemIds = itemSection.getKeys(false);

        for (String itemId : itemIds) {
            ShopItemType type;
            try {
                // A missing type makes getString return null, and toUpperCase then throws
                // NullPointerException. Both that and an unknown type name are caught, and the
                // item is skipped.
                type = ShopItemType.getType(itemSection.getString(itemId + ".type").toUpperCase());
            } catch (NullPointerException | IllegalArgumentException e) {
                main.warning("Invalid or missing item type specified for item " + shop.getId() + " > " + itemId + ", item not loaded. Valid values are " + ChatUtils.getValuesList(ShopItemType.class));
                continue;
            }

            // SPECIAL items take their look from a special element later, so itemStack stays null
            // for them. The switch below must not use itemStack in the SPECIAL branch.
            ItemStack itemStack = null;
            if (type != ShopItemType.SPECIAL) {
                try {
                    itemStack = ItemUtils.loadItemStackFromConfig(itemSection, itemId + ".item");
                } catch (ItemLoadException e) {
                    main.warning("Error occurred when loading " + shop.getId() + " > " + itemId + ", item not loaded: " + e.getMessage());
                    continue;
                }

                // AIR is rejected for every non-SPECIAL type, including DUMMY and SHOP_LINK,
                // because the item is what gets displayed and traded.
                if (itemStack.getType() == Material.AIR) {
                    main.warning("Error occurred when loading " + shop.getId() + " > " + itemId + ", item not loaded: " + "Shop Item Material cannot be air!");
                    continue;
                }
            }

            // Page defaults to 1 when unset.
            int page = itemSection.getInt(itemId + ".page", 1);
            List<Integer> slots = new ArrayList<>();

            // Entries that fail Integer.parseInt are dropped silently. For example, ["10", "x",
            // "12"] yields slots 10 and 12. The single "slot" key is only read when no "slots"
            // list exists and it holds an int.
            if (itemSection.isList(itemId + ".slots")) {
                for (String slotStr : itemSection.getStringList(itemId + ".slots")) {
                    try {
                        slots.add(Integer.parseInt(slotStr));
                    } catch (NumberFormatException e) {}
                }
            } else if (itemSection.isInt(itemId + ".slot")) {
                slots.add(itemSection.getInt(itemId + ".slot"));
            }

            // With no usable slot the item could never be shown, so it is skipped.
            if (slots.isEmpty()) {
                main.warning("No slot specified for item " + shop.getId() + " > " + itemId + ", item not loaded.");
                continue;
            }

            boolean unstack = itemSection.getBoolean(itemId + ".unstack", false);
            boolean stacked = itemSection.getBoolean(itemId + ".stacked", false);

            // The constructor depends on the type. SPECIAL and DUMMY get no item here and receive
            // one in the switch. SHOP_LINK gets only its display item. Tradable types get prices,
            // where a missing price is -1 (treated as not buyable or sellable), and an original
            // stack size taken from the configured item amount.
            if (type == ShopItemType.SPECIAL || type == ShopItemType.DUMMY) {
                shopItem = new ShopItem(
                        shop,
                        itemId,
                        type
                );
            } else if (type == ShopItemType.SHOP_LINK) {
                shopItem = new ShopItem(
                        shop,
                        itemId,
                        type,
                        itemStack
                );
            } else {
                shopItem = new ShopItem(
                        shop,
                        itemId,
                        type,
                        itemStack,
                        unstack,
                        stacked,
                        page,
                        itemSection.getDouble(itemId + ".buyPrice", -1),
                        itemSection.getDouble(itemId + ".sellPrice", -1),
                        itemStack.getAmount()
                );
            }

            // A continue inside this switch applies to the enclosing for loop. A rejected item is
            // therefore never added to the list, even though shopItem has already been built.
            switch (type) {
                case ITEM:
                    shopItem.setStripMeta(itemSection.getBoolean(itemId + ".stripItemMeta", Settings.defaultItemSettingsStripItemMeta));
                    shopItem.setCompareMeta(itemSection.getBoolean(itemId + ".compareMeta", Settings.defaultItemSettingsCompareMeta));
                    shopItem.setCompareModel(itemSection.getBoolean(itemId + ".compareModel", Settings.defaultItemSettingsCompareModel));
                    shopItem.setCompareDamage(itemSection.getBoolean(itemId + ".compareDamage", Settings.defaultItemSettingsCompareDamage));
                    shopItem.setCompareNbt(itemSection.getBoolean(itemId + ".compareNbt", Settings.defaultItemSettingsCompareNbt));
                    // A missing, zero or negative maxStackSize becomes -1; only positive values
                    // set a cap.
                    shopItem.setItemStackSizeCappedAt(itemSection.getInt(itemId + ".maxStackSize") > 0 ? itemSection.getInt(itemId + ".maxStackSize") : -1);
                    break;
                case PERMISSION:
                    // PERMISSION items are dropped entirely when the plugin runs without
                    // permissions support.
                    if (!main.isPermissionsEnabled()){
                        main.warning("Permissions are not enabled, item " + shop.getId() + " > " + itemId + " not loaded.");
                        continue;
                    }

                    List<ShopItemPermission> permissions = new ArrayList<>();
                    // Three accepted forms are checked in order: a single "permission" string, a
                    // "permissions" string list, or a "permissions" section whose entries each
                    // hold a permission and an optional world. Only the section form can tie a
                    // permission to a world; the other forms pass null.
                    if (itemSection.isString(itemId + ".permission")) {
                        permissions.add(new ShopItemPermission(itemSection.getString(itemId + ".permission"), null));
                    } else if (itemSection.isList(itemId + ".permissions")) {
                        for (String permLine : itemSection.getStringList(itemId + ".permissions")) {
                            permissions.add(new ShopItemPermission(permLine, null));
                        }
                    } else if (itemSection.isConfigurationSection(itemId + ".permissions")) {
                        ConfigurationSection permsSection = itemSection.getConfigurationSection(itemId + ".permissions");
                        for (String id : permsSection.getKeys(false)) {
                            String permLine = permsSection.getString(id + ".permission");

                            // This continue belongs to the loop over permission entries, so only
                            // this entry is dropped and the item is still loaded with the
                            // remaining permissions.
                            if (permLine == null) {
                                main.warning("Missing permissions for item " + shop.getId() + " > " + itemId + ", item not loaded.");
                                continue;
                            }

                            String world = permsSection.getString(id + ".world");
                            permissions.add(new ShopItemPermission(permLine, world));
                        }
                    } else {
                        main.warning("Missing permissions for item " + shop.getId() + " > " + itemId + ", item not loaded.");
                        continue;
                    }
                    shopItem.setPermissions(permissions);
                    // Defaults to false when "force" is absent.
                    shopItem.setForce(itemSection.getBoolean(itemId + ".force"));
                    break;
                case ENCHANTMENT:
                    Enchantment enchantment;
                    int enchantmentLevel;
                    int enchantmentStackSizeLimit;

                    // A missing level or stack size limit reads as 0 from getInt. Only the
                    // enchantment lookup can reject the item here, either by throwing or by
                    // returning null below.
                    try {
                        enchantment = EnchantmentNames.getEnchantment(itemSection.getString(itemId + ".enchantment"));
                        enchantmentLevel = itemSection.getInt(itemId + ".enchantmentLevel");
                        enchantmentStackSizeLimit = itemSection.getInt(itemId + ".enchantmentStackSizeLimit");
                    } catch (NullPointerException | IllegalArgumentException e) {
                        main.warning("Missing or invalid enchantment type/level for item " + shop.getId() + " > " + itemId + ", item not loaded.");
                        continue;
                    }

                    if (enchantment == null) {
                        main.warning("Missing or invalid enchantment type/level for item " + shop.getId() + " > " + itemId + ", item not loaded.");
                        continue;
                    }

                    shopItem.setEnchantment(enchantment);
                    shopItem.setEnchantmentLevel(enchantmentLevel);
                    shopItem.setEnchantmentStackSizeLimit(enchantmentStackSizeLimit);
                    break;
                case COMMAND:
                    List<String> commands;

                    try {
                        commands = itemSection.getStringList(itemId + ".commands");
                    } catch (NullPointerException e) {
                        main.warning("Missing commands for item " + shop.getId() + " > " + itemId + ", item not loaded.");
                        continue;
                    }
                    // A missing key reads as an empty list, which is missing commands as well.
                    if (commands.isEmpty()) {
                        main.warning("Missing commands for item " + shop.getId() + " > " + itemId + ", item not loaded.");
                        continue;
                    }

                    // The boolean flags default to false when absent.
                    shopItem.setRequireInventorySpace(itemSection.getBoolean(itemId + ".requireInventorySpace"));
                    shopItem.setCommands(commands);
                    shopItem.setRunSingleCommand(itemSection.getBoolean(itemId + ".runSingleCommand"));
                    shopItem.setRunCommandsAsBuyer(itemSection.getBoolean(itemId + ".runAsBuyer"));
                    // Defaults to the configured item amount. itemStack is non-null here because
                    // COMMAND items are loaded above.
                    shopItem.setCommandsLimit(itemSection.getInt(itemId + ".commandsLimit", itemStack.getAmount()));
                    break;
                case SHOP_LINK:
                    // The target is looked up case-insensitively among shops created in the first
                    // pass of loadShops, but the id is stored as written in the config.
                    String shopId = itemSection.getString(itemId + ".shop");
                    if (shopId == null || getShopById(shopId) == null) {
                        main.warning("Invalid shop ID specified for shop link " + shop.getId() + " > " + itemId + ", item not loaded.");
                        continue;
                    }

                    shopItem.setShopLinkShopId(shopId);
                    shopItem.setPage(page);
                    break;
                case SPECIAL:
                    GuiSpecialElementType specialType;
                    try {
                        // A missing "special" key causes a NullPointerException on toUpperCase,
                        // which is caught along with an unknown name. An element that Settings
                        // does not provide is also rejected.
                        specialType = GuiSpecialElementType.valueOf(itemSection.getString(itemId + ".special").toUpperCase());
                    } catch (NullPointerException | IllegalArgumentException e) {
                        main.warning("Invalid special item type specified for " + shop.getId() + " > " + itemId + ", item not loaded.");
                        continue;
                    }

                    GuiSpecialElement special = Settings.getGuiSpecialElement(specialType);
                    if (special == null) {
                        main.warning("Invalid special item type specified for " + shop.getId() + " > " + itemId + ", item not loaded.");
                        continue;
                    }

                    shopItem.setSpecialElement(special);
                    // The display item comes from the special element, which gives SPECIAL items a
                    // non-null item before the placeholder step below runs.
                    shopItem.setItem(special.getItemStack());
                    shopItem.setPage(page);
                    break;
                case DUMMY:
                    // DUMMY items are built without an item, so the loaded stack is attached here.
                    shopItem.setItem(itemStack);
                    shopItem.setPage(page);
                    break;
            }

            // The placeholder is what the GUI shows. It must be computed after the switch, because
            // SPECIAL and DUMMY items only get their item there. A missing or unloadable
            // placeholder becomes a clone of the item.
            ItemStack placeholder = null;
            if (itemSection.isConfigurationSection(itemId + ".placeholder")) {
                try {
                    placeholder = ItemUtils.loadItemStackFromConfig(itemSection, itemId + ".placeholder");
                } catch (ItemLoadException e) {
                    placeholder = shopItem.getItem().clone();
                }
            } else {
                placeholder = shopItem.getItem().clone();
            }
            shopItem.setPlaceholder(placeholder);

            shopItem.setCloseGuiOnClick(itemSection.getBoolean(itemId + ".closeGuiOnClick"));

            // The optional message and command settings are applied only when present and of the
            // right type, so otherwise the ShopItem keeps its own defaults.
            if (itemSection.isString(itemId + ".messageBuy")) {
                shopItem.setMessageBuy(itemSection.getString(itemId + ".messageBuy"));
            }
            if (itemSection.isString(itemId + ".messageSell")) {
                shopItem.setMessageSell(itemSection.getString(itemId + ".messageSell"));
            }
            if (itemSection.isString(itemId + ".messageSellAll")) {
                shopItem.setMessageSellAll(itemSection.getString(itemId + ".messageSellAll"));
            }
            if (itemSection.isList(itemId + ".requiredPermissions")) {
                shopItem.setRequiredPermissions(itemSection.getStringList(itemId + ".requiredPermissions"));
            }
            if (itemSection.isList(itemId + ".commandsOnClick")) {
                shopItem.setCommandsOnClick(itemSection.getStringList(itemId + ".commandsOnClick"));
            }
            if (itemSection.isList(itemId + ".commandsOnBuy")) {
                shopItem.setCommandsOnBuy(itemSection.getStringList(itemId + ".commandsOnBuy"));
            }
            if (itemSection.isList(itemId + ".commandsOnSell")) {
                shopItem.setCommandsOnSell(itemSection.getStringList(itemId + ".commandsOnSell"));
            }
            if (itemSection.isList(itemId + ".commandsOnClickConsole")) {
                shopItem.setCommandsOnClickConsole(itemSection.getStringList(itemId + ".commandsOnClickConsole"));
            }
            if (itemSection.isList(itemId + ".commandsOnBuyConsole")) {
                shopItem.setCommandsOnBuyConsole(itemSection.getStringList(itemId + ".commandsOnBuyConsole"));
            }
            if (itemSection.isList(itemId + ".commandsOnSellConsole")) {
                shopItem.setCommandsOnSellConsole(itemSection.getStringList(itemId + ".commandsOnSellConsole"));
            }

            // Every setting is applied to the template first, then the template is copied once per
            // slot. For example, slots [10, 12] produce two ShopItems with the same id and
            // identical settings, differing only in slot.
            for (int slot : slots) {
                ShopItem shopItemClone = new ShopItem(shopItem);
                shopItemClone.setSlot(slot);
                shopItemList.add(shopItemClone);
            }
        }

        return shopItemList;
    }

    /**
     * Linear, case-insensitive search. It returns null when nothing matches, including for a null
     * id, since equalsIgnoreCase(null) is false.
     */
    public Shop getShopById(String id) {
        for (Shop shop : shops) {
            if (shop.getId().equalsIgnoreCase(id)) {
                return shop;
            }
        }
        return null;
    }

    /**
     * Appends the per-type lore template to a display item for one player. Only ITEM, PERMISSION,
     * ENCHANTMENT and COMMAND have templates, so SHOP_LINK, SPECIAL and DUMMY items return
     * unchanged.
     */
    private void addShopLore(ItemStack itemStack, Player p, Shop shop, ShopItem shopItem, double buyPrice, double sellPrice) {
        ShopItemType itemType = shopItem.getType();

        ItemMeta itemStackMeta = itemStack.getItemMeta();

        List<String> itemLore = null;
        switch (itemType) {
            case ITEM:
                // Each template is copied into a new list so the removals and replacements below
                // never change the shared Settings lists.
                itemLore = new ArrayList<>(Settings.shopItemLoreFormatItem);
                break;
            case PERMISSION:
                itemLore = new ArrayList<>(Settings.shopItemLoreFormatPermission);
                break;
            case ENCHANTMENT:
                itemLore = new ArrayList<>(Settings.shopItemLoreFormatEnchantment);
                break;
            case COMMAND:
                itemLore = new ArrayList<>(Settings.shopItemLoreFormatCommand);
                break;
        }

        if (itemLore == null) return;

        // A negative price means the item cannot be bought or sold, and the configured placeholder
        // text is shown instead of a formatted amount.
        String buyPriceText = buyPrice < 0 ? Settings.buyPriceForUnsellablePlaceholder : ChatUtils.formatCurrencyString(shop, buyPrice);
        String sellPriceText = sellPrice < 0 ? Settings.sellPriceForUnsellablePlaceholder : ChatUtils.formatCurrencyString(shop, sellPrice);

        for (ListIterator<String> iter = itemLore.listIterator(); iter.hasNext(); ) {
            String lore = iter.next();
            // Line matching is case-insensitive, but the replacement below is case-sensitive, so
            // only an exact "%buy%" or "%sell%" gets a price.
            if (Settings.hideBuyPriceForUnbuyable && buyPrice < 0 && lore.toLowerCase().contains("%buy%")) {
                iter.remove();
            }
            if (Settings.hideSellPriceForUnsellable && sellPrice < 0 && (lore.toLowerCase().contains("%sell%") || lore.toLowerCase().contains("%sellall%") || lore.toLowerCase().contains("sell-all") || lore.toLowerCase().contains("sell all") || lore.toLowerCase().contains("sellall"))) {
                iter.remove();
            }
        }

        for (int i = 0; i < itemLore.size(); i++) {
            itemLore.set(i, ChatUtils.fixColors(itemLore.get(i)
                    .replace("%buy%", buyPriceText)
                    .replace("%sell%", sellPriceText)));
        }

        // The variable is true only when the player has none of the item's permissions. Holding
        // any one of them counts as already owned.
        if (itemType == ShopItemType.PERMISSION) {
            boolean canAfford = true;
            for (ShopItemPermission perm : shopItem.getPermissions()) {
                if (perm.has(p)) {
                    canAfford = false;
                    break;
                }
            }
            if (!canAfford) {
                // When the owned text is empty, the %owned% placeholder is left in the lore as it
                // is.
                if (!Lang.SHOP_PERMISSION_ALREADYOWNED.toString().isEmpty()) {
                    for (int i = 0; i < itemLore.size(); i++) {
                        itemLore.set(i, itemLore.get(i).replace("%owned%", Lang.SHOP_PERMISSION_ALREADYOWNED.toString()));
                    }
                }
            } else {
                // Not owned: each %owned% line is filled with the not-owned text, or removed when
                // that text is empty.
                for (ListIterator<String> iter = itemLore.listIterator(); iter.hasNext(); ) {
                    String lore = iter.next();
                    if (lore.toLowerCase().contains("%owned%") ) {
                        if (Lang.SHOP_PERMISSION_NOTOWNED.toString().isEmpty()) {
                            iter.remove();
                        } else {
                            String line = lore.replace("%owned%", Lang.SHOP_PERMISSION_NOTOWNED.toString());
                            iter.set(line);
                        }
                    }
                }
            }
        }

        // New lines go after the item's existing lore rather than replacing it.
        if (itemStackMeta.hasLore()) {
            List<String> existingLore = itemStackMeta.getLore();
            existingLore.addAll(itemLore);
            itemStackMeta.setLore(existingLore);
        } else {
            itemStackMeta.setLore(itemLore);
        }

        // The edited meta has to be written back, because Bukkit's getItemMeta works on a copy.
        itemStack.setItemMeta(itemStackMeta);
    }

    /**
     * Opens at page 1.
     */
    public void openShopMenu(final Player p, final String shopId, boolean directAccess) {
        openShopMenu(p, shopId, 1, directAccess);
    }

    /**
     * An unknown id only produces an invalid-shop message with the id as given.
     */
    public void openShopMenu(final Player p, final String shopId, final int openAtPageNumber, boolean directAccess) {
        Shop shop = getShopById(shopId);
        if (shop != null) {
            openShopMenu(p, shop, openAtPageNumber, directAccess);
        } else {
            p.sendMessage(Lang.PREFIX + Lang.MSG_INVALIDSHOP.toString().replace("%shop%", shopId));
        }
    }

    public void openShopMenu(final Player p, final Shop shop, boolean directAccess) {
        openShopMenu(p, shop, 1, directAccess);
    }

    /**
     * Checks run in order: loaded flag, direct-access ban, player data, shop access, world rules.
     * Any failure messages the player and returns before an inventory is built. Player data is
     * read synchronously here, unlike the callback used by openMainMenu, and a missing entry is
     * reported as an error.
     */
    public void openShopMenu(final Player p, final Shop shop, final int openAtPageNumber, boolean directAccess) {
        if (!shopsLoaded) {
            p.sendMessage(Lang.MSG_NOTLOADED.toMsg());
            return;
        }

        if (directAccess && shop.isDenyDirectAccess()) {
            // The title uses the requested page's name with %page% forced to "1".
            p.sendMessage(Lang.PREFIX + Lang.MSG_NODIRECTACCESSTOSHOP.toString().replace("%shop%", shop.getName(openAtPageNumber).replace("%page%", "1")));
            return;
        }

        PlayerData playerData;
        try {
            playerData = main.getPlayerManager().getPlayerData(p);
        } catch (PlayerDataNotLoadedException e) {
            e.printStackTrace();
            p.sendMessage(Lang.MSG_ERROR.toMsg());
            return;
        }

        // Check shop access
        if (!playerData.isAllowAllShopsAccessFromCurrentGui() && (directAccess || !Settings.disableSudoShopPermissionCheck) && !shop.hasAccess(p)) {
            p.sendMessage(Lang.PREFIX + Lang.MSG_NOACCESSTOSHOP.toString().replace("%shop%", shop.getName(openAtPageNumber).replace("%page%", "1")));
            return;
        }

        // The bypass permission skips both world lists. Otherwise a non-empty whitelist is the
        // only rule applied, and the blacklist is consulted only when the whitelist is empty. Both
        // refusals send the same message.
        if (!PermissionManager.hasPermission(p, "shopguiplus.bypassworld")) {
            if (!shop.getWorldsWhitelist().isEmpty()) {
                if (!shop.getWorldsWhitelist().contains(p.getWorld().getName().toLowerCase())) {
                    p.sendMessage(Lang.MSG_WORLDBLACKLISTED.toMsg().replace("%shop%", shop.getName()));
                    return;
                }
            } else if (!shop.getWorldsBlacklist().isEmpty()) {
                if (shop.getWorldsBlacklist().contains(p.getWorld().getName().toLowerCase())) {
                    p.sendMessage(Lang.MSG_WORLDBLACKLISTED.toMsg().replace("%shop%", shop.getName()));
                    return;
                }
            }
        }

        // Pages are created lazily, only for pages that hold at least one item, keyed by page
        // number.
        Map<Integer, Inventory> shopInventories = new HashMap<>();

        for (ShopItem shopItem : shop.getShopItems()) {
            int page = shopItem.getPage();
            int slot = shopItem.getSlot();

            if (!shopInventories.containsKey(page)) {
                shopInventories.put(page, getShopInventory(shop, page));
            }

            // The stored placeholder is cloned because lore is added per player with that player's
            // prices; editing the original would pile up lore on every open.
            ItemStack placeholder = shopItem.getPlaceholder().clone();
            // SPECIAL items skip lore and the slot write below. The element itself is given the
            // slot, updated with this player's balance when it is a BALANCE element, and placed in
            // the page.
            if (shopItem.getType() == ShopItemType.SPECIAL) {
                GuiSpecialElement special = shopItem.getSpecialElement();

                special.setSlot(slot);

                switch (special.getType()) {
                    case BALANCE:
                        special.replacePlaceholder("%balance%", ChatUtils.formatCurrencyString(shop, shop.getEconomyProvider().getBalance(p)));
                        break;
                }
                special.setInInventory(shopInventories.get(page));
                continue;
            }

            // Buy and sell prices are taken per player, so lore can differ between players.
            addShopLore(placeholder, p, shop, shopItem, shopItem.getBuyPrice(p), shopItem.getSellPrice(p));
            try {
                // A slot outside the inventory surfaces as ArrayIndexOutOfBoundsException; the
                // item is left out with a warning and the other items are still placed.
                shopInventories.get(page).setItem(slot, placeholder);
            } catch (ArrayIndexOutOfBoundsException e) {
                main.warning("Slot number is bigger than the size of the inventory! (shop > " + shop.getId() + " > " + shopItem.getId() + ")");
            }
        }

        // A shop with no items still gets an empty page 1, so there is always something to open at
        // the default page.
        if (shopInventories.isEmpty()) {
            shopInventories.put(1, getShopInventory(shop, 1));
        }

        // goBack is placed on every page. Previous and next buttons appear only when the
        // neighbouring page number exists. For example, pages {1, 2, 4}: page 1 gets next, page 2
        // gets previous, and page 4 gets neither, since 3 and 5 are absent.
        for (int page : shopInventories.keySet()) {
            shop.getButtonGoBack().setInInventory(shopInventories.get(page));

            if (shopInventories.containsKey(page - 1)) {
                shop.getButtonPreviousPage().setInInventory(shopInventories.get(page));
            }
            if (shopInventories.containsKey(page + 1)) {
                shop.getButtonNextPage().setInInventory(shopInventories.get(page));
            }
        }

        // Filling runs after items and buttons, so only slots still null or AIR receive a fresh
        // clone of the fill item.
        for (Inventory shopInventory : shopInventories.values()) {
            for (int i = 0; i < shopInventory.getContents().length; i++) {
                if (shopInventory.getItem(i) == null || shopInventory.getItem(i).getType() == Material.AIR) {
                    shopInventory.setItem(i, shop.getFillItem().clone());
                }
            }
        }

        main.getSoundManager().playSound(p, SoundAction.SHOP_OPEN);

        // The GUI receives every page inventory, and the inventory shown first is the one for
        // openAtPageNumber.
        ShopGui shopGui = new ShopGui(p, playerData, OpenGui.MenuType.SHOP, shop, shopInventories, openAtPageNumber);
        InventoryUtils.openInventory(p, playerData, shopInventories.get(openAtPageNumber), shopGui);
    }

    /**
     * The title is the page's name with %page% replaced. On server versions before 1.9 it is cut
     * to 32 characters; for example, a 40-character title keeps its first 32.
     */
    private Inventory getShopInventory(Shop shop, int page) {
        String name = shop.getName(page).replace("%page%", String.valueOf(page));
        if (!NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_9) && name.length() > 32) {
            name = name.substring(0, 32);
        }

        return new ShopInventoryHolder(shop.getSize(), name).getInventory();
    }

    /**
     * @deprecated use {@link #findShopItemByItemStack(Player, ItemStack, boolean)} instead
     */
    @Deprecated
    public ShopItem findShopItemByItemStack(Player p, PlayerData playerData, ItemStack itemStack, boolean tryMaxAmount) {
        return findShopItemByItemStack(p, itemStack, tryMaxAmount);
    }

    /**
     * Searches only shops the player can access. With sellAllFindMaxSellPrice, it keeps the match
     * with the highest player-specific sell price, and the first match wins ties because the
     * comparison is strict. For example, prices 5, 8, 8 keep the first 8. Otherwise it returns the
     * first match in set iteration order. It returns null when nothing matches.
     */
    public ShopItem findShopItemByItemStack(Player p, ItemStack itemStack, boolean tryMaxAmount) {
        ShopItem shopItem = null;

        if (Settings.sellAllFindMaxSellPrice) {
            double maxPrice = 0;
            for (Shop shop : shops) {
                if (!shop.hasAccess(p)) continue;

                ShopItem possibleShopItem = shop.findShopItem(p, itemStack, tryMaxAmount);

                if (possibleShopItem == null) continue;

                double price = possibleShopItem.getSellPrice(p);

                // The first match is taken regardless of its price, even a negative one, because
                // shopItem is still null at that point.
                if (shopItem == null || maxPrice < price) {
                    maxPrice = price;
                    shopItem = possibleShopItem;
                }
            }
        } else {
            for (Shop shop : shops) {
                if (!shop.hasAccess(p)) continue;

                shopItem = shop.findShopItem(p, itemStack, tryMaxAmount);

                if (shopItem != null) break;
            }
        }

        return shopItem;
    }

    /**
     * Same search without a player: every shop is considered with no access check, and prices are
     * compared with the player-independent getSellPrice.
     */
    public ShopItem findShopItemByItemStack(ItemStack itemStack, boolean tryMaxAmount) {
        ShopItem shopItem = null;

        if (Settings.sellAllFindMaxSellPrice) {
            for (Shop shop : shops) {
                ShopItem possibleShopItem = shop.findShopItem(itemStack, tryMaxAmount);

                if (possibleShopItem == null) continue;

                if (shopItem == null || shopItem.getSellPrice() < possibleShopItem.getSellPrice()) {
                    shopItem = possibleShopItem;
                }
            }
        } else {
            for (Shop shop : shops) {
                shopItem = shop.findShopItem(itemStack, tryMaxAmount);

                if (shopItem != null) break;
            }
        }

        return shopItem;
    }

    /**
     * Runs closeGui for each online player.
     */
    public void closeAllGuis() {
        for (Player p : Bukkit.getOnlinePlayers()) {
            closeGui(p);
        }
    }

    /**
     * Closes a player's inventory only when it belongs to this plugin. Unloaded players are
     * ignored. The top inventory is captured before the callback so it can be compared against the
     * GUI's page inventories.
     */
    public void closeGui(Player p) {
        if (!main.getPlayerManager().isPlayerLoaded(p)) return;
        if (p.getOpenInventory().getTopInventory() == null) return;

        final Inventory inv = p.getOpenInventory().getTopInventory();

        main.getPlayerManager().handlePlayerData(p, new Callback<PlayerData>() {
            @Override
            public void onSuccess(PlayerData playerData) {
                if (!playerData.hasOpenGui()) return;

                // Any open GUI that is not a shop is closed without further checks.
                if (playerData.getOpenGui().getType() != OpenGui.MenuType.SHOP) {
                    p.closeInventory();
                    return;
                }

                ShopGui shopGui = (ShopGui) playerData.getOpenGui();

                if (shopGui.getShopInventory() == null) return;

                // For a shop GUI, the inventory is closed only when the captured top inventory
                // matches one of its pages, and at most one close happens.
                for (int pageNumber : shopGui.getShopInventory().keySet()) {
                    if (InventoryUtils.compareInventories(inv, shopGui.getShopInventory().get(pageNumber))) {
                        p.closeInventory();
                        break;
                    }
                }
            }

            @Override
            public void onFailure(PlayerData error) {

            }
        });
    }

    /**
     * Item purchase. After the pre-event, the item amount is set to the event's amount. The funds
     * check comes before the space check, and money is withdrawn only after both pass, before
     * items are handed over. Each failure sets its result type and sends its message, and the
     * post-event fires for success, cancellation and every failure.
     */
    public ShopTransactionResult handleItemBuy(Player p, ShopItem shopItem, int amount, boolean showMessage) {
        ShopTransactionResult.ShopTransactionResultType resultType = ShopTransactionResult.ShopTransactionResultType.SUCCESS;

        ItemStack itemStack = shopItem.getItem().clone();

        Shop shop = shopItem.getShop();
        // The player-specific price for the requested amount, which the pre-event may still
        // replace.
        double price = shopItem.getBuyPriceForAmount(p, amount);

        ShopPreTransactionEvent event = new ShopPreTransactionEvent(ShopAction.BUY, shopItem, p, amount, price);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()){
            resultType = ShopTransactionResult.ShopTransactionResultType.FAILURE_CANCELLED;
        } else {
            price = event.getPrice();
            amount = event.getAmount();
            itemStack.setAmount(amount);

            if (!shop.getEconomyProvider().has(p, price)) {
                resultType = ShopTransactionResult.ShopTransactionResultType.FAILURE_NO_MONEY;
                p.sendMessage(
                        Lang.PREFIX + Lang.MSG_ITEM_CANNOTAFFORD.toString()
                                .replace("%amount%", String.valueOf(amount))
                                .replace("%item%", ItemUtils.formatItemName(itemStack, p))
                                .replace("%price%", ChatUtils.formatCurrencyString(shop, price))
                );
            } else {
                boolean canCarry = true;
                // Unstacked items go into one slot per unit, so buying 5 needs 5 empty slots.
                if (shopItem.isUnstack()) {
                    if (InventoryUtils.countEmptyInventorySlots(p) < amount) {
                        canCarry = false;
                    }
                } else {
                    int stackSize;
                    if (shopItem.isStacked()) {
                        // Stacked items use the smallest of the amount, the item's maximum stack
                        // size and 64. For example, amount 100 with a maximum of 16 gives stacks
                        // of 16.
                        stackSize = Math.min(Math.min(amount, shopItem.getMaxStackSize()), 64);
                    } else {
                        // Otherwise the material's own maximum stack size is used when
                        // enforceDefaultStackSize is on, and the shop item's maximum when it is
                        // off.
                        if (Settings.enforceDefaultStackSize) {
                            stackSize = shopItem.getItem().getMaxStackSize();
                        } else {
                            stackSize = shopItem.getMaxStackSize();
                        }
                    }

                    if (!InventoryUtils.canPlayerCarryItem(p, itemStack, shopItem.isCompareMeta(), shopItem.isCompareModel(), shopItem.isCompareDamage(), shopItem.isCompareNbt(), stackSize)) {
                        canCarry = false;
                    }
                }

                if (!canCarry) {
                    resultType = ShopTransactionResult.ShopTransactionResultType.FAILURE_FULL_INVENTORY;
                    p.sendMessage(Lang.PREFIX + Lang.MSG_ITEM_FULLINVENTORY.toString());
                } else {
                    shop.getEconomyProvider().withdraw(p, price);

                    // Spawners keep their meta even when meta stripping is on.
                    if (shopItem.isStripMeta() && !ItemUtils.isSpawner(itemStack)) {
                        itemStack = ItemUtils.stripItemMeta(itemStack);
                    }

                    if (shopItem.isUnstack()) {
                        InventoryUtils.addItemToInventory(p, itemStack, 1);
                    } else {
                        // The stack size is recomputed the same way as in the space check, so
                        // items are added in the stack size that check assumed.
                        int stackSize;
                        if (shopItem.isStacked()) {
                            stackSize = Math.min(Math.min(itemStack.getAmount(), shopItem.getMaxStackSize()), 64);
                        } else {
                            if (Settings.enforceDefaultStackSize) {
                                stackSize = itemStack.getMaxStackSize();
                            } else {
                                stackSize = shopItem.getMaxStackSize();
                            }
                        }

                        InventoryUtils.addItemToInventory(p, itemStack, stackSize);
                    }

                    main.logTransaction(Settings.logFormatBuy
                            .replace("%player%", p.getName())
                            .replace("%amount%", String.valueOf(amount))
                            .replace("%item%", ItemUtils.formatItemName(itemStack, p))
                            .replace("%price%", ChatUtils.formatCurrencyString(shop, price))
                            .replace("%shop%", shop.getId())
                    );

                    // The client inventory is refreshed once the items have been added.
                    p.updateInventory();

                    main.getSoundManager().playSound(p, SoundAction.BUY_ITEM);

                    if (showMessage) {
                        String buyMessage;
                        if (!shopItem.getMessageBuy().isEmpty()) {
                            buyMessage = ChatUtils.fixColors(shopItem.getMessageBuy());
                        } else {
                            // The free-item message is used only when that setting is on and the
                            // final price is exactly 0.
                            buyMessage = Settings.useDifferentMessagesForFreeItems && price == 0 ? Lang.MSG_ITEM_BOUGHTFREE.toString() : Lang.MSG_ITEM_BOUGHT.toString();
                        }

                        p.sendMessage(
                                Lang.PREFIX + buyMessage
                                        .replace("%amount%", String.valueOf(amount))
                                        .replace("%item%", ItemUtils.formatItemName(itemStack, p))
                                        .replace("%price%", ChatUtils.formatCurrencyString(shop, price))
                        );
                    }

                    // Commands use the upper-case %PLAYER% and %AMOUNT% placeholders. Console
                    // commands run first, then the ones run as the player, all after the purchase
                    // is complete.
                    for (String cmd : shopItem.getCommandsOnBuyConsole()) {
                        Bukkit.dispatchCommand(
                                Bukkit.getConsoleSender(),
                                cmd.replace("%PLAYER%", p.getName()).replace("%AMOUNT%", String.valueOf(amount))
                        );
                    }
                    for (String cmd : shopItem.getCommandsOnBuy()) {
                        Bukkit.dispatchCommand(
                                p,
                                cmd.replace("%PLAYER%", p.getName()).replace("%AMOUNT%", String.valueOf(amount))
                        );
                    }
                }
            }
        }

        // The result carries the event-adjusted amount and price, or the original ones when the
        // event was cancelled.
        ShopTransactionResult result = new ShopTransactionResult(ShopAction.BUY, resultType, shopItem, p, amount, price);

        ShopPostTransactionEvent postTransactionEvent = new ShopPostTransactionEvent(result);
        Bukkit.getPluginManager().callEvent(postTransactionEvent);

        return result;
    }

    /**
     * Sells an exact amount taken from anywhere in the inventory, subject to the armor and
     * off-hand exclusion settings. The off-hand exclusion applies only on 1.9+. Items are removed
     * before the deposit, and the transaction is logged only when logEnabled is true.
     */
    public ShopTransactionResult handleItemSell(Player p, ShopItem shopItem, int amount, boolean showMessage, boolean logEnabled) {
        ShopTransactionResult.ShopTransactionResultType resultType = ShopTransactionResult.ShopTransactionResultType.SUCCESS;

        ItemStack itemStack = shopItem.getItem().clone();

        // The amount is set before the pre-event, so the stack used for matching and message names
        // keeps the requested amount even if the event changes it.
        itemStack.setAmount(amount);

        Shop shop = shopItem.getShop();

        double price = shopItem.getSellPriceForAmount(p, amount);

        ShopPreTransactionEvent event = new ShopPreTransactionEvent(ShopAction.SELL, shopItem, p, amount, price);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()){
            resultType = ShopTransactionResult.ShopTransactionResultType.FAILURE_CANCELLED;
        } else {
            price = event.getPrice();
            amount = event.getAmount();

            int totalAmount = InventoryUtils.getPlayersItemAmount(
                    p,
                    itemStack,
                    shopItem.isCompareMeta(),
                    shopItem.isCompareModel(),
                    shopItem.isCompareDamage(),
                    shopItem.isCompareNbt(),
                    Settings.sellAllExcludeArmorSlots,
                    Settings.sellAllExcludeOffHand && NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_9)
            );
            // The player must hold at least the event's amount of matching items; otherwise
            // nothing is removed or paid.
            if (totalAmount < amount) {
                resultType = ShopTransactionResult.ShopTransactionResultType.FAILURE_NO_ITEMS;
                p.sendMessage(
                        Lang.PREFIX + Lang.MSG_ITEM_NOTENOUGH.toString()
                                .replace("%amount%", String.valueOf(amount))
                                .replace("%item%", ItemUtils.formatItemName(itemStack, p))
                );
            } else {
                InventoryUtils.removeItemFromPlayer(p, itemStack, amount, shopItem.isCompareMeta(), shopItem.isCompareModel(), shopItem.isCompareDamage(), shopItem.isCompareNbt());

                shop.getEconomyProvider().deposit(p, price);

                if (logEnabled) {
                    main.logTransaction(Settings.logFormatSell
                            .replace("%player%", p.getName())
                            .replace("%amount%", String.valueOf(amount))
                            .replace("%item%", ItemUtils.formatItemName(itemStack, p))
                            .replace("%price%", ChatUtils.formatCurrencyString(shop, price))
                            .replace("%shop%", shop.getId()));
                }

                main.getSoundManager().playSound(p, SoundAction.SELL_ITEM);

                if (showMessage) {
                    String sellMessage;
                    if (!shopItem.getMessageSell().isEmpty()) {
                        sellMessage = ChatUtils.fixColors(shopItem.getMessageSell());
                    } else {
                        sellMessage = Settings.useDifferentMessagesForFreeItems && price == 0 ? Lang.MSG_ITEM_SOLDFREE.toString() : Lang.MSG_ITEM_SOLD.toString();
                    }

                    p.sendMessage(
                            Lang.PREFIX + sellMessage
                                    .replace("%amount%", String.valueOf(amount))
                                    .replace("%item%", ItemUtils.formatItemName(itemStack, p))
                                    .replace("%price%", ChatUtils.formatCurrencyString(shop, price))
                    );
                }

                for (String cmd : shopItem.getCommandsOnSellConsole()) {
                    Bukkit.dispatchCommand(
                            Bukkit.getConsoleSender(),
                            cmd.replace("%PLAYER%", p.getName()).replace("%AMOUNT%", String.valueOf(amount))
                    );
                }
                for (String cmd : shopItem.getCommandsOnSell()) {
                    Bukkit.dispatchCommand(
                            p,
                            cmd.replace("%PLAYER%", p.getName()).replace("%AMOUNT%", String.valueOf(amount))
                    );
                }
            }
        }

        ShopTransactionResult result = new ShopTransactionResult(ShopAction.SELL, resultType, shopItem, p, amount, price);

        ShopPostTransactionEvent postTransactionEvent = new ShopPostTransactionEvent(result);
        Bukkit.getPluginManager().callEvent(postTransactionEvent);

        return result;
    }

    /**
     * Same flow as handleItemSell, except items are counted in and removed from the player's hand
     * only.
     */
    public ShopTransactionResult handleItemSellHand(Player p, ShopItem shopItem, int amount, boolean showMessage, boolean logEnabled) {
        ShopTransactionResult.ShopTransactionResultType resultType = ShopTransactionResult.ShopTransactionResultType.SUCCESS;

        ItemStack itemStack = shopItem.getItem().clone();

        itemStack.setAmount(amount);

        Shop shop = shopItem.getShop();

        double price = shopItem.getSellPriceForAmount(p, amount);

        ShopPreTransactionEvent event = new ShopPreTransactionEvent(ShopAction.SELL, shopItem, p, amount, price);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()){
            resultType = ShopTransactionResult.ShopTransactionResultType.FAILURE_CANCELLED;
        } else {
            price = event.getPrice();
            amount = event.getAmount();

            int totalAmount = InventoryUtils.getPlayersItemAmountInHand(
                    p,
                    itemStack,
                    shopItem.isCompareMeta(),
                    shopItem.isCompareModel(),
                    shopItem.isCompareDamage(),
                    shopItem.isCompareNbt()
            );
            if (totalAmount < amount) {
                resultType = ShopTransactionResult.ShopTransactionResultType.FAILURE_NO_ITEMS;
                p.sendMessage(
                        Lang.PREFIX + Lang.MSG_ITEM_NOTENOUGH.toString()
                                .replace("%amount%", String.valueOf(amount))
                                .replace("%item%", ItemUtils.formatItemName(itemStack, p))
                );
            } else {
                InventoryUtils.removeItemFromPlayersHand(p, itemStack, amount, shopItem.isCompareMeta(), shopItem.isCompareModel(), shopItem.isCompareDamage(), shopItem.isCompareNbt());

                shop.getEconomyProvider().deposit(p, price);

                if (logEnabled) {
                    main.logTransaction(Settings.logFormatSell
                            .replace("%player%", p.getName())
                            .replace("%amount%", String.valueOf(amount))
                            .replace("%item%", ItemUtils.formatItemName(itemStack, p))
                            .replace("%price%", ChatUtils.formatCurrencyString(shop, price))
                            .replace("%shop%", shop.getId()));
                }

                main.getSoundManager().playSound(p, SoundAction.SELL_ITEM);

                if (showMessage) {
                    String sellMessage;
                    if (!shopItem.getMessageSell().isEmpty()) {
                        sellMessage = ChatUtils.fixColors(shopItem.getMessageSell());
                    } else {
                        sellMessage = Settings.useDifferentMessagesForFreeItems && price == 0 ? Lang.MSG_ITEM_SOLDFREE.toString() : Lang.MSG_ITEM_SOLD.toString();
                    }

                    p.sendMessage(
                            Lang.PREFIX + sellMessage
                                    .replace("%amount%", String.valueOf(amount))
                                    .replace("%item%", ItemUtils.formatItemName(itemStack, p))
                                    .replace("%price%", ChatUtils.formatCurrencyString(shop, price))
                    );
                }

                for (String cmd : shopItem.getCommandsOnSellConsole()) {
                    Bukkit.dispatchCommand(
                            Bukkit.getConsoleSender(),
                            cmd.replace("%PLAYER%", p.getName()).replace("%AMOUNT%", String.valueOf(amount))
                    );
                }
                for (String cmd : shopItem.getCommandsOnSell()) {
                    Bukkit.dispatchCommand(
                            p,
                            cmd.replace("%PLAYER%", p.getName()).replace("%AMOUNT%", String.valueOf(amount))
                    );
                }
            }
        }

        ShopTransactionResult result = new ShopTransactionResult(ShopAction.SELL, resultType, shopItem, p, amount, price);

        ShopPostTransactionEvent postTransactionEvent = new ShopPostTransactionEvent(result);
        Bukkit.getPluginManager().callEvent(postTransactionEvent);

        return result;
    }

    /**
     * Sells every matching item the player holds. getSellPrice gives the price for the item's
     * original stack size and is scaled to the amount sold. The pre-event fires even when there is
     * nothing to sell, and only a SUCCESS result removes items and pays.
     */
    public ShopTransactionResult handleItemSellAll(Player p, ShopItem shopItem, boolean showMessage) {
        double price = shopItem.getSellPrice(p);

        ShopTransactionResult.ShopTransactionResultType resultType = ShopTransactionResult.ShopTransactionResultType.SUCCESS;

        ItemStack itemStack = shopItem.getItem().clone();

        Shop shop = shopItem.getShop();

        int amountToSell;

        // Any amount is sold. For example, a price of 10 for an original stack of 16, with 40
        // held: 10 / 16 * 40 = 25. Holding none gives FAILURE_NO_ITEMS, with no message.
        if (Settings.allowAllSellAllStackSizes) {
            amountToSell = InventoryUtils.getPlayersItemAmount(
                    p,
                    itemStack,
                    shopItem.isCompareMeta(),
                    shopItem.isCompareModel(),
                    shopItem.isCompareDamage(),
                    shopItem.isCompareNbt(),
                    Settings.sellAllExcludeArmorSlots,
                    Settings.sellAllExcludeOffHand && NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_9)
            );

            price = price / shopItem.getOriginalStackSize() * amountToSell;

            if (amountToSell == 0) {
                resultType = ShopTransactionResult.ShopTransactionResultType.FAILURE_NO_ITEMS;
            }
        } else {
            // Only whole multiples of the configured item amount are sold. With an amount and
            // original stack of 16 and 40 held, 40 / 16 = 2 multiples by integer division, so 32
            // are sold for 10 * 16 / 16 * 2 = 20. Fewer than 16 held gives FAILURE_NO_ITEMS, with
            // a message when showMessage is on.
            int stacksWithItemStackAmount = InventoryUtils.getPlayersItemAmount(
                    p,
                    itemStack,
                    shopItem.isCompareMeta(),
                    shopItem.isCompareModel(),
                    shopItem.isCompareDamage(),
                    shopItem.isCompareNbt(),
                    Settings.sellAllExcludeArmorSlots,
                    Settings.sellAllExcludeOffHand && NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_9)
            ) / itemStack.getAmount();
            amountToSell = stacksWithItemStackAmount * itemStack.getAmount();

            price = price * itemStack.getAmount() / shopItem.getOriginalStackSize() * stacksWithItemStackAmount;

            if (stacksWithItemStackAmount < 1) {
                resultType = ShopTransactionResult.ShopTransactionResultType.FAILURE_NO_ITEMS;

                if (showMessage) {
                    p.sendMessage(Lang.PREFIX + Lang.MSG_ITEM_NOTENOUGH.toString()
                            .replace("%amount%", String.valueOf(itemStack.getAmount()))
                            .replace("%item%", ItemUtils.formatItemName(itemStack, p))
                    );
                }
            }
        }

        // The computed price goes through Settings.parsePrice before listeners see it in the
        // pre-event.
        price = Settings.parsePrice(price);

        ShopPreTransactionEvent event = new ShopPreTransactionEvent(ShopAction.SELL_ALL, shopItem, p, amountToSell, price);
        Bukkit.getPluginManager().callEvent(event);
        // Cancellation overrides any earlier result, including FAILURE_NO_ITEMS.
        if (event.isCancelled()){
            resultType = ShopTransactionResult.ShopTransactionResultType.FAILURE_CANCELLED;
        }

        if (resultType == ShopTransactionResult.ShopTransactionResultType.SUCCESS) {
            price = event.getPrice();
            amountToSell = event.getAmount();
            // The event's amount is what gets removed, so a listener lowering it sells fewer items
            // for the event's price.
            InventoryUtils.removeItemFromPlayer(p, itemStack, amountToSell, shopItem.isCompareMeta(), shopItem.isCompareModel(), shopItem.isCompareDamage(), shopItem.isCompareNbt());

            shop.getEconomyProvider().deposit(p, price);

            // Unlike the other sell methods, sell-all always logs.
            main.logTransaction(Settings.logFormatSellAll
                    .replace("%player%", p.getName())
                    .replace("%amount%", String.valueOf(amountToSell))
                    .replace("%item%", ItemUtils.formatItemName(itemStack, p))
                    .replace("%price%", ChatUtils.formatCurrencyString(shop, price))
                    .replace("%shop%", shop.getId())
            );

            main.getSoundManager().playSound(p, SoundAction.SELL_ALL_ITEM);

            if (showMessage) {
                String sellMessage;
                if (!shopItem.getMessageSellAll().isEmpty()) {
                    sellMessage = ChatUtils.fixColors(shopItem.getMessageSellAll());
                } else {
                    sellMessage = Settings.useDifferentMessagesForFreeItems && price == 0 ? Lang.MSG_ITEM_SOLDALLFREE.toString() : Lang.MSG_ITEM_SOLDALL.toString();
                }

                p.sendMessage(
                        Lang.PREFIX + sellMessage
                                .replace("%amount%", String.valueOf(amountToSell))
                                .replace("%item%", ItemUtils.formatItemName(itemStack, p))
                                .replace("%price%", ChatUtils.formatCurrencyString(shop, price))
                );
            }

            // The GUI closes before the sell commands run.
            if (Settings.closeGuiAfterSellAll) {
                p.closeInventory();
            }

            for (String cmd : shopItem.getCommandsOnSellConsole()) {
                Bukkit.dispatchCommand(
                        Bukkit.getConsoleSender(),
                        cmd.replace("%PLAYER%", p.getName()).replace("%AMOUNT%", String.valueOf(amountToSell))
                );
            }
            for (String cmd : shopItem.getCommandsOnSell()) {
                Bukkit.dispatchCommand(
                        p,
                        cmd.replace("%PLAYER%", p.getName()).replace("%AMOUNT%", String.valueOf(amountToSell))
                );
            }
        }

        ShopTransactionResult result = new ShopTransactionResult(ShopAction.SELL_ALL, resultType, shopItem, p, amountToSell, price);

        ShopPostTransactionEvent postTransactionEvent = new ShopPostTransactionEvent(result);
        Bukkit.getPluginManager().callEvent(postTransactionEvent);

        return result;
    }

    /**
     * Command purchase. After the funds check and the optional free-slot check, money is withdrawn
     * and the configured commands are dispatched, either as the buyer or from the console. The
     * post-event always fires.
     */
    public ShopTransactionResult handleCommandBuy(Player p, ShopItem shopItem, int amount, boolean showMessage) {
        ShopTransactionResult.ShopTransactionResultType resultType = ShopTransactionResult.ShopTransactionResultType.SUCCESS;

        Shop shop = shopItem.getShop();

        double price = shopItem.getBuyPriceForAmount(p, amount);

        ShopPreTransactionEvent event = new ShopPreTransactionEvent(ShopAction.BUY, shopItem, p, amount, price);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()){
            resultType = ShopTransactionResult.ShopTransactionResultType.FAILURE_CANCELLED;
        } else {
            price = event.getPrice();
            amount = event.getAmount();

            if (!shop.getEconomyProvider().has(p, price)) {
                resultType = ShopTransactionResult.ShopTransactionResultType.FAILURE_NO_MONEY;
                p.sendMessage(
                        Lang.PREFIX + Lang.MSG_COMMAND_CANNOTAFFORD.toString()
                                .replace("%price%", ChatUtils.formatCurrencyString(shop, price))
                                .replace("%command%", ItemUtils.formatItemName(shopItem.getItem().clone(), p))
                );
            } else {
                // requireInventorySpace needs just one empty slot; firstEmpty returns -1 when none
                // is left.
                if (shopItem.isRequireInventorySpace() && p.getInventory().firstEmpty() == -1) {
                    resultType = ShopTransactionResult.ShopTransactionResultType.FAILURE_FULL_INVENTORY;
                    p.sendMessage(
                            Lang.PREFIX + Lang.MSG_ITEM_FULLINVENTORY.toString()
                                    .replace("%price%", ChatUtils.formatCurrencyString(shop, price))
                                    .replace("%command%", ItemUtils.formatItemName(shopItem.getItem().clone(), p))
                    );
                } else {
                    // Closes the inventory before charging and running commands, unless
                    // returnToShop keeps the shop open.
                    if (!Settings.returnToShop) {
                        p.closeInventory();
                    }

                    shop.getEconomyProvider().withdraw(p, price);

                    CommandSender sender = shopItem.isRunCommandsAsBuyer() ? p : Bukkit.getConsoleSender();

                    // With runSingleCommand, the command list runs once. Otherwise it runs amount
                    // times, each with %AMOUNT% set to the total. For example, amount 3 with two
                    // commands gives six dispatches, each with %AMOUNT% set to 3.
                    if (shopItem.isRunSingleCommand()) {
                        for (String cmd : shopItem.getCommands()) {
                            Bukkit.dispatchCommand(
                                    sender,
                                    cmd.replace("%PLAYER%", p.getName()).replace("%AMOUNT%", String.valueOf(amount))
                            );
                        }
                    } else {
                        for (int i = 0; i < amount; i++) {
                            for (String cmd : shopItem.getCommands()) {
                                Bukkit.dispatchCommand(
                                        sender,
                                        cmd.replace("%PLAYER%", p.getName()).replace("%AMOUNT%", String.valueOf(amount))
                                );
                            }
                        }
                    }

                    if (showMessage) {
                        String buyMessage;
                        if (!shopItem.getMessageBuy().isEmpty()) {
                            buyMessage = ChatUtils.fixColors(shopItem.getMessageBuy());
                        } else {
                            buyMessage = Settings.useDifferentMessagesForFreeItems && price == 0 ? Lang.MSG_COMMAND_BOUGHTFREE.toMsg() : Lang.MSG_COMMAND_BOUGHT.toMsg();
                        }

                        p.sendMessage(buyMessage
                                .replace("%amount%", String.valueOf(amount))
                                .replace("%price%", ChatUtils.formatCurrencyString(shop, price))
                                .replace("%command%", ItemUtils.formatItemName(shopItem.getItem(), p))
                        );
                    }

                    for (String cmd : shopItem.getCommandsOnBuyConsole()) {
                        Bukkit.dispatchCommand(
                                Bukkit.getConsoleSender(),
                                cmd.replace("%PLAYER%", p.getName()).replace("%AMOUNT%", String.valueOf(amount))
                        );
                    }
                    for (String cmd : shopItem.getCommandsOnBuy()) {
                        Bukkit.dispatchCommand(
                                p,
                                cmd.replace("%PLAYER%", p.getName()).replace("%AMOUNT%", String.valueOf(amount))
                        );
                    }

                    // Here logging comes after the message and every command, unlike item buys,
                    // which log before messaging.
                    main.logTransaction(Settings.logFormatBuyCommand
                            .replace("%amount%", String.valueOf(amount))
                            .replace("%player%", p.getName())
                            .replace("%price%", ChatUtils.formatCurrencyString(shop, price))
                            .replace("%shop%", shop.getId())
                            .replace("%command%", ItemUtils.formatItemName(shopItem.getItem(), p))
                    );
                }
            }
        }

        ShopTransactionResult result = new ShopTransactionResult(ShopAction.BUY, resultType, shopItem, p, amount, price);

        ShopPostTransactionEvent postTransactionEvent = new ShopPostTransactionEvent(result);
        Bukkit.getPluginManager().callEvent(postTransactionEvent);

        return result;
    }

    /**
     * Action reported to the pre- and post-transaction events and stored in each
     * ShopTransactionResult.
     */
    public enum ShopAction {BUY, SELL, SELL_ALL}

    public enum MainMenuItemType {
        SHOP, SPECIAL, DUMMY
    }
}
