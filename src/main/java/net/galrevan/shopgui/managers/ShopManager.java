/*
 * Loads every shop defined under the shops section of the shop config into shop objects, each
 * holding its parsed items and one inventory per page, then opens those inventories for players.
 * loadShops rebuilds the shops map from scratch: for each item it parses the type, the delivered
 * item and a display copy with price lore, places the display copy in its page inventory and
 * attaches type-specific data. Page navigation and back buttons are added only after all items of
 * a shop are placed. openShopMenu and getShopById read the map that the last loadShops call
 * filled.
 */
package net.galrevan.shopgui.managers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.galrevan.shopgui.ShopGuiPlugin;
import net.galrevan.shopgui.data.Lang;
import net.galrevan.shopgui.data.Settings;
import net.galrevan.shopgui.objects.AmountSelectionGUI;
import net.galrevan.shopgui.objects.Shop;
import net.galrevan.shopgui.objects.ShopItem;
import net.galrevan.shopgui.utils.EnchantmentNames;
import net.galrevan.shopgui.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ShopManager {

    private ShopGuiPlugin main;

    /**
     * Keyed by the shop's config key, which is also the id used in the shop permission node and in
     * lookups.
     */
    public HashMap<String, Shop> shops = new HashMap<>();

    public HashMap<UUID, AmountSelectionGUI> playerAmountSelectionGUIs = new HashMap<>();

    public ShopManager(ShopGuiPlugin main) {
        this.main = main;
    }

    /**
     * Clearing first means a reload also drops shops that were removed from the config; with no
     * shops section the map stays empty.
     */
    public void loadShops() {
        shops.clear();

        ConfigurationSection shopsSection = main.configShops.getConfig().getConfigurationSection("shops");
        if (shopsSection == null) {
            main.warning("No shops found in shops.yml!");
            return;
        }

        for (String shopId : shopsSection.getKeys(false)) {
            List<ShopItem> shopItems = new ArrayList<>();
            ConfigurationSection shopItemsSection = shopsSection.getConfigurationSection(shopId + ".items");
            // Page number to inventory, created lazily when the first item for that page is met,
            // so only pages that have items get an inventory.
            HashMap<Integer, Inventory> multiPageInventories = new HashMap<>();

            // A shop without an items section loads with no items.
            for (String shopItemId : shopItemsSection == null ? Collections.<String>emptySet() : shopItemsSection.getKeys(false)) {
                ItemType itemType = null;
                try {
                    // Upper-casing lets "command" match COMMAND; a missing type key gives null, so
                    // toUpperCase throws the NullPointerException caught below.
                    itemType = ItemType.valueOf(shopItemsSection.getString(shopItemId + ".type").toUpperCase());
                } catch (NullPointerException | IllegalArgumentException e) {
                    main.warning("Invalid or missing item type specified for item " + shopId + " > " + shopItemId +
                            ", item not loaded");
                    continue;
                }

                ItemStack itemStack = null;
                try {
                    itemStack = Utils.loadItemStackFromConfig(shopItemsSection, shopItemId + ".item");
                } catch (IllegalArgumentException e) {
                    main.warning("Error occurred when loading " + shopId + " > " + shopItemId + ", item not loaded");
                    continue;
                }

                ItemStack placeholderItem = null;
                // The placeholder is what players see, while itemStack is what the ShopItem keeps;
                // without a placeholder, or if it fails to load, a clone of the real item is shown
                // instead.
                if (shopItemsSection.getString(shopItemId + ".placeholder") != null) {
                    try {
                        placeholderItem = Utils.loadItemStackFromConfig(shopItemsSection, shopItemId + ".placeholder");
                    } catch (IllegalArgumentException e) {
                        placeholderItem = itemStack.clone();
                    }
                } else {
                    placeholderItem = itemStack.clone();
                }

                // Lore is added to a further clone so the placeholder stored in the ShopItem stays
                // free of price lines.
                ItemStack displayItem = placeholderItem.clone();
                addShopLore(displayItem, itemType, shopItemsSection, shopItemId);

                // Items without a page go on page 1, and items without a slot default to slot 0.
                int page = shopItemsSection.getInt(shopItemId + ".page", 1);
                int slot = shopItemsSection.getInt(shopItemId + ".slot");
                boolean unstack = shopItemsSection.getBoolean(shopItemId + ".unstack", false);
                if (!multiPageInventories.containsKey(page)) {
                    // The title is built per page, so a name such as "Blocks %page%" becomes
                    // "Blocks 2" for page 2; the size, by contrast, is the same for every page of
                    // the shop.
                    String shopName = Utils.fixColors(shopsSection.getString(shopId + ".name").replace("%page%", String.valueOf(page)));

                    //trim shop name to 32 characters
                    if (shopName.length() > 32) {
                        shopName = shopName.substring(0, 32);
                    }

                    int size = 0;
                    // A size of 0 (or a missing size), sizes that are not a multiple of 9 and sizes
                    // above 54 all fall back to 54.
                    if (shopsSection.getInt(shopId + ".size") == 0) {
                        size = 54;
                    } else if (shopsSection.getInt(shopId + ".size") % 9 != 0 || shopsSection.getInt(shopId + ".size") > 54) {
                        main.warning("Invalid shop size (" + shopId + ")! Valid values are 9, 18, 27, 36, 45 and 54.");
                        size = 54;
                    } else {
                        size = shopsSection.getInt(shopId + ".size");
                    }

                    // A null holder makes it an inventory not owned by any block or entity.
                    multiPageInventories.put(page, Bukkit.createInventory(null, size, shopName));
                }

                try {
                    // A slot beyond the inventory size skips the item, but the page inventory
                    // created above is kept.
                    multiPageInventories.get(page).setItem(slot, displayItem);
                } catch (ArrayIndexOutOfBoundsException e) {
                    main.warning("Slot number is bigger than the size of the inventory! (shopMenu > " + shopId +
                            " > " + shopItemId + ")");
                    continue;
                }

                // Prices are passed as read, so a negative value carries through unchanged; the
                // amount comes from the real item's stack size.
                ShopItem shopItem = new ShopItem(itemStack, placeholderItem, itemType, unstack, page, slot,
                        shopItemsSection.getDouble(shopItemId + ".buyPrice"),
                        shopItemsSection.getDouble(shopItemId + ".sellPrice"),
                        itemStack.getAmount()
                );
                // ITEM needs no extra data, so it has no case and goes straight to being added.
                switch (itemType) {
                    case COMMAND:
                        List<String> commands;
                        try {
                            commands = shopItemsSection.getStringList(shopItemId + ".commands");
                        } catch (NullPointerException e) {
                            main.warning("Missing commands for item " + shopId + " > " + shopItemId + ", item not loaded");
                            continue;
                        }
                        // A missing key reads as an empty list, which is missing commands as well.
                        if (commands.isEmpty()) {
                            main.warning("Missing commands for item " + shopId + " > " + shopItemId + ", item not loaded");
                            continue;
                        }

                        shopItem.setCommands(commands);
                        break;
                    case ENCHANTMENT:
                        Enchantment enchantment;
                        int enchantmentLevel;
                        try {
                            enchantment = EnchantmentNames.getEnchantment(shopItemsSection.getString(shopItemId + ".enchantment"));
                            // A missing level reads as 0 rather than failing.
                            enchantmentLevel = shopItemsSection.getInt(shopItemId + ".enchantmentLevel");
                        } catch (NullPointerException | IllegalArgumentException e) {
                            main.warning("Missing or invalid enchantment type/level for item " + shopId + " > " + shopItemId + ", item not loaded");
                            continue;
                        }

                        // A name the lookup cannot resolve gives null here instead of an
                        // exception, so it needs its own check.
                        if (enchantment == null) {
                            main.warning("Missing or invalid enchantment type/level for item " + shopId + " > " + shopItemId + ", item not loaded");
                            continue;
                        }

                        shopItem.setEnchantment(enchantment);
                        shopItem.setEnchantmentLevel(enchantmentLevel);
                        break;
                    case PERMISSION:
                        // Permission items are dropped entirely while permissions are not loaded.
                        if (!main.permsLoaded()) {
                            main.warning("Permissions are not enabled, item " + shopId + " > " + shopItemId + " not loaded");
                            continue;
                        }
                        String permission;
                        try {
                            // requireNonNull turns a missing permission key into the
                            // NullPointerException handled just below.
                            permission = Objects.requireNonNull(shopItemsSection.getString(shopItemId + ".permission"));
                        } catch (NullPointerException e) {
                            main.warning("Missing permission for item " + shopId + " > " + shopItemId + ", item not loaded");
                            continue;
                        }

                        shopItem.setPermission(permission);
                        break;
                }

                shopItems.add(shopItem);
            }

            // This runs after every item is placed, so a button replaces any item already in its
            // slot. Neighbours are found by key, so pages {1, 2, 3} give page 1 a next button,
            // page 2 both and page 3 a previous button, while pages 1 and 3 alone get neither.
            for (int page : multiPageInventories.keySet()) {
                if (Settings.enableGoBackButton) {
                    try {
                        // A button slot outside a smaller inventory is silently left out for that
                        // page.
                        multiPageInventories.get(page).setItem(Settings.goBackButtonSlot, Settings.goBackButtonItem);
                    } catch (ArrayIndexOutOfBoundsException ignored) {
                    }
                }
                if (multiPageInventories.containsKey(page - 1)) {
                    try {
                        multiPageInventories.get(page).setItem(Settings.previousPageButtonSlot, Settings.previousPageItem);
                    } catch (ArrayIndexOutOfBoundsException ignored) {
                    }
                }
                if (multiPageInventories.containsKey(page + 1)) {
                    try {
                        multiPageInventories.get(page).setItem(Settings.nextPageButtonSlot, Settings.nextPageItem);
                    } catch (ArrayIndexOutOfBoundsException ignored) {
                    }
                }
            }

            shops.put(shopId, new Shop(
                    shopId,
                    Utils.fixColors(shopsSection.getString(shopId + ".name")),
                    shopItems,
                    multiPageInventories
            ));
        }
    }

    /**
     * Returns null for an unknown id, which callers must check.
     */
    public Shop getShopById(String id) {
        if (!shops.containsKey(id)) {
            return null;
        }

        return shops.get(id);
    }

    /**
     * Picks the lore template for the item type and appends it, with prices filled in, below any
     * lore the item already has. The template is copied into a new list so the shared Settings
     * lists are never changed.
     */
    private void addShopLore(ItemStack itemStack, ItemType itemType, ConfigurationSection config, String shopItemId) {
        ItemMeta meta = itemStack.getItemMeta();
        List<String> lore = null;

        switch (itemType) {
            case COMMAND:
                lore = new ArrayList<>(Settings.shopItemLoreFormatCommand);
                break;
            case ENCHANTMENT:
                lore = new ArrayList<>(Settings.shopItemLoreFormatEnchantment);
                break;
            case PERMISSION:
                lore = new ArrayList<>(Settings.shopItemLoreFormatPermission);
                break;
            case ITEM:
                lore = new ArrayList<>(Settings.shopItemLoreFormatItem);
                break;
        }

        if (lore == null) {
            return;
        }

        double buy = config.getDouble(shopItemId + ".buyPrice");
        double sell = config.getDouble(shopItemId + ".sellPrice");
        // A negative price marks the item as not buyable or not sellable and is shown as "-".
        String buyPrice = (buy < 0) ? "-" : Utils.formatDoubleString(buy);
        String sellPrice = (sell < 0) ? "-" : Utils.formatDoubleString(sell);
        Iterator<String> it = lore.iterator();
        while (it.hasNext()) {
            String line = it.next();
            // When the hide options are on, whole template lines that mention an unavailable price
            // are removed before placeholders are filled.
            if (Settings.hideBuyPriceForUnbuyable && (buy < 0) && line.contains("%buy%")) {
                it.remove();
            } else if (Settings.hideSellPriceForUnsellable && (sell < 0) && line.contains("%sell%")) {
                it.remove();
            }
        }

        for (int i = 0; i < lore.size(); i++) {
            // Colour codes are translated after substitution, so they also apply within the price
            // text.
            lore.set(i, Utils.fixColors(lore.get(i).replace("%buy%", buyPrice).replace("%sell%", sellPrice)));
        }

        if (meta.hasLore()) {
            List<String> existingLore = meta.getLore();
            // New lines go after the existing ones, so custom lore from the config stays on top.
            existingLore.addAll(lore);

            meta.setLore(existingLore);
        } else {
            meta.setLore(lore);
        }

        itemStack.setItemMeta(meta);
    }

    public void openShopMenu(Player player, String shopId) {
        openShopMenu(player, shopId, 1);
    }

    /**
     * The page must be a key of the shop's inventory map; the one-argument form always asks for
     * page 1.
     */
    public void openShopMenu(Player player, String shopId, int page) {
        Shop shop = main.shopManager.getShopById(shopId);
        if (shop != null) {
            // Access is checked per shop through the node "shopguiplus.shop." followed by the shop
            // id.
            if (player.hasPermission("shopguiplus.shop." + shop.getId())) {
                player.openInventory(shop.getShopInventory().get(page));
            } else {
                player.sendMessage(Lang.PREFIX + Lang.MSG_NOACCESSTOSHOP.toString().replace("%shop%", shop.getName()));
            }
            return;
        }

        // Reached only when no shop with that id was loaded.
        player.sendMessage(Lang.PREFIX + Lang.MSG_INVALIDSHOP.toString().replace("%shop%", shopId));
    }

    /**
     * Parsed case-insensitively from each item's type key; it chooses the lore template and the
     * extra data loaded.
     */
    public enum ItemType {
        ITEM,
        PERMISSION,
        ENCHANTMENT,
        COMMAND
    }

    public enum ShopAction {
        BUY,
        SELL,
        SELL_ALL
    }
}
