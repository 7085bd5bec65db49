/*
 * Builds the chest-style shop menus from configuration and opens and closes them for players.
 * loadMainMenu fills one main-menu inventory, shared by every player, plus a slot-to-shop-id list
 * from the main config's shopMenuItems. loadShops turns each shops.yml entry into a Shop keyed by
 * its id, skipping a malformed item with a warning rather than failing the shop. openShopMenu
 * builds new page inventories on every call, adding price lore to clones of each item's
 * placeholder, and hands them with an OpenGUI record to InvUtil.openInventory. closeGui closes a
 * player's view only when its top inventory matches the main menu or a page recorded in the
 * player's OpenGUI, and mainMenuInventory stays null until loadMainMenu has run.
 */
package net.galrevan.shopgui.manager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.galrevan.shopgui.ShopGuiPlugin;
import net.galrevan.shopgui.data.Lang;
import net.galrevan.shopgui.data.Settings;
import net.galrevan.shopgui.object.GUIButton;
import net.galrevan.shopgui.object.MainMenuItem;
import net.galrevan.shopgui.object.PlayerData;
import net.galrevan.shopgui.object.Shop;
import net.galrevan.shopgui.object.ShopItem;
import net.galrevan.shopgui.object.gui.OpenGUI;
import net.galrevan.shopgui.util.EnchantmentNames;
import net.galrevan.shopgui.util.InvUtil;
import net.galrevan.shopgui.util.Util;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ShopMenuManager {
    private ShopGuiPlugin main;
    /**
     * One instance shared by all players, replaced on each loadMainMenu call; closeGui compares
     * open inventories against it.
     */
    private Inventory mainMenuInventory;
    /**
     * Holds only items that were placed in the inventory, so every recorded slot exists in
     * mainMenuInventory.
     */
    private ArrayList<MainMenuItem> mainMenuItems = new ArrayList<>();

    /**
     * Keyed by the config key exactly as written, and cleared and refilled on each loadShops call.
     */
    public HashMap<String, Shop> shops = new HashMap<>();


    public ShopMenuManager(ShopGuiPlugin main){
        this.main = main;
    }

    public Inventory getMainMenuInventory(){
        return mainMenuInventory;
    }

    public void loadMainMenu(){
        // Clearing first keeps a reload from leaving entries for items that were removed from the
        // config.
        this.mainMenuItems.clear();
        int menuSize = Settings.shopMenuSize;
        // Sizes that are not a multiple of 9 or are above 54 fall back to 9.
        if(menuSize % 9 != 0 || menuSize > 54){
            main.warning("Invalid shop menu size! Valid values are 9, 18, 27, 36, 45 and 54.");
            menuSize = 9;
        }
        mainMenuInventory = Bukkit.createInventory(null, menuSize, Util.fixColors(Settings.shopMenuName));
        ConfigurationSection shopMenuItemsCS = main.configMain.getConfig().getConfigurationSection("shopMenuItems");
        for(String itemNum : shopMenuItemsCS.getKeys(false)){
            ItemStack menuItem;
            try {
                menuItem = Util.loadItemStackFromConfig(shopMenuItemsCS, itemNum + ".item");
            } catch (IllegalArgumentException e) {
                main.warning("Error occurred when loading shopMenuItems > " + itemNum + " (config.yml), item not loaded");
                continue;
            }
            // A null item is skipped without any warning.
            if(menuItem == null) continue;
            try {
                // A slot beyond the menu size throws here; for example slot 30 in a 27-slot menu
                // gives a warning and no MainMenuItem, so that slot maps to no shop.
                mainMenuInventory.setItem(shopMenuItemsCS.getInt(itemNum + ".slot"), menuItem);
            } catch (ArrayIndexOutOfBoundsException e){
                main.warning("Slot number is bigger than the size of the inventory! (shopMenuItems > " + itemNum + ")");
                continue;
            }
            // The record is added only after placement succeeded; getString gives null when the
            // entry has no shop key.
            mainMenuItems.add(new MainMenuItem(Util.loadItemStackFromConfig(shopMenuItemsCS, itemNum + ".item"),
                    shopMenuItemsCS.getInt(itemNum + ".slot"), shopMenuItemsCS.getString(itemNum + ".shop")));
        }
    }

    /**
     * Linear search returning the first match; an empty string, not null, means no configured item
     * sits at that slot.
     */
    public String getShopIdBySlot(int slot){
        for(MainMenuItem mainMenuItem : mainMenuItems){
            if(mainMenuItem.getSlot() == slot){
                return mainMenuItem.getShopId();
            }
        }
        return "";
    }

    /**
     * Players whose data is not loaded are ignored silently; the MAIN OpenGUI carries no shop and
     * no player data.
     */
    public void openMainMenu(Player player){
        if(!main.playerManager.isPlayerLoaded(player))
            return;
        PlayerData playerData = main.playerManager.getPlayerData(player);
        InvUtil.openInventory(player, playerData,
                mainMenuInventory, new OpenGUI(OpenGUI.MenuType.MAIN, null, null));
    }

    /**
     * Each item goes through type, item, placeholder, position and prices, type-specific fields
     * and messages, and a failure at the type, item or type-specific step skips only that item.
     */
    public void loadShops(){
        shops.clear();

        ConfigurationSection shopsCS = main.configShops.getConfig().getConfigurationSection("shops");
        if (shopsCS == null) {
            main.warning("No shops found in shops.yml!");
            return;
        }

        for(String shopId : shopsCS.getKeys(false)){
            ArrayList<ShopItem> shopItems = new ArrayList<>();
            ConfigurationSection shopItemsCS = shopsCS.getConfigurationSection(shopId + ".items");
            // A shop without an items section loads with no items.
            for(String shopItemId : shopItemsCS == null ? Collections.<String>emptySet() : shopItemsCS.getKeys(false)){
                ItemType type = null;
                try {
                    // A missing type makes getString return null, so toUpperCase throws
                    // NullPointerException; an unknown name makes valueOf throw; both are caught.
                    // For example "item" becomes ITEM, while "potion" is skipped.
                    type = ItemType.valueOf(shopItemsCS.getString(shopItemId + ".type").toUpperCase());
                } catch (NullPointerException|IllegalArgumentException e){
                    main.warning("Invalid or missing item type specified for item " + shopId + " > " + shopItemId + " (shops.yml), item not loaded");
                    continue;
                }
                ItemStack item;
                try {
                    item = Util.loadItemStackFromConfig(shopItemsCS, shopItemId + ".item");
                } catch (IllegalArgumentException e) {
                    main.warning("Error occurred when loading " + shopId + " > " + shopItemId + " (shops.yml), item not loaded");
                    continue;
                }
                // The placeholder is what the menu shows; without one, or when it fails to parse,
                // a clone of the real item is used.
                ItemStack placeholder = null;
                if(shopItemsCS.getString(shopItemId + ".placeholder") != null){
                    try {
                        placeholder = Util.loadItemStackFromConfig(shopItemsCS, shopItemId + ".placeholder");
                    }catch(IllegalArgumentException e){
                        placeholder = item.clone();
                    }
                }else {
                    placeholder = item.clone();
                }

                // A missing page means page 1; a missing slot reads as 0.
                int page = shopItemsCS.getInt(shopItemId + ".page", 1);
                int slot = shopItemsCS.getInt(shopItemId + ".slot");
                boolean disableStack = shopItemsCS.getBoolean(shopItemId + ".unstack", false);

                // The default of -1 marks the item as not buyable or not sellable; addShopLore
                // treats any negative price that way.
                double buyPrice = shopItemsCS.getDouble(shopItemId + ".buyPrice", -1);
                double sellPrice = shopItemsCS.getDouble(shopItemId + ".sellPrice", -1);
                // The last argument is the stack amount of the configured item.
                ShopItem shopItem = new ShopItem(shopItemId, item, placeholder, type, disableStack, page, slot, buyPrice, sellPrice, item.getAmount());

                switch(type) {
                    case ITEM:
                        shopItem.setStripMeta(shopItemsCS.getBoolean(shopItemId + ".stripItemMeta", false));
                        // A maxStackSize of 16 gives 16, while a missing, zero or negative value
                        // gives -1.
                        shopItem.setItemStackSizeCappedAt((shopItemsCS.getInt(shopItemId + ".maxStackSize") > 0 ? shopItemsCS.getInt(shopItemId + ".maxStackSize") : -1));
                        break;
                    case PERMISSION:
                        // continue inside the switch moves on to the next item, so the item is
                        // never added.
                        if (!main.permsLoaded()) {
                            main.warning("Permissions are not enabled, item " + shopId + " > " + shopItemId + " not loaded");
                            continue;
                        }
                        List<String> perms = new ArrayList<>();
                        // A single permission key takes precedence over the permissions list; with
                        // neither, the item is skipped.
                        if(shopItemsCS.getString(shopItemId + ".permission") != null){
                            perms.add(shopItemsCS.getString(shopItemId + ".permission"));
                        }else if(!shopItemsCS.getStringList(shopItemId + ".permissions").isEmpty()){
                            perms.addAll(shopItemsCS.getStringList(shopItemId + ".permissions"));
                        }else{
                            main.warning("Missing permission for item " + shopId + " > " + shopItemId + ", item not loaded");
                            continue;
                        }
                        shopItem.setPermissions(perms);
                        shopItem.setForce(shopItemsCS.getBoolean(shopItemId + ".force"));
                        break;
                    case ENCHANTMENT:
                        Enchantment enchantment;
                        int enchantmentLevel, enchantmentStackSizeLimit;
                        try {
                            enchantment = EnchantmentNames.getEnchantment(shopItemsCS.getString(shopItemId + ".enchantment"));
                            // getInt does not throw for a missing key, so a missing level or limit
                            // reads as 0 instead of reaching the catch.
                            enchantmentLevel = shopItemsCS.getInt(shopItemId + ".enchantmentLevel");
                            enchantmentStackSizeLimit = shopItemsCS.getInt(shopItemId + ".enchantmentStackSizeLimit");
                        } catch (NullPointerException|IllegalArgumentException e) {
                            main.warning("Missing or invalid enchantment type/level for item " + shopId + " > " + shopItemId + ", item not loaded");
                            continue;
                        }
                        // An enchantment name that EnchantmentNames cannot resolve comes back
                        // null, so the item is skipped.
                        if(enchantment == null){
                            main.warning("Missing or invalid enchantment type/level for item " + shopId + " > " + shopItemId + ", item not loaded");
                            continue;
                        }
                        shopItem.setEnchantment(enchantment);
                        shopItem.setEnchantmentLevel(enchantmentLevel);
                        shopItem.setEnchantmentStackSizeLimit(enchantmentStackSizeLimit);
                        break;
                    case COMMAND:
                        List<String> commands;
                        try {
                            commands = shopItemsCS.getStringList(shopItemId + ".commands");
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
                        // runAsBuyer defaults to false when absent.
                        shopItem.setRunCommandsAsBuyer(shopItemsCS.getBoolean(shopItemId + ".runAsBuyer"));
                        break;
                }

                // Each message is set only when present in the config, so otherwise ShopItem keeps
                // whatever it had.
                if (shopItemsCS.getString(shopItemId + ".messageBuy") != null) {
                    shopItem.setMessageBuy(shopItemsCS.getString(shopItemId + ".messageBuy"));
                }
                if (shopItemsCS.getString(shopItemId + ".messageSell") != null) {
                    shopItem.setMessageSell(shopItemsCS.getString(shopItemId + ".messageSell"));
                }
                if (shopItemsCS.getString(shopItemId + ".messageSellAll") != null) {
                    shopItem.setMessageSellAll(shopItemsCS.getString(shopItemId + ".messageSellAll"));
                }
                // Only items that passed every check reach the list, in the order of their config
                // keys.
                shopItems.add(shopItem);
            }
            int size = 54;
            // A missing or zero size means 54; any size not a multiple of 9 or above 54 also falls
            // back to 54.
            if(shopsCS.getInt(shopId + ".size") == 0){
                size = 54;
            }else if(shopsCS.getInt(shopId + ".size") % 9 != 0 || shopsCS.getInt(shopId + ".size") > 54){
                main.warning("Invalid shop size (" + shopId + ")! Valid values are 9, 18, 27, 36, 45 and 54.");
                size = 54;
            }else{
                // For example a size of 45 is used as is, while 20 or 63 gives a warning and 54.
                size = shopsCS.getInt(shopId + ".size");
            }

            // Page numbers map to colour-fixed titles that the Shop uses for per-page names.
            Map<Integer, String> namePerPage = new HashMap<>();
            if(shopsCS.getConfigurationSection(shopId+".namePerPage")!=null){
                for(String page : shopsCS.getConfigurationSection(shopId+".namePerPage").getKeys(false)){
                    namePerPage.put(Integer.valueOf(page), Util.fixColors(shopsCS.getConfigurationSection(shopId+".namePerPage").getString(page)));
                }
            }
            Shop shop = new Shop(shopId, Util.fixColors(shopsCS.getString(shopId + ".name")), namePerPage, size, shopsCS.getBoolean(shopId + ".enablePerItemPermissions", false),
                    shopsCS.getBoolean(shopId + ".denyDirectAccess", false), shopItems);

            // Each button block follows one pattern: a shop-level item overrides the global
            // Settings button, falling back to a clone of the global item when loading throws or
            // returns null. Cloning keeps edits to the shop's button off the shared default.
            if (shopsCS.get(shopId + ".buttons.goBack") != null) {
                ItemStack goBackItem;
                try {
                    goBackItem = Util.loadItemStackFromConfig(shopsCS, shopId + ".buttons.goBack.item");
                } catch (NullPointerException | IllegalArgumentException e) {
                    goBackItem = Settings.buttonGoBack.getItem().clone();
                }
                if (goBackItem == null) {
                    goBackItem = Settings.buttonGoBack.getItem().clone();
                }
                // Testing get for null tells a missing slot apart from slot 0, which getInt alone
                // would also return for a missing key.
                int slot = shopsCS.get(shopId + ".buttons.goBack.slot") == null ? Settings.buttonGoBack.getSlot() : shopsCS.getInt(shopId + ".buttons.goBack.slot");
                shop.setButtonGoBack(new GUIButton(goBackItem, slot));
            }
            // Same override and fallback pattern as goBack, using the global previous-page button.
            if (shopsCS.get(shopId + ".buttons.previousPage") != null) {
                ItemStack previousPageItem;
                try {
                    previousPageItem = Util.loadItemStackFromConfig(shopsCS, shopId + ".buttons.previousPage.item");
                } catch (NullPointerException | IllegalArgumentException e) {
                    previousPageItem = Settings.buttonPreviousPage.getItem().clone();
                }
                if (previousPageItem == null) {
                    previousPageItem = Settings.buttonPreviousPage.getItem().clone();
                }
                int slot = shopsCS.get(shopId + ".buttons.previousPage.slot") == null ? Settings.buttonPreviousPage.getSlot() : shopsCS.getInt(shopId + ".buttons.previousPage.slot");
                shop.setButtonPreviousPage(new GUIButton(previousPageItem, slot));
            }
            // Same override and fallback pattern as goBack, using the global next-page button.
            if (shopsCS.get(shopId + ".buttons.nextPage") != null) {
                ItemStack nextPageItem;
                try {
                    nextPageItem = Util.loadItemStackFromConfig(shopsCS, shopId + ".buttons.nextPage.item");
                } catch (NullPointerException | IllegalArgumentException e) {
                    nextPageItem = Settings.buttonNextPage.getItem().clone();
                }
                if (nextPageItem == null) {
                    nextPageItem = Settings.buttonNextPage.getItem().clone();
                }
                int slot = shopsCS.get(shopId + ".buttons.nextPage.slot") == null ? Settings.buttonNextPage.getSlot() : shopsCS.getInt(shopId + ".buttons.nextPage.slot");
                shop.setButtonNextPage(new GUIButton(nextPageItem, slot));
            }
            shops.put(shopId, shop);
        }
    }

    /**
     * Matches ids ignoring case, unlike the exact containsKey lookup in openShopMenu; for example
     * "Blocks" finds a shop stored as "blocks" here, but openShopMenu reports it as invalid.
     */
    public Shop getShopById(String id){
        for(Shop shop : shops.values()){
            if(shop.getId().equalsIgnoreCase(id)){
                return shop;
            }
        }
        return null;
    }

    /**
     * Edits the given stack in place, so callers pass a clone of the stored placeholder.
     */
    private void addShopLore(ItemStack item, ItemType itemType, double buyPrice, double sellPrice){
        ItemMeta itemMeta = item.getItemMeta();

        List<String> loreFormat = null;
        switch (itemType) {
            case ITEM:
                // Each case copies the Settings list, so removing and rewriting lines below leaves
                // the shared format unchanged.
                loreFormat = new ArrayList<>(Settings.shopItemLoreFormatItem);
                break;
            case PERMISSION:
                loreFormat = new ArrayList<>(Settings.shopItemLoreFormatPermission);
                break;
            case ENCHANTMENT:
                loreFormat = new ArrayList<>(Settings.shopItemLoreFormatEnchantment);
                break;
            case COMMAND:
                loreFormat = new ArrayList<>(Settings.shopItemLoreFormatCommand);
                break;
        }
        if(loreFormat == null) return;


        // Negative prices show as "-"; for example buy -1 and sell 2.5 give "-" and the formatted
        // 2.5.
        String buyString = buyPrice < 0 ? "-" : Util.formatDoubleString(buyPrice);
        String sellString = sellPrice < 0 ? "-" : Util.formatDoubleString(sellPrice);

        // Removal goes through the iterator so the list can shrink while it is being walked.
        Iterator<String> itr = loreFormat.iterator();
        while(itr.hasNext()) {
            String line = itr.next();
            // Matching is done in lower case, so a line containing "%BUY%" is also hidden, even
            // though the replacement below matches only the exact lower-case placeholder.
            if(Settings.hideBuyPriceForUnbuyable && buyPrice < 0 && line.toLowerCase().contains("%buy%")){
                itr.remove();
                continue;
            }
            // When the item cannot be sold, sell-all lines go too, matched either by placeholder
            // or by text containing "sell all" or "sellall".
            if(Settings.hideSellPriceForUnsellable && sellPrice < 0 && (line.toLowerCase().contains("%sell%") || line.toLowerCase().contains("%sellall%")
                    || line.toLowerCase().contains("sell all") || line.toLowerCase().contains("sellall"))){
                itr.remove();
            }
        }

        // Only %buy% and %sell% are replaced here; colour codes are applied after the replacement.
        for(int line = 0; line < loreFormat.size(); line++){
            loreFormat.set(line, Util.fixColors(loreFormat.get(line).replace("%buy%", buyString)
                    .replace("%sell%", sellString)));
        }

        //Add lore format
        if(itemMeta.hasLore()){
            // Existing lore is kept and the price lines are appended below it.
            List<String> lore = itemMeta.getLore();
            lore.addAll(loreFormat);
            itemMeta.setLore(lore);
        }else{
            itemMeta.setLore(loreFormat);
        }

        // getItemMeta returns a copy in Bukkit, so without setItemMeta none of the lore changes
        // would reach the item.
        item.setItemMeta(itemMeta);
    }

    public void openShopMenu(Player player, PlayerData playerData, String shopId, boolean denyDirectOpen){
        // Opens the first page.
        openShopMenu(player, playerData, shopId, 1, denyDirectOpen);
    }

    public void openShopMenu(Player player, PlayerData playerData, String shopId, int page, boolean denyDirectOpen){
        // Lookup by exact key; an unknown id sends the invalid-shop message with the id in place
        // of %shop%.
        if(!shops.containsKey(shopId)){
            player.sendMessage(Lang.PREFIX + Lang.MSG_INVALIDSHOP.toString().replace("%shop%", shopId));
            return;
        }
        openShopMenu(player, playerData, shops.get(shopId), page, denyDirectOpen);
    }

    public void openShopMenu(Player player, PlayerData playerData, Shop shop, boolean denyDirectOpen){
        openShopMenu(player, playerData, shop, 1, denyDirectOpen);
    }

    /**
     * Checks run in order: player data loaded, direct-access denial, then the per-shop permission,
     * and each failure sends a message and stops.
     */
    public void openShopMenu(Player player, PlayerData playerData, Shop shop, int page, boolean denyDirectOpen){
        if (!main.playerManager.isPlayerLoaded(player)) {
            player.sendMessage(Lang.PREFIX + Lang.MSG_NOTLOADED.toString());
            return;
        }
        if (denyDirectOpen && shop.isDenyDirectAccess()) {
            // %page% in the shop name is always replaced with "1" here, whatever page was asked
            // for.
            player.sendMessage(Lang.PREFIX + Lang.MSG_NODIRECTACCESSTOSHOP.toString().replace("%shop%", shop.getName(page).replace("%page%", "1")));
            return;
        }
        PlayerData loadedPlayerData = main.playerManager.getPlayerData(player);
        // The node is built from the shop id, so shop "blocks" needs shopguiplus.shop.blocks.
        if (!player.hasPermission("shopguiplus.shop." + shop.getId())) {
            player.sendMessage(Lang.PREFIX + Lang.MSG_NOACCESSTOSHOP.toString().replace("%shop%", shop.getName(page).replace("%page%", "1")));
            return;
        }
        // Inventories exist only for pages that hold at least one item, and each is titled with
        // %page% filled in and cut to 32 characters. Items on pages 1 and 3 give two inventories
        // and no page 2.
        HashMap<Integer, Inventory> pages = new HashMap<>();
        for(ShopItem shopItem : shop.getShopItems()){
            int itemPage = shopItem.getPage();
            int itemSlot = shopItem.getSlot();
            if(!pages.containsKey(itemPage)){
                String shopName = shop.getName(itemPage).replace("%page%", String.valueOf(itemPage));
                if(shopName.length() > 32) shopName = shopName.substring(0,32);
                pages.put(itemPage, Bukkit.createInventory(null, shop.getSize(), shopName));
            }
            // Cloning keeps lore from piling up on the stored placeholder each time the shop is
            // opened.
            ItemStack item = shopItem.getPlaceholder().clone();
            addShopLore(item, shopItem.getType(), shopItem.getBuyPrice(), shopItem.getSellPrice());
            try{
                pages.get(itemPage).setItem(itemSlot, item);
            }catch(ArrayIndexOutOfBoundsException e){
                main.warning("Slot number is bigger than the size of the inventory! (shop > " + shop.getId() + " > " + shopItem.getId() + ")");
                continue;
            }
        }
        // Runs after all items are placed. Go back goes on every page, while previous and next
        // appear only when the neighbouring page exists; with pages 1 and 3, neither gets them.
        for(int pageNumber : pages.keySet()){
            shop.getButtonGoBack().setInInventory(pages.get(pageNumber));
            if(pages.containsKey(pageNumber-1)){
                shop.getButtonPreviousPage().setInInventory(pages.get(pageNumber));
            }
            if(pages.containsKey(pageNumber+1)){
                shop.getButtonNextPage().setInInventory(pages.get(pageNumber));
            }
        }

        // The OpenGUI holds the playerData passed in, while openInventory gets the data fetched
        // from the player manager.
        OpenGUI newOpenGui = new OpenGUI(OpenGUI.MenuType.SHOP, shop, playerData);
        newOpenGui.setShopInventory(pages);
        newOpenGui.setCurrentPage(page);

        // The page argument picks which built inventory is shown; the whole page map stays in the
        // OpenGUI.
        InvUtil.openInventory(player, loadedPlayerData, pages.get(page), newOpenGui);
    }

    public void closeAllGuis(){
        // Applies closeGui to every online player, so only views belonging to this manager are
        // closed.
        for(Player player : Bukkit.getOnlinePlayers()){
            closeGui(player);
        }
    }

    public void closeGui(Player player){
        if (!main.playerManager.isPlayerLoaded(player)) {
            return;
        }
        if(player.getOpenInventory().getTopInventory() == null) {
            return;
        }
        Inventory topInven = player.getOpenInventory().getTopInventory();

        // The main menu is a single shared inventory, so one comparison identifies it.
        if (InvUtil.compareInventories(topInven, mainMenuInventory)) {
            player.closeInventory();
            return;
        }

        PlayerData playerData = main.playerManager.getPlayerData(player);
        // Without a recorded OpenGUI the view is not one of this manager's shop pages.
        if (!playerData.hasOpenGui()) return;

        // Each page built for the player's current shop is compared, and the first match closes
        // the view.
        for (int pageNumber : playerData.getOpenGui().getShopInventory().keySet()) {
            if (InvUtil.compareInventories(topInven, playerData.getOpenGui().getShopInventory().get(pageNumber))) {
                player.closeInventory();
                break;
            }
        }
    }

    /**
     * The type decides which type-specific fields loadShops reads and which lore format
     * addShopLore uses.
     */
    public enum ItemType{
        ITEM,
        PERMISSION,
        ENCHANTMENT,
        COMMAND
    }

    public enum ShopAction{
        BUY,
        SELL,
        SELL_ALL
    }
}
