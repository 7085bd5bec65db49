/*
 * Handles clicks in the plugin's inventory menus and turns them into shop actions: the main shop
 * menu, the per-player amount-selection dialogs, and the paged shop inventories. onInventoryClick
 * tells these apart by comparing the clicked inventory with each known one, cancels the click so
 * no item moves, and sends it on by slot and click type. Item clicks go through clickBuy or
 * clickSell, which either open an AmountSelectionGUI stored per player UUID in the shop manager or
 * go straight to handleBuy, handleSell or handleSellAll. Those handlers check funds or stock, fire
 * a ShopTransactionEvent that may veto the trade, then move money and items, log and message the
 * player. onPlayerQuit removes the player's stored dialog from that shared map.
 */
package net.galrevan.shopgui.listeners;

import net.galrevan.shopgui.ShopGuiPlugin;
import net.galrevan.shopgui.data.Lang;
import net.galrevan.shopgui.data.Settings;
import net.galrevan.shopgui.events.ShopTransactionEvent;
import net.galrevan.shopgui.managers.ShopManager;
import net.galrevan.shopgui.objects.AmountSelectionGUI;
import net.galrevan.shopgui.objects.Shop;
import net.galrevan.shopgui.objects.ShopItem;
import net.galrevan.shopgui.utils.ItemUtils;
import net.galrevan.shopgui.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class PlayerListener implements Listener
{
    /**
     * Plugin instance that gives access to the shop and menu managers, the economy and permission
     * hooks, and logging.
     */
    private ShopGuiPlugin main;

    public PlayerListener(ShopGuiPlugin main) {
        this.main = main;
    }

    /**
     * HIGHEST priority runs this after lower-priority listeners, and ignoreCancelled = false means
     * it still runs when one of them has already cancelled the click.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = false)
    public void onInventoryClick(InventoryClickEvent e)
    {
        // The clicker is cast to Player because the economy, permission and messaging calls below
        // need a Player rather than the HumanEntity the event returns.
        Player player = (Player) e.getWhoClicked();
        if(e.getSlotType() == InventoryType.SlotType.OUTSIDE){
            return;
        }
        // The main shop menu is checked first; every click there is cancelled, including clicks in
        // the player's own inventory below it, so items cannot be moved while the menu is open.
        if(Utils.compareInventories(e.getInventory(), main.shopMenuManager.shopMenuInventory)){
            e.setCancelled(true);
            // Raw slots below the top inventory's size belong to the menu; higher raw slots are
            // the player's own inventory and do nothing.
            if(e.getRawSlot() < main.shopMenuManager.shopMenuInventory.getSize()){
                // Only a non-empty shop id for the slot opens that shop, so clicks on unused menu
                // slots are ignored.
                if(!main.shopMenuManager.getShopIdBySlot(e.getRawSlot()).isEmpty()) {
                    main.shopManager.openShopMenu(player, main.shopMenuManager.getShopIdBySlot(e.getRawSlot()));
                }
            }
            return;
        }
        else if((Settings.enableBuyGUI || Settings.enableSellGUI)
                && main.shopManager.playerAmountSelectionGUIs.containsKey(player.getUniqueId())
                && Utils.compareInventories(e.getInventory(), main.shopManager.playerAmountSelectionGUIs.get(player.getUniqueId()).getInventory())){
            // This branch is reached only when a buy or sell dialog is enabled and the player has
            // a stored dialog whose inventory matches the clicked one.
            AmountSelectionGUI gui = main.shopManager.playerAmountSelectionGUIs.get(player.getUniqueId());
            Inventory inventory = gui.getInventory();
            e.setCancelled(true);
            if(e.getRawSlot() < inventory.getSize()) {
                int slot = e.getRawSlot();
                // Fixed slots change the amount or confirm; the guards keep the amount within 1 to
                // 64 and skip any step that would pass a limit, e.g. at 5 the minus-10 slot gives
                // -5, which is below 1, so the amount stays 5, and at 60 the plus-10 slot would
                // give 70, so it stays 60.
                switch(slot) {
                    case 19:
                        if(gui.getItemAmount() - 10 >= 1) {
                            gui.setItemAmount(gui.getItemAmount() - 10);
                        }
                        break;

                    case 20:
                        if(gui.getItemAmount() - 1 >= 1) {
                            gui.setItemAmount(gui.getItemAmount() - 1);
                        }
                        break;

                    case 24:
                        if(gui.getItemAmount() + 1 <= 64) {
                            gui.setItemAmount(gui.getItemAmount() + 1);
                        }
                        break;

                    case 25:
                        if(gui.getItemAmount() + 10 <= 64) {
                            gui.setItemAmount(gui.getItemAmount() + 10);
                        }
                        break;

                    case 39:
                        if(gui.getDialogType() == ShopManager.ShopAction.BUY) {
                            // The trade uses the amount of the dialog's item stack, which is what
                            // the plus and minus slots change.
                            handleBuy(player, gui.getShop(), gui.getShopItem(), gui.getItemStack().getAmount());
                        }
                        else if(gui.getDialogType() == ShopManager.ShopAction.SELL) {
                            handleSell(player, gui.getShop(), gui.getShopItem(), gui.getItemStack().getAmount());
                        }

                        if(Settings.returnToShop) {
                            // With returnToShop set, the player goes back to the shop page stored
                            // under key 1, not to the page the dialog was opened from.
                            player.openInventory(gui.getShop().getShopInventory().get(1));
                        }
                        else{
                            player.closeInventory();
                        }
                        break;

                    case 40:
                        // The sell-all slot acts only in a SELL dialog; in a BUY dialog a click
                        // there does nothing and the dialog stays open.
                        if(gui.getDialogType() == ShopManager.ShopAction.SELL) {
                            handleSellAll(player, gui.getShop(), gui.getShopItem());
                            if(Settings.returnToShop) {
                                player.openInventory(gui.getShop().getShopInventory().get(1));
                            }
                            else{
                                player.closeInventory();
                            }
                        }
                        break;

                    // This slot leaves the dialog without a trade, going back to the shop or
                    // closing as returnToShop says.
                    case 41:
                        if(Settings.returnToShop) {
                            player.openInventory(gui.getShop().getShopInventory().get(1));
                        }
                        else{
                            player.closeInventory();
                        }
                        break;
                }
            }
            return;
        }

        // Each page of each shop is compared with the clicked inventory; the navigation branches
        // return at once, while after an item action the loops go on, and later pages act only if
        // they also match.
        for(String shopId : main.shopManager.shops.keySet())
        {
            Shop shop = main.shopManager.shops.get(shopId);
            for(int page : shop.getShopInventory().keySet())
            {
                Inventory pageInv = shop.getShopInventory().get(page);
                if(Utils.compareInventories(e.getInventory(), pageInv))
                {
                    e.setCancelled(true);

                    // Clicks in the player's own inventory under a shop page stay cancelled but do
                    // not act.
                    if(e.getRawSlot() >= pageInv.getSize()) {
                        continue;
                    }

                    // The go-back slot is checked before the paging slots, so if they share a slot
                    // going back wins; a paging slot with no previous or next page falls through
                    // to the item lookup for that slot.
                    if(Settings.enableGoBackButton
                            && e.getRawSlot() == Settings.goBackButtonSlot)
                    {
                        player.openInventory(main.shopMenuManager.shopMenuInventory);
                        return;
                    }
                    else if(e.getRawSlot() == Settings.previousPageButtonSlot
                            && shop.getShopInventory().containsKey(page - 1))
                    {
                        player.openInventory(shop.getShopInventory().get(page - 1));
                        return;
                    }
                    else if(e.getRawSlot() == Settings.nextPageButtonSlot
                            && shop.getShopInventory().containsKey(page + 1))
                    {
                        player.openInventory(shop.getShopInventory().get(page + 1));
                        return;
                    }
                    else{
                        //Nothing specific was clicked

                        if(shop.getShopItem(page, e.getRawSlot()) != null)
                        {
                            ShopItem shopItem = shop.getShopItem(page, e.getRawSlot());
                            switch(shopItem.getType())
                            {
                                case ITEM:
                                    // The placeholder is cloned so the clicked stack can be passed
                                    // on without changing the shop's placeholder; its amount is
                                    // the default trade amount, e.g. a placeholder of 16 buys 16
                                    // when no dialog is enabled.
                                    ItemStack item = shopItem.getPlaceholder().clone();

                                    // Left click buys and right click sells, swapped when
                                    // invertBuySell is set; middle click sells all, and any other
                                    // click type returns without action.
                                    switch(e.getClick())
                                    {
                                        case LEFT:
                                            if(!Settings.invertBuySell) {
                                                clickBuy(player, shop, shopItem, item);
                                            }
                                            else{
                                                clickSell(player, shop, shopItem, item);
                                            }
                                            break;

                                        case RIGHT:
                                            if(!Settings.invertBuySell) {
                                                clickSell(player, shop, shopItem, item);
                                            }
                                            else{
                                                clickBuy(player, shop, shopItem, item);
                                            }
                                            break;

                                        case MIDDLE:
                                            // Sell-all by middle click is allowed only when
                                            // enableSellAll is set.
                                            if(!Settings.enableSellAll) {
                                                return;
                                            }

                                            // A negative sell price marks an item that cannot be
                                            // sold, the same check clickSell uses.
                                            if(shopItem.getSellPrice() < 0){
                                                player.sendMessage(Lang.PREFIX + Lang.MSG_ITEM_CANNOTSELL.toString());
                                                return;
                                            }

                                            handleSellAll(player, shop, shopItem);
                                            break;

                                        default:
                                            return;
                                    }
                                    break;

                                case PERMISSION:
                                    // Permission items need the permission hook to be loaded;
                                    // without it the player gets a message and pays nothing.
                                    if(!main.permsLoaded())
                                    {
                                        player.sendMessage(Lang.PREFIX + Lang.MSG_PERMISSION_PERMISSIONSDISABLED.toString());
                                        return;
                                    }

                                    // A permission the player already has is not sold again, so
                                    // nothing is withdrawn.
                                    if(player.hasPermission(shopItem.getPermission()))
                                    {
                                        player.sendMessage(Lang.PREFIX + Lang.MSG_PERMISSION_ALREADYHAVE
                                                .toString()
                                                .replace("%permission%", shopItem.getPermission()));
                                        return;
                                    }

                                    if(!main.econ.has(player, shopItem.getBuyPrice()))
                                    {
                                        player.sendMessage(Lang.PREFIX + Lang.MSG_PERMISSION_CANNOTAFFORD.toString()
                                                .replace("%price%", Utils.formatDoubleString(shopItem.getBuyPrice()))
                                                .replace("%permission%", shopItem.getPermission()));
                                        return;
                                    }

                                    // Money is withdrawn before the permission is granted;
                                    // playerAdd is called with null as its first argument.
                                    main.econ.withdrawPlayer(player, shopItem.getBuyPrice());
                                    main.perms.playerAdd(null, player, shopItem.getPermission());

                                    player.sendMessage(Lang.PREFIX + Lang.MSG_PERMISSION_BOUGHT.toString()
                                            .replace("%price%", Utils.formatDoubleString(shopItem.getBuyPrice()))
                                            .replace("%permission%", shopItem.getPermission()));
                                    break;

                                case ENCHANTMENT:
                                    ItemStack itemInHand = player.getItemInHand();
                                    try {
                                        // A null hand item, or a NullPointerException raised while
                                        // checking whether the enchantment fits, gives the same
                                        // cannot-apply message and ends the click with no charge.
                                        if(itemInHand == null
                                                || !shopItem.getEnchantment().canEnchantItem(itemInHand)) {
                                            player.sendMessage(Lang.PREFIX + Lang.MSG_ENCHANT_CANNOTAPPLY.toString()
                                                    .replace("%enchantment%", Utils.formatEnchantmentName(shopItem.getEnchantment())));
                                            return;
                                        }
                                    }
                                    catch(NullPointerException ex){
                                        player.sendMessage(Lang.PREFIX + Lang.MSG_ENCHANT_CANNOTAPPLY.toString()
                                                .replace("%enchantment%", Utils.formatEnchantmentName(shopItem.getEnchantment())));
                                        return;
                                    }

                                    // The purchase is refused when the hand item already has this
                                    // enchantment at or above the offered level.
                                    if(itemInHand.getEnchantmentLevel(shopItem.getEnchantment()) >= shopItem.getEnchantmentLevel()) {
                                        player.sendMessage(Lang.PREFIX + Lang.MSG_ENCHANT_ALREADYAPPLIED.toString()
                                                .replace("%enchantment%", Utils.formatEnchantmentName(shopItem.getEnchantment())));
                                        return;
                                    }

                                    if(!main.econ.has(player, shopItem.getBuyPrice())) {
                                        player.sendMessage(Lang.PREFIX + Lang.MSG_ENCHANT_CANNOTAFFORD.toString()
                                                .replace("%price%", Utils.formatDoubleString(shopItem.getBuyPrice()))
                                                .replace("%enchantment%", Utils.formatEnchantmentName(shopItem.getEnchantment())));
                                        return;
                                    }

                                    main.econ.withdrawPlayer(player, shopItem.getBuyPrice());

                                    // addUnsafeEnchantment sets the enchantment at the configured
                                    // level without Bukkit's usual level and item checks,
                                    // replacing any lower level already present.
                                    itemInHand.addUnsafeEnchantment(shopItem.getEnchantment(), shopItem.getEnchantmentLevel());
                                    player.sendMessage(Lang.PREFIX + Lang.MSG_ENCHANT_BOUGHT.toString()
                                            .replace("%price%", Utils.formatDoubleString(shopItem.getBuyPrice()))
                                            .replace("%enchantment%", Utils.formatEnchantmentName(shopItem.getEnchantment())));
                                    break;

                                case COMMAND:
                                    if(!main.econ.has(player, shopItem.getBuyPrice()))
                                    {
                                        player.sendMessage(Lang.PREFIX + Lang.MSG_COMMAND_CANNOTAFFORD.toString()
                                                .replace("%price%", Utils.formatDoubleString(shopItem.getBuyPrice())));
                                        return;
                                    }

                                    main.econ.withdrawPlayer(player, shopItem.getBuyPrice());

                                    // Each configured command runs as the console after payment,
                                    // with the uppercase %PLAYER% token replaced by the buyer's
                                    // name.
                                    for(String cmd : shopItem.getCommands())
                                    {
                                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd.replace("%PLAYER%", player.getName()));
                                    }
                                    player.sendMessage(Lang.PREFIX + Lang.MSG_COMMAND_BOUGHT.toString()
                                            .replace("%price%", Utils.formatDoubleString(shopItem.getBuyPrice())));
                                    break;

                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The player's stored amount-selection dialog is dropped when they leave, so the UUID map does
     * not keep entries for players who are offline.
     */
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent e)
    {
        Player player = e.getPlayer();
        if(main.shopManager.playerAmountSelectionGUIs.containsKey(player.getUniqueId())) {
            main.shopManager.playerAmountSelectionGUIs.remove(player.getUniqueId());
        }
    }

    /**
     * Checks that the item can be bought and then either opens a BUY amount dialog or buys the
     * placeholder's amount straight away.
     */
    private void clickBuy(Player player, Shop shop, ShopItem shopItem, ItemStack item) {
        // A negative buy price marks an item that cannot be bought.
        if(shopItem.getBuyPrice() < 0){
            player.sendMessage(Lang.PREFIX + Lang.MSG_ITEM_CANNOTBUY.toString());
            return;
        }

        if(Settings.enableBuyGUI){
            AmountSelectionGUI gui = new AmountSelectionGUI(player, ShopManager.ShopAction.BUY, shop, shopItem, item);
            // The dialog is stored under the player's UUID; that entry is how later clicks find
            // the amount-selection branch of onInventoryClick.
            main.shopManager.playerAmountSelectionGUIs.put(player.getUniqueId(), gui);
            player.openInventory(gui.getInventory());
            return;
        }

        handleBuy(player, shop, shopItem, item.getAmount());
    }

    /**
     * Counterpart of clickBuy for selling: a negative sell price blocks the sale, otherwise a SELL
     * dialog is opened or the placeholder's amount is sold directly.
     */
    private void clickSell(Player player, Shop shop, ShopItem shopItem, ItemStack item) {
        if(shopItem.getSellPrice() < 0){
            player.sendMessage(Lang.PREFIX + Lang.MSG_ITEM_CANNOTSELL.toString());
            return;
        }

        if(Settings.enableSellGUI){
            AmountSelectionGUI gui = new AmountSelectionGUI(player, ShopManager.ShopAction.SELL, shop, shopItem, item);
            main.shopManager.playerAmountSelectionGUIs.put(player.getUniqueId(), gui);
            player.openInventory(gui.getInventory());
            return;
        }

        handleSell(player, shop, shopItem, item.getAmount());
    }

    /**
     * Buys amount units of the shop item: the price is checked first, then inventory space, then
     * the event, and money and items change hands only after all of these pass.
     */
    private void handleBuy(Player player, Shop shop, ShopItem shopItem, int amount) {
        // The configured item is cloned so setting the amount does not change the ShopItem's own
        // stack.
        ItemStack item = shopItem.getItem().clone();
        item.setAmount(amount);

        double price = shopItem.getBuyPriceForAmount(amount);

        if(!main.econ.has(player, price))
        {
            player.sendMessage(Lang.PREFIX + Lang.MSG_ITEM_CANNOTAFFORD.toString()
                    .replace("%amount%", String.valueOf(amount))
                    .replace("%item%", ItemUtils.getItemName(item))
                    .replace("%price%", Utils.formatDoubleString(price)));
            return;
        }

        // Items that stack need room for the whole stack as ItemUtils judges it, while unstacked
        // items need one empty slot per unit, e.g. buying 5 unstacked items needs 5 empty slots.
        if((!shopItem.isUnstack() && !ItemUtils.canCarryItem(player, item))
                || (shopItem.isUnstack() && ItemUtils.getEmptyInventorySlots(player) < amount)) {
            player.sendMessage(Lang.PREFIX + Lang.MSG_ITEM_FULLINVENTORY.toString());
            return;
        }

        // The event is called with the final amount and price. If a listener cancels it, nothing
        // changes hands.
        ShopTransactionEvent event = new ShopTransactionEvent(ShopManager.ShopAction.BUY, shopItem, amount, price, player);
        Bukkit.getPluginManager().callEvent(event);
        if(event.isCancelled()) {
            return;
        }

        // Money is withdrawn only after the event was not cancelled, so a cancelling listener
        // leaves the balance unchanged.
        main.econ.withdrawPlayer(player, price);

        // Unstacked items are added through ItemUtils.addUnstackedItem instead of
        // Inventory.addItem.
        if(shopItem.isUnstack()){
            ItemUtils.addUnstackedItem(player, item);
        }
        else{
            player.getInventory().addItem(item);
        }

        // One log line is built if either console or file logging is enabled; main.log receives it
        // in both cases.
        if(Settings.logToConsole || Settings.logToFile)
        {
            String msg = Settings.logFormatBuy
                    .replace("%player%", player.getName())
                    .replace("%amount%", String.valueOf(amount))
                    .replace("%item%", ItemUtils.getItemName(item))
                    .replace("%price%", Utils.formatDoubleString(price))
                    .replace("%shop%", shop.getId());
            main.log(msg);
        }

        // updateInventory sends the changed inventory to the client after the items were added.
        player.updateInventory();

        player.sendMessage(Lang.PREFIX + Lang.MSG_ITEM_BOUGHT.toString()
                .replace("%amount%", String.valueOf(amount))
                .replace("%item%", ItemUtils.getItemName(item))
                .replace("%price%", Utils.formatDoubleString(price)));
    }

    /**
     * Sells amount units of the shop item, at the price the ShopItem gives for that amount.
     */
    private void handleSell(Player player, Shop shop, ShopItem shopItem, int amount) {
        ItemStack item = shopItem.getItem().clone();
        item.setAmount(amount);

        double price = shopItem.getSellPriceForAmount(amount);

        // The player must hold at least amount matching items, counted by ItemUtils; otherwise
        // they get the not-enough message and nothing changes.
        if(ItemUtils.getPlayersItemAmount(player, item) < amount) {
            player.sendMessage(Lang.PREFIX + Lang.MSG_ITEM_NOTENOUGH.toString()
                    .replace("%amount%", String.valueOf(amount))
                    .replace("%item%", ItemUtils.getItemName(item)));
            return;
        }

        // The SELL event carries the final amount and price; if a listener cancels it, no items
        // are removed and nothing is paid.
        ShopTransactionEvent event = new ShopTransactionEvent(ShopManager.ShopAction.SELL, shopItem, amount, price, player);
        Bukkit.getPluginManager().callEvent(event);
        if(event.isCancelled()) {
            return;
        }

        // Items are removed before the money is deposited.
        ItemUtils.removeItemFromPlayer(player, item, amount);
        main.econ.depositPlayer(player, price);

        if(Settings.logToConsole || Settings.logToFile)
        {
            String msg = Settings.logFormatSell
                    .replace("%player%", player.getName())
                    .replace("%amount%", String.valueOf(amount))
                    .replace("%item%", ItemUtils.getItemName(item))
                    .replace("%price%", Utils.formatDoubleString(price))
                    .replace("%shop%", shop.getId());
            main.log(msg);
        }

        player.sendMessage(Lang.PREFIX + Lang.MSG_ITEM_SOLD.toString()
                .replace("%amount%", String.valueOf(amount))
                .replace("%item%", ItemUtils.getItemName(item))
                .replace("%price%", Utils.formatDoubleString(price)));
    }

    /**
     * Sells as many whole copies of the configured stack as the player holds, paying the sell
     * price scaled from the original stack size.
     */
    private void handleSellAll(Player player, Shop shop, ShopItem shopItem) {
        ItemStack item = shopItem.getItem().clone();

        // Integer division counts whole stacks only, e.g. holding 50 with a stack of 16 gives 3
        // stacks, so amount is 48 and the other 2 stay with the player.
        int stacks = ItemUtils.getPlayersItemAmount(player, item) / item.getAmount();
        int amount = stacks * item.getAmount();
        // The price is evaluated left to right as sellPrice times stack amount, divided by the
        // original stack size, times stacks, e.g. sell price 8, stack 16, original size 16 and 3
        // stacks give 8 * 16 / 16 * 3 = 24.
        double price = shopItem.getSellPrice() * item.getAmount() / shopItem.getOriginalStackSize() * stacks;

        // Holding less than one full stack gives the not-enough message, which names the stack
        // size as the needed amount.
        if(stacks < 1) {
            player.sendMessage(Lang.PREFIX + Lang.MSG_ITEM_NOTENOUGH.toString()
                    .replace("%amount%", String.valueOf(item.getAmount()))
                    .replace("%item%", ItemUtils.getItemName(item)));
            return;
        }

        // The event is typed SELL_ALL so listeners can tell it apart from a single sale, and it
        // carries the whole amount and the total price.
        ShopTransactionEvent event = new ShopTransactionEvent(ShopManager.ShopAction.SELL_ALL, shopItem, amount, price, player);
        Bukkit.getPluginManager().callEvent(event);
        if(event.isCancelled()) {
            return;
        }

        // Items are removed before the money is deposited, the same order as in handleSell.
        ItemUtils.removeItemFromPlayer(player, item, amount);
        main.econ.depositPlayer(player, price);

        if(Settings.logToConsole || Settings.logToFile)
        {
            // The log line uses the logFormatSellAll template and fills %amount% from the
            // configured stack's amount.
            String msg = Settings.logFormatSellAll
                    .replace("%player%", player.getName())
                    .replace("%amount%", String.valueOf(item.getAmount()))
                    .replace("%item%", ItemUtils.getItemName(item))
                    .replace("%price%", Utils.formatDoubleString(price))
                    .replace("%shop%", shop.getId());
            main.log(msg);
        }

        // The player's message reports the total number of items sold and the total price.
        player.sendMessage(Lang.PREFIX + Lang.MSG_ITEM_SOLDALL.toString()
                .replace("%amount%", String.valueOf(amount))
                .replace("%item%", ItemUtils.getItemName(item))
                .replace("%price%", Utils.formatDoubleString(price)));
    }
}
