/*
 * Routes player joins, quits and inventory events into the shop GUI state kept for each player.
 * Joining loads that data through the player manager and quitting unloads it. The close and click
 * handlers act only when the data is loaded and a GUI is recorded as open. A click is cancelled,
 * throttled by a cooldown, then sent by the open GUI's menu type to a handler for a shop page, a
 * single or bulk amount selection screen, or the main menu. Those handlers open further GUIs
 * through InventoryUtils or hand buying and selling to the shop manager, except enchantment and
 * permission purchases, which run here between pre- and post-transaction events.
 */
package net.galrevan.shopgui.listener;

import net.galrevan.shopgui.ShopGuiPlugin;
import net.galrevan.shopgui.config.Lang;
import net.galrevan.shopgui.config.Settings;
import net.galrevan.shopgui.core.BInventoryHolder;
import net.galrevan.shopgui.database.Callback;
import net.galrevan.shopgui.event.ShopPostTransactionEvent;
import net.galrevan.shopgui.event.ShopPreTransactionEvent;
import net.galrevan.shopgui.exception.player.PlayerDataNotLoadedException;
import net.galrevan.shopgui.gui.click.GuiClickAction;
import net.galrevan.shopgui.gui.element.button.GuiButton;
import net.galrevan.shopgui.gui.gui.AmountSelectionBulkGui;
import net.galrevan.shopgui.gui.gui.AmountSelectionGui;
import net.galrevan.shopgui.gui.gui.OpenGui;
import net.galrevan.shopgui.gui.gui.ShopGui;
import net.galrevan.shopgui.permission.PermissionManager;
import net.galrevan.shopgui.player.PlayerData;
import net.galrevan.shopgui.shop.MainMenuItem;
import net.galrevan.shopgui.shop.Shop;
import net.galrevan.shopgui.shop.ShopManager;
import net.galrevan.shopgui.shop.ShopManager.ShopAction;
import net.galrevan.shopgui.shop.ShopTransactionResult;
import net.galrevan.shopgui.shop.item.ShopItem;
import net.galrevan.shopgui.shop.item.ShopItemPermission;
import net.galrevan.shopgui.shop.item.ShopItemType;
import net.galrevan.shopgui.sound.SoundAction;
import net.galrevan.shopgui.util.ChatUtils;
import net.galrevan.shopgui.util.InventoryUtils;
import net.galrevan.shopgui.util.ItemUtils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class PlayerListener implements Listener {

    /**
     * Plugin instance through which every handler reaches the player, shop and sound managers and
     * the permission and logging hooks; it is assigned once, in the constructor.
     */
    private ShopGuiPlugin main;

    public PlayerListener(ShopGuiPlugin main) {
        this.main = main;
    }

    /**
     * Starts loading the joining player's data. Both callback branches are empty, so nothing
     * reacts here to success or failure; the other handlers check isPlayerLoaded and return early
     * while the data is not available.
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        this.main.getPlayerManager().loadData(player, new Callback<PlayerData>() {
            @Override
            public void onSuccess(PlayerData result) {
            }

            @Override
            public void onFailure(PlayerData result) {
            }
        });
    }

    /**
     * Unloads the player's data on quit. Any later close or click event for this player then stops
     * at the isPlayerLoaded check.
     */
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        main.getPlayerManager().unloadData(player);
    }

    /**
     * Runs at HIGHEST priority. It clears the player's recorded open GUI when the menu is really
     * closed, so later clicks in ordinary inventories are not handled as shop clicks.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryClose(InventoryCloseEvent event) {
        Player player = (Player) event.getPlayer();

        if (!main.getPlayerManager().isPlayerLoaded(player))
            return;

        PlayerData playerData;
        // getPlayerData can still throw after the loaded check, and the checked exception is
        // handled the same way as not loaded: by returning without touching any state.
        try {
            playerData = main.getPlayerManager().getPlayerData(player);
        } catch (PlayerDataNotLoadedException e) {
            return;
        }

        // A close that happens while the player data reports a GUI switch is skipped. This keeps
        // the recorded GUI, so the next screen's clicks are still routed. Resetting it here would
        // make those clicks fail the hasOpenGui check.
        if (!playerData.hasOpenGui() || playerData.isSwitchingGui())
            return;

        // The inventory refresh runs before resetOpenGui, while playerData still holds the GUI
        // being closed.
        InventoryUtils.updateInventory(player, playerData);
        playerData.resetOpenGui();
    }

    /**
     * HIGHEST priority with ignoreCancelled false means this runs after lower-priority listeners
     * and also for clicks they already cancelled, so the shop's handling cannot be skipped by an
     * earlier cancel.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = false)
    public void onInventoryClick(InventoryClickEvent event) {
        Player player = (Player) event.getWhoClicked();
        // Raw slots number the top inventory first and continue into the player's own inventory.
        // The handlers below compare this value with the top inventory's size to ignore clicks in
        // the bottom half.
        int slot = event.getRawSlot();
        ClickType clickType = event.getClick();

        // Clicks in any inventory held by a BInventoryHolder are cancelled before the outside,
        // loaded and open-GUI checks. Items in plugin menus therefore cannot be moved even when
        // one of those checks returns early.
        if (event.getInventory().getHolder() instanceof BInventoryHolder) {
            event.setCancelled(true);
        }

        if (event.getSlotType() == InventoryType.SlotType.OUTSIDE) {
            return;
        }

        // For other inventories the event is still uncancelled at these early returns, so vanilla
        // click behaviour is untouched for players without loaded data or without an open GUI.
        if (!main.getPlayerManager().isPlayerLoaded(player))
            return;

        PlayerData playerData;
        try {
            playerData = main.getPlayerManager().getPlayerData(player);
        } catch (PlayerDataNotLoadedException e) {
            return;
        }


        if (!playerData.hasOpenGui())
            return;

        // A zero timestamp means no click has been accepted yet. Example: with a 200 ms cooldown
        // and the last accepted click at 1000, a click at 1150 is cancelled and dropped, while one
        // at 1200 goes through. Rejected clicks do not move the timestamp, so the window counts
        // from the last accepted click.
        if (playerData.getLastGuiClick() != 0 && System.currentTimeMillis() - playerData.getLastGuiClick() < Settings.guiClickCooldown) {
            event.setCancelled(true);
            return;
        }

        // Once a GUI is open, the click is cancelled whatever inventory it landed in. The
        // timestamp is stored before dispatch, so a handler that opens another screen still starts
        // the cooldown.
        event.setCancelled(true);
        playerData.setLastGuiClick(System.currentTimeMillis());

        OpenGui openGui = playerData.getOpenGui();

        // Any menu type not listed, including the main menu, falls to clickMainGui through the
        // default branch.
        switch (openGui.getType()) {
            case SHOP:
                clickShopGui(player, slot, clickType, playerData, openGui);
                break;
            case AMOUNT_SELECTION:
                clickAmountSelectionGui(player, slot, playerData, openGui);
                break;
            case AMOUNT_SELECTION_BULK_BUY:
                clickAmountSelectionBulkBuyGui(player, slot, playerData, openGui);
                break;
            case AMOUNT_SELECTION_BULK_SELL:
                clickAmountSelectionBulkSellGui(player, slot, playerData, openGui);
                break;
            default:
                clickMainGui(player, slot);
                break;
        }
    }

    /**
     * Handles a click on a shop page in a fixed order: the back and page buttons, then the item in
     * the slot, its click commands, link or close behaviour, and finally the buy or sell action
     * mapped to the click type.
     */
    private void clickShopGui(Player player, int slot, ClickType clickType, PlayerData playerData, OpenGui openGui) {
        ShopGui guiShop = (ShopGui) openGui;
        Shop shop = guiShop.getShop();
        int page = guiShop.getCurrentPage();

        // getShopInventory maps page numbers to inventories. A raw slot at or past the current
        // page's size lies in the player's own inventory and is ignored; for example, on a 54-slot
        // page, raw slot 54 and above return here.
        if (slot >= guiShop.getShopInventory().get(page).getSize())
            return;

        if (shop.getButtonGoBack().getSlots().contains(slot)) {
            // The back button returns to the main menu, passing on whether the current GUI was
            // opened with access to all shops.
            main.getShopManager().openMainMenu(player, playerData.isAllowAllShopsAccessFromCurrentGui());
            return;
        }

        // The previous-page button works only if an inventory exists under page minus one. On the
        // first page the click finds no such key and falls through to the item lookup for that
        // slot.
        if (shop.getButtonPreviousPage().getSlots().contains(slot) &&
                guiShop.getShopInventory().containsKey(page - 1)) {
            main.getSoundManager().playSound(player, SoundAction.SHOP_SWITCH_PAGE);

            page = page - 1;
            // The new page number is stored before the inventory opens, so the next click's bounds
            // and item lookups use the page now shown.
            guiShop.setCurrentPage(page);

            InventoryUtils.openInventory(player, playerData, guiShop.getShopInventory().get(page), openGui);
            return;
        }

        // Same rule upwards: on the last page the next-page slot falls through, because the key
        // page plus one is missing.
        if (shop.getButtonNextPage().getSlots().contains(slot) &&
                guiShop.getShopInventory().containsKey(page + 1)) {
            main.getSoundManager().playSound(player, SoundAction.SHOP_SWITCH_PAGE);

            page = page + 1;
            guiShop.setCurrentPage(page);

            InventoryUtils.openInventory(player, playerData, guiShop.getShopInventory().get(page), openGui);
            return;
        }

        // The item is looked up by page and slot together; null means the slot holds no shop item,
        // and the click does nothing.
        ShopItem item = shop.getShopItem(page, slot);
        if (item == null)
            return;

        // A refused access check ends the click before any sound or command runs.
        if (!shop.hasAccessToItem(player, item, true))
            return;

        main.getSoundManager().playSound(player, SoundAction.SHOP_SELECT_ITEM);

        // Click commands run for every accessible item, before the type is checked, so shop links
        // and close-on-click items run them too. Player commands run as the player and console
        // commands as the console, with %PLAYER% replaced by the player's name in both.
        for (String cmd : item.getCommandsOnClick())
            Bukkit.dispatchCommand(player, cmd.replace("%PLAYER%", player.getName()));

        for (String cmd : item.getCommandsOnClickConsole())
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd.replace("%PLAYER%", player.getName()));

        // Shop links only open the target shop, so they never reach the buy or sell logic below.
        if (item.getType() == ShopItemType.SHOP_LINK) {
            main.getShopManager().openShopMenu(player, item.getShopLinkShopId(), true);
            return;
        }

        if (item.isCloseGuiOnClick()) {
            main.getShopManager().closeGui(player);
            return;
        }

        // The placeholder is cloned, so the stack passed on to the amount selection screens can be
        // changed without altering the item's stored placeholder.
        ItemStack itemStack = item.getPlaceholder().clone();
        GuiClickAction clickAction = null;

        // The shop's own click-type mapping takes precedence over the global one. If neither maps
        // this click type, clickAction stays null and the click ends after the sound and commands.
        if (shop.getGuiClickActions().hasClickType(clickType)) {
            clickAction = shop.getGuiClickActions().getGuiClickAction(clickType);
        } else if (Settings.clickActions.hasClickType(clickType)) {
            clickAction = Settings.clickActions.getGuiClickAction(clickType);
        }

        if (clickAction != null) {
            // Buying dispatches on the item type; any type without a case falls to the empty
            // default and does nothing.
            if (clickAction == GuiClickAction.BUY) {
                switch (item.getType()) {
                    case ITEM:
                        clickBuyItem(player, playerData, item, itemStack);
                        break;
                    case COMMAND:
                        clickBuyCommand(player, playerData, item, itemStack);
                        break;
                    case PERMISSION:
                        clickBuyPermission(player, guiShop, item);
                        break;
                    case ENCHANTMENT:
                        clickBuyEnchantment(player, item);
                        break;
                    default:
                        break;
                }
            } else if (clickAction == GuiClickAction.SELL) {
                // Selling is offered only for plain item entries; for other types a sell click is
                // silently ignored.
                if (item.getType() == ShopItemType.ITEM)
                    clickSellItem(player, playerData, item, itemStack);
            } else if (clickAction == GuiClickAction.SELL_ALL) {
                // Sell-all needs the global enableSellAll switch and a sell price of zero or more.
                // Both are checked here because clickSellAllItem checks neither.
                if (item.getType() == ShopItemType.ITEM) {
                    if (!Settings.enableSellAll)
                        return;

                    double sellPrice = item.getSellPrice(player);
                    if (sellPrice < 0) {
                        player.sendMessage(Lang.PREFIX + Lang.MSG_ITEM_CANNOTSELL.toString());
                        return;
                    }

                    clickSellAllItem(player, item);
                }
            }
        }
    }

    /**
     * Resolves the clicked main menu item; a slot without one is ignored. Close-on-click items
     * close the GUI without running their commands or opening a shop.
     */
    private void clickMainGui(Player player, int slot) {
        if (main.getShopManager().getMainMenuItemBySlot(slot) == null)
            return;

        MainMenuItem guiItem = main.getShopManager().getMainMenuItemBySlot(slot);

        if (guiItem.isCloseGuiOnClick()) {
            main.getShopManager().closeGui(player);
            return;
        }

        if (guiItem.getType() == ShopManager.MainMenuItemType.SHOP) {
            String shopId = guiItem.getShopId();

            // The shop permission gates only the item's commands; openShopMenu is called whether
            // or not the player holds it.
            boolean hasPermission = PermissionManager.hasPermission(player, "shopguiplus.shops." + shopId);
            if (hasPermission)
                guiItem.executeAllCommands(player);

            main.getShopManager().openShopMenu(player, shopId, true);
        } else if (guiItem.getType() == ShopManager.MainMenuItemType.DUMMY) {
            // Dummy entries only run their commands and leave the menu open.
            guiItem.executeAllCommands(player);
        }
    }

    /**
     * Handles the bulk sell screen, where each sell button stands for a number of full stacks of
     * the selected item.
     */
    private void clickAmountSelectionBulkSellGui(Player player, int slot, PlayerData playerData, OpenGui openGui) {
        AmountSelectionBulkGui selectionGui = (AmountSelectionBulkGui) openGui;

        if (selectionGui.getMenuSettings().getButton("cancel").getSlots().contains(slot)) {
            // When the bulk screen was opened straight from the shop, cancel leaves it: back to
            // the item's shop page or closing the inventory. Otherwise it calls clickSellItem
            // again, which opens the single amount selection screen if the sell GUI is enabled, or
            // sells at once if it is not.
            if (Settings.openBulkGuiImmediately) {
                if (Settings.returnToShop) {
                    main.getShopManager().openShopMenu(player, selectionGui.getShop(), selectionGui.getShopItem().getPage(), false);
                } else {
                    player.closeInventory();
                }
            } else {
                clickSellItem(player, playerData, selectionGui.getShopItem(), selectionGui.getItemStack());
            }

            return;
        }

        // Only a sell button in the clicked slot counts; any other slot returns here.
        GuiButton button = selectionGui.getMenuSettings().getButton(slot, "sell");
        if (button == null)
            return;

        // The amount sold is the button value times the item's max stack size; for example, a
        // button value of 3 for an item stacking to 64 sells 192.
        main.getShopManager().handleItemSell(player, selectionGui.getShopItem(), button.getValue() * selectionGui.getShopItem().getMaxStackSize(), true, true);

        // With quickBuySell on, the bulk screen stays open for repeated sales; otherwise the
        // player goes back to the shop page or the inventory closes.
        if (!Settings.quickBuySell) {
            if (Settings.returnToShop) {
                main.getShopManager().openShopMenu(player, selectionGui.getShop(), selectionGui.getShopItem().getPage(), false);
            } else {
                player.closeInventory();
            }
        }
    }

    /**
     * Handles the bulk buy screen the same way as bulk sell, with buy buttons and handleItemBuy.
     */
    private void clickAmountSelectionBulkBuyGui(Player player, int slot, PlayerData playerData, OpenGui openGui) {
        AmountSelectionBulkGui selectionGui = (AmountSelectionBulkGui) openGui;

        // The cancel logic mirrors the bulk sell screen, falling back to clickBuyItem when the
        // bulk screen was not opened immediately.
        if (selectionGui.getMenuSettings().getButton("cancel").getSlots().contains(slot)) {
            if (Settings.openBulkGuiImmediately) {
                if (Settings.returnToShop) {
                    main.getShopManager().openShopMenu(player, selectionGui.getShop(), selectionGui.getShopItem().getPage(), false);
                } else {
                    player.closeInventory();
                }
            } else {
                clickBuyItem(player, playerData, selectionGui.getShopItem(), selectionGui.getItemStack());
            }

            return;
        }

        GuiButton button = selectionGui.getMenuSettings().getButton(slot, "buy");
        if (button == null)
            return;

        // Buys the button value times the max stack size; for example, a value of 2 and a stack
        // size of 16 buys 32.
        main.getShopManager().handleItemBuy(player, selectionGui.getShopItem(), button.getValue() * selectionGui.getShopItem().getMaxStackSize(), true);

        if (!Settings.quickBuySell) {
            if (Settings.returnToShop) {
                main.getShopManager().openShopMenu(player, selectionGui.getShop(), selectionGui.getShopItem().getPage(), false);
            } else {
                player.closeInventory();
            }
        }
    }

    /**
     * Handles the single amount selection screen. Its buttons are checked in a fixed order, and
     * the first whose slots contain the clicked slot decides the action.
     */
    private void clickAmountSelectionGui(Player player, int slot, PlayerData playerData, OpenGui openGui) {
        AmountSelectionGui selectionGui = (AmountSelectionGui) openGui;

        if (slot >= selectionGui.getInventory().getSize())
            return;

        // With enableAmountSelectionFix on, a click at most 100 ms after the last recorded amount
        // selection click is dropped; for example, clicks at 5000 and 5080 drop the second. A zero
        // timestamp means none has been recorded.
        if (Settings.enableAmountSelectionFix &&
                playerData.getLastAmountSelectionGuiClick() != 0 &&
                System.currentTimeMillis() - playerData.getLastAmountSelectionGuiClick() <= 100) {
            return;
        }

        // The max stack size is the upper bound for the amount, which is kept within 1 and this
        // value.
        int maxStackSize = selectionGui.getShopItem().getMaxStackSize();

        if (Settings.amountSelectionGUISettings.getButton("set1").getSlots().contains(slot)) {
            selectionGui.setItemAmount(playerData, 1);
        } else if (Settings.amountSelectionGUISettings.getButton("remove10").getSlots().contains(slot)) {
            // A step that would leave the range is skipped rather than clamped. For example, at
            // amount 5, remove10 would give -5, so the amount stays 5; at 60 with a max of 64,
            // add10 would give 70, so it stays 60.
            if (selectionGui.getItemAmount() - 10 >= 1)
                selectionGui.setItemAmount(playerData, selectionGui.getItemAmount() - 10);
        } else if (Settings.amountSelectionGUISettings.getButton("remove1").getSlots().contains(slot)) {
            if (selectionGui.getItemAmount() - 1 >= 1)
                selectionGui.setItemAmount(playerData, selectionGui.getItemAmount() - 1);
        } else if (Settings.amountSelectionGUISettings.getButton("add1").getSlots().contains(slot)) {
            if (selectionGui.getItemAmount() + 1 <= maxStackSize)
                selectionGui.setItemAmount(playerData, selectionGui.getItemAmount() + 1);
        } else if (Settings.amountSelectionGUISettings.getButton("add10").getSlots().contains(slot)) {
            if (selectionGui.getItemAmount() + 10 <= maxStackSize)
                selectionGui.setItemAmount(playerData, selectionGui.getItemAmount() + 10);
        } else if (Settings.amountSelectionGUISettings.getButton("set64").getSlots().contains(slot)) {
            // This button sets the item's max stack size, which is 64 only for items that stack to
            // 64; an item stacking to 16 gets 16.
            selectionGui.setItemAmount(playerData, maxStackSize);
        } else if (Settings.amountSelectionGUISettings.getButton("confirm").getSlots().contains(slot)) {
            // Confirm uses the amount on the screen's item stack. Buying covers item and command
            // entries, while selling always goes to handleItemSell.
            if (selectionGui.getActionType() == ShopAction.BUY) {
                if (selectionGui.getShopItem().getType() == ShopItemType.ITEM) {
                    main.getShopManager().handleItemBuy(player, selectionGui.getShopItem(), selectionGui.getItemStack().getAmount(), true);
                } else if (selectionGui.getShopItem().getType() == ShopItemType.COMMAND) {
                    main.getShopManager().handleCommandBuy(player, selectionGui.getShopItem(), selectionGui.getItemStack().getAmount(), true);
                }
            } else if (selectionGui.getActionType() == ShopAction.SELL) {
                main.getShopManager().handleItemSell(player, selectionGui.getShopItem(), selectionGui.getItemStack().getAmount(), true, true);
            }

            // As on the bulk screens, quickBuySell keeps this screen open after a confirmed
            // transaction.
            if (!Settings.quickBuySell) {
                if (Settings.returnToShop) {
                    main.getShopManager().openShopMenu(player, selectionGui.getShop(), selectionGui.getShopItem().getPage(), false);
                } else {
                    player.closeInventory();
                }
            }
        } else if (Settings.amountSelectionGUISettings.getButton("sellAll").getSlots().contains(slot)) {
            // Sell-all applies only to sell screens. After it runs, the screen always leaves for
            // the shop page or closes, even with quickBuySell on.
            if (selectionGui.getActionType() != ShopAction.SELL)
                return;

            main.getShopManager().handleItemSellAll(player, selectionGui.getShopItem(), true);

            if (Settings.returnToShop) {
                main.getShopManager().openShopMenu(player, selectionGui.getShop(), selectionGui.getShopItem().getPage(), false);
            } else {
                player.closeInventory();
            }
        } else if (Settings.amountSelectionGUISettings.getButton("cancel").getSlots().contains(slot)) {
            if (Settings.returnToShop) {
                main.getShopManager().openShopMenu(player, selectionGui.getShop(), selectionGui.getShopItem().getPage(), false);
            } else {
                player.closeInventory();
            }
        } else if (selectionGui.getShopItem().getType() == ShopItemType.ITEM) {
            if (selectionGui.getActionType() == ShopAction.BUY &&
                    Settings.amountSelectionGUISettings.getButton("buyMore").getSlots().contains(slot)) {
                boolean hasPermission = PermissionManager.hasPermission(player, "shopguiplus.buymore");

                if (hasPermission) {
                    AmountSelectionBulkGui bulkBuyGUI = new AmountSelectionBulkGui(player,
                            playerData,
                            OpenGui.MenuType.AMOUNT_SELECTION_BULK_BUY,
                            selectionGui.getShop(),
                            ShopAction.BUY,
                            selectionGui.getShopItem(),
                            selectionGui.getItemStack(),
                            Settings.amountSelectionGUISettingsBulkBuy);

                    InventoryUtils.openInventory(player, playerData, bulkBuyGUI.getInventory(), bulkBuyGUI);
                }
            } else if (selectionGui.getActionType() == ShopAction.SELL &&
                    Settings.amountSelectionGUISettings.getButton("sellMore").getSlots().contains(slot)) {
                boolean hasPermission = PermissionManager.hasPermission(player, "shopguiplus.sellmore");

                if (hasPermission) {
                    AmountSelectionBulkGui bulkSellGUI = new AmountSelectionBulkGui(player,
                            playerData,
                            OpenGui.MenuType.AMOUNT_SELECTION_BULK_SELL,
                            selectionGui.getShop(),
                            ShopAction.SELL,
                            selectionGui.getShopItem(),
                            selectionGui.getItemStack(),
                            Settings.amountSelectionGUISettingsBulkSell);

                    InventoryUtils.openInventory(player, playerData, bulkSellGUI.getInventory(), bulkSellGUI);
                }
            }
        }
    }

    /**
     * Starts a purchase of a plain item after rejecting a negative buy price, meaning it cannot be
     * bought.
     */
    private void clickBuyItem(Player player, PlayerData playerData, ShopItem item, ItemStack itemStack) {
        Shop shop = item.getShop();

        double buyPrice = item.getBuyPrice(player);
        if (buyPrice < 0) {
            player.sendMessage(Lang.PREFIX + Lang.MSG_ITEM_CANNOTBUY.toString());
            return;
        }

        // The buy GUI shows only if it is enabled both globally and for this shop. With
        // openBulkGuiImmediately, the bulk screen opens directly for players holding the buy-more
        // permission and others get a no-access message; otherwise the single amount selection
        // screen opens.
        if (Settings.enableBuyGUI && shop.isEnableBuyGUI()) {
            if (Settings.openBulkGuiImmediately){
                boolean hasPermission = PermissionManager.hasPermission(player, "shopguiplus.buymore");

                if (hasPermission) {
                    AmountSelectionBulkGui bulkBuyGUI = new AmountSelectionBulkGui(player,
                            playerData,
                            OpenGui.MenuType.AMOUNT_SELECTION_BULK_BUY,
                            shop,
                            ShopAction.BUY,
                            item,
                            itemStack,
                            Settings.amountSelectionGUISettingsBulkBuy);

                    InventoryUtils.openInventory(player, playerData, bulkBuyGUI.getInventory(), bulkBuyGUI);
                }else{
                    player.sendMessage(Lang.PREFIX + Lang.MSG_NOACCESS.toString());
                }
            }else{
                AmountSelectionGui amountSelectionGUI = new AmountSelectionGui(player,
                        playerData,
                        OpenGui.MenuType.AMOUNT_SELECTION,
                        shop,
                        ShopAction.BUY,
                        item,
                        itemStack);

                InventoryUtils.openInventory(player, playerData, amountSelectionGUI.getInventory(), amountSelectionGUI);
            }
        } else {
            // Without a buy GUI, the item is bought at once in the amount set on the cloned
            // placeholder stack.
            main.getShopManager().handleItemBuy(player, item, itemStack.getAmount(), true);
        }
    }

    /**
     * Mirrors clickBuyItem for selling: it rejects a negative sell price, uses the sell GUI flags
     * and the sell-more permission, and otherwise sells the placeholder amount straight away.
     */
    private void clickSellItem(Player player, PlayerData playerData, ShopItem item, ItemStack itemStack) {
        Shop shop = item.getShop();

        double sellPrice = item.getSellPrice(player);
        if (sellPrice < 0) {
            player.sendMessage(Lang.PREFIX + Lang.MSG_ITEM_CANNOTSELL.toString());
            return;
        }

        if (Settings.enableSellGUI && shop.isEnableSellGUI()) {
            if (Settings.openBulkGuiImmediately){
                boolean hasPermission = PermissionManager.hasPermission(player, "shopguiplus.sellmore");

                if (hasPermission) {
                    AmountSelectionBulkGui bulkSellGUI = new AmountSelectionBulkGui(player,
                            playerData,
                            OpenGui.MenuType.AMOUNT_SELECTION_BULK_SELL,
                            shop,
                            ShopAction.SELL,
                            item,
                            itemStack,
                            Settings.amountSelectionGUISettingsBulkSell);

                    InventoryUtils.openInventory(player, playerData, bulkSellGUI.getInventory(), bulkSellGUI);
                }else{
                    player.sendMessage(Lang.PREFIX + Lang.MSG_NOACCESS.toString());
                }
            }else{
                AmountSelectionGui amountSelectionGUI = new AmountSelectionGui(player,
                        playerData,
                        OpenGui.MenuType.AMOUNT_SELECTION,
                        shop,
                        ShopAction.SELL,
                        item,
                        itemStack);

                InventoryUtils.openInventory(player, playerData, amountSelectionGUI.getInventory(), amountSelectionGUI);
            }
        } else {
            main.getShopManager().handleItemSell(player, item, itemStack.getAmount(), true, true);
        }
    }

    /**
     * Hands the whole sell-all to the shop manager; the price and enableSellAll checks are done by
     * the caller in clickShopGui.
     */
    private void clickSellAllItem(Player player, ShopItem item) {
        main.getShopManager().handleItemSellAll(player, item, true);
    }

    private void clickBuyEnchantment(Player player, ShopItem item) {
        Shop shop = item.getShop();
        // The enchantment is applied to the stack in the player's hand, not to the shop item.
        ItemStack itemStack = player.getItemInHand();
        int purchaseAmount = 1;

        // An enchantment purchase is always a single unit priced at the item's buy price, and a
        // negative one means it cannot be bought. Every refusal after the pre-transaction event
        // fires the post-transaction event with its own result type before returning.
        double totalPrice = item.getBuyPrice(player);
        if (totalPrice < 0) {
            player.sendMessage(Lang.PREFIX + Lang.MSG_ITEM_CANNOTBUY.toString());
            return;
        }
        ShopPreTransactionEvent preTransactionEvent = callPreTransactionEvent(ShopAction.BUY, player, item, purchaseAmount, totalPrice);
        if (preTransactionEvent.isCancelled()) {
            callPostTransactionEvent(ShopAction.BUY, ShopTransactionResult.ShopTransactionResultType.FAILURE_CANCELLED, item, player, purchaseAmount, totalPrice);
            return;
        }

        try {
            // An empty hand, or an item the enchantment cannot be applied to, is refused unless
            // the unsafe-enchantment check is disabled in settings. A NullPointerException raised
            // while checking is reported the same way.
            if (itemStack == null || itemStack.getType() == Material.AIR ||
                    (!ItemUtils.canEnchantItem(itemStack, item.getEnchantment()) && !Settings.disableUnsafeEnchantmentCheck)) {
                callPostTransactionEvent(ShopAction.BUY, ShopTransactionResult.ShopTransactionResultType.FAILURE_ENCHANTMENT_INAPPLICABLE, item, player, purchaseAmount, totalPrice);
                player.sendMessage(Lang.PREFIX + Lang.MSG_ENCHANT_CANNOTAPPLY.toString()
                        .replace("%enchantment%", ChatUtils.formatEnchantmentName(item.getEnchantment())));
                return;
            }
        } catch (NullPointerException ex) {
            callPostTransactionEvent(ShopAction.BUY, ShopTransactionResult.ShopTransactionResultType.FAILURE_ENCHANTMENT_INAPPLICABLE, item, player, purchaseAmount, totalPrice);
            player.sendMessage(Lang.PREFIX + Lang.MSG_ENCHANT_CANNOTAPPLY.toString()
                    .replace("%enchantment%", ChatUtils.formatEnchantmentName(item.getEnchantment())));
            return;
        }

        // A held level at or above the offered level is refused; for example, holding level 3 when
        // the shop offers level 3.
        if (itemStack.getEnchantmentLevel(item.getEnchantment()) >= item.getEnchantmentLevel()) {
            callPostTransactionEvent(ShopAction.BUY, ShopTransactionResult.ShopTransactionResultType.FAILURE_ENCHANTMENT_ALREADY_APPLIED, item, player, purchaseAmount, totalPrice);
            player.sendMessage(Lang.PREFIX + Lang.MSG_ENCHANT_ALREADYAPPLIED.toString()
                    .replace("%enchantment%", ChatUtils.formatEnchantmentName(item.getEnchantment())));
            return;
        }

        // A negative maxEnchantments disables the cap. The count covers every enchantment on the
        // item, so with a cap of 5 and 5 present, even an upgrade of an existing enchantment is
        // refused.
        if (Settings.maxEnchantments >= 0 &&
                itemStack.getEnchantments().size() >= Settings.maxEnchantments) {
            callPostTransactionEvent(ShopAction.BUY, ShopTransactionResult.ShopTransactionResultType.FAILURE_ENCHANTMENT_MAX_AMOUNT, item, player, purchaseAmount, totalPrice);
            player.sendMessage(Lang.PREFIX + Lang.MSG_ENCHANT_MAX.toString()
                    .replace("%amount%", String.valueOf(Settings.maxEnchantments)));
            return;
        }

        // With limitEnchantmentLevelDiff on, the item may gain only one level per purchase.
        // Holding level 1 with level 3 offered gives a difference of 2 and is refused, and the
        // message names level 2 as the one needed; a level 0 item may take level 1.
        if (Settings.limitEnchantmentLevelDiff && (item.getEnchantmentLevel() - itemStack.getEnchantmentLevel(item.getEnchantment())) > 1) {
            callPostTransactionEvent(ShopAction.BUY, ShopTransactionResult.ShopTransactionResultType.FAILURE_ENCHANTMENT_LEVEL_DIFF, item, player, purchaseAmount, totalPrice);
            player.sendMessage(Lang.PREFIX + Lang.MSG_ENCHANT_LEVELDIFF.toString()
                    .replace("%enchantment%", ChatUtils.formatEnchantmentName(item.getEnchantment()))
                    .replace("%level%", String.valueOf(item.getEnchantmentLevel() - 1)));
            return;
        }

        // A limit of zero or less means no limit. Otherwise the held stack's size must not exceed
        // it; for example, a limit of 1 refuses a stack of 2.
        if (item.getEnchantmentStackSizeLimit() > 0 &&
                itemStack.getAmount() > item.getEnchantmentStackSizeLimit()) {
            callPostTransactionEvent(ShopAction.BUY, ShopTransactionResult.ShopTransactionResultType.FAILURE_ENCHANTMENT_TOO_MANY_ITEMS, item, player, purchaseAmount, totalPrice);
            player.sendMessage(Lang.PREFIX + Lang.MSG_ENCHANT_TOOMANY.toString()
                    .replace("%amount%", String.valueOf(item.getEnchantmentStackSizeLimit())));
            return;
        }

        if (!shop.getEconomyProvider().has(player, totalPrice)) {
            callPostTransactionEvent(ShopAction.BUY, ShopTransactionResult.ShopTransactionResultType.FAILURE_NO_MONEY, item, player, purchaseAmount, totalPrice);
            player.sendMessage(Lang.PREFIX + Lang.MSG_ENCHANT_CANNOTAFFORD.toString()
                    .replace("%price%", ChatUtils.formatCurrencyString(shop, totalPrice))
                    .replace("%enchantment%", ChatUtils.formatEnchantmentName(item.getEnchantment())));
            return;
        }

        // The inventory closes before the withdrawal only when the player does not return to the
        // shop; otherwise it stays open as it is.
        if (!Settings.returnToShop)
            player.closeInventory();

        // The balance was checked above, so the withdrawal happens before the enchantment is
        // added. addUnsafeEnchantment skips Bukkit's level and item-type restrictions.
        shop.getEconomyProvider().withdraw(player, totalPrice);

        itemStack.addUnsafeEnchantment(item.getEnchantment(), item.getEnchantmentLevel());

        String message;
        // An item's own buy message takes precedence. Otherwise the free variant is chosen only
        // when the price is exactly 0 and useDifferentMessagesForFreeItems is set.
        if (!item.getMessageBuy().isEmpty()) {
            message = ChatUtils.fixColors(item.getMessageBuy());
        } else {
            message = (Settings.useDifferentMessagesForFreeItems && totalPrice == 0) ? Lang.MSG_ENCHANT_BOUGHTFREE.toMsg() : Lang.MSG_ENCHANT_BOUGHT.toMsg();
        }

        player.sendMessage(message
                .replace("%price%", ChatUtils.formatCurrencyString(shop, totalPrice))
                .replace("%enchantment%", ChatUtils.formatEnchantmentName(item.getEnchantment())));

        main.logTransaction(Settings.logFormatBuyEnchantment
                .replace("%player%", player.getName())
                .replace("%price%", ChatUtils.formatCurrencyString(shop, totalPrice))
                .replace("%shop%", shop.getId())
                .replace("%enchantment%", ChatUtils.formatEnchantmentName(item.getEnchantment())));

        // Console buy commands run before player ones, and %AMOUNT% is always 1 here.
        for (String cmd : item.getCommandsOnBuyConsole()) {
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd
                    .replace("%PLAYER%", player.getName())
                    .replace("%AMOUNT%", String.valueOf(purchaseAmount)));
        }

        for (String cmd : item.getCommandsOnBuy()) {
            Bukkit.dispatchCommand(player, cmd
                    .replace("%PLAYER%", player.getName())
                    .replace("%AMOUNT%", String.valueOf(purchaseAmount)));
        }

        // The success event fires last, after payment, the enchantment, the log and all commands.
        callPostTransactionEvent(ShopAction.BUY, ShopTransactionResult.ShopTransactionResultType.SUCCESS, item, player, purchaseAmount, totalPrice);
    }

    private void clickBuyPermission(Player player, ShopGui shopGUI, ShopItem item) {
        Shop shop = item.getShop();
        // The purchase amount is the number of permission nodes, one price covering them all; for
        // example, 3 nodes report an amount of 3 to the events and to %AMOUNT%.
        int purchaseAmount = item.getPermissions().size();

        // A negative buy price means the permission cannot be bought.
        double totalPrice = item.getBuyPrice(player);
        if (totalPrice < 0) {
            player.sendMessage(Lang.PREFIX + Lang.MSG_ITEM_CANNOTBUY.toString());
            return;
        }
        ShopPreTransactionEvent preTransactionEvent = callPreTransactionEvent(ShopAction.BUY, player, item, purchaseAmount, totalPrice);
        if (preTransactionEvent.isCancelled()) {
            callPostTransactionEvent(ShopAction.BUY, ShopTransactionResult.ShopTransactionResultType.FAILURE_CANCELLED, item, player, purchaseAmount, totalPrice);
            return;
        }

        // Permission purchases are refused with a message when the plugin's permission support is
        // off, after listeners have already seen the pre-transaction event.
        if (!main.isPermissionsEnabled()) {
            callPostTransactionEvent(ShopAction.BUY, ShopTransactionResult.ShopTransactionResultType.FAILURE_NO_MONEY, item, player, purchaseAmount, totalPrice);
            player.sendMessage(Lang.PREFIX + Lang.MSG_PERMISSION_PERMISSIONSDISABLED.toString());
            return;
        }

        // With force set, the buy is refused only if the player already holds every node, and
        // otherwise all nodes are granted again. Without force, holding any single node refuses
        // it. For example, with nodes A and B and a player holding A, force buys while the other
        // mode refuses.
        if (item.isForce()) {
            boolean hasPermissions = true;
            for (ShopItemPermission perm : item.getPermissions()) {
                if (!perm.has(player)) {
                    hasPermissions = false;
                    break;
                }
            }

            if (hasPermissions) {
                callPostTransactionEvent(ShopAction.BUY, ShopTransactionResult.ShopTransactionResultType.FAILURE_PERMISSION_ALREADY_HAVE, item, player, purchaseAmount, totalPrice);
                player.sendMessage(Lang.PREFIX + Lang.MSG_PERMISSION_ALREADYHAVE.toString()
                        .replace("%permission%", ItemUtils.formatItemName(item.getItem(), player)));
                return;
            }
        } else {
            for (ShopItemPermission perm : item.getPermissions()) {
                if (perm.has(player)) {
                    callPostTransactionEvent(ShopAction.BUY, ShopTransactionResult.ShopTransactionResultType.FAILURE_PERMISSION_ALREADY_HAVE, item, player, purchaseAmount, totalPrice);
                    player.sendMessage(Lang.PREFIX + Lang.MSG_PERMISSION_ALREADYHAVE.toString()
                            .replace("%permission%", ItemUtils.formatItemName(item.getItem(), player)));
                    return;
                }
            }
        }

        if (!shop.getEconomyProvider().has(player, totalPrice)) {
            callPostTransactionEvent(ShopAction.BUY, ShopTransactionResult.ShopTransactionResultType.FAILURE_NO_MONEY, item, player, purchaseAmount, totalPrice);
            player.sendMessage(Lang.PREFIX + Lang.MSG_PERMISSION_CANNOTAFFORD.toString()
                    .replace("%price%", ChatUtils.formatCurrencyString(shop, totalPrice))
                    .replace("%permission%", ItemUtils.formatItemName(item.getItem(), player)));
            return;
        }

        if (!Settings.returnToShop)
            player.closeInventory();

        shop.getEconomyProvider().withdraw(player, totalPrice);

        for (ShopItemPermission perm : item.getPermissions()) {
            // Each node is added for its own world through the plugin's permission hook.
            main.getPermissions().playerAdd(perm.getWorld(), player, perm.getPermissionNode());
        }

        // The shop page the player clicked from is reopened at the same page after the nodes are
        // granted.
        main.getShopManager().openShopMenu(player, shopGUI.getShop(), shopGUI.getCurrentPage(), true);

        String message;
        if (!item.getMessageBuy().isEmpty()) {
            message = ChatUtils.fixColors(item.getMessageBuy());
        } else {
            message = (Settings.useDifferentMessagesForFreeItems && totalPrice == 0) ? Lang.MSG_PERMISSION_BOUGHTFREE.toMsg() : Lang.MSG_PERMISSION_BOUGHT.toMsg();
        }

        player.sendMessage(message
                .replace("%price%", ChatUtils.formatCurrencyString(shop, totalPrice))
                .replace("%permission%", ItemUtils.formatItemName(item.getItem(), player)));

        // The log line is built from the configured format by replacing the player, price, shop
        // and permission placeholders.
        main.logTransaction(Settings.logFormatBuyPermission
                .replace("%player%", player.getName())
                .replace("%price%", ChatUtils.formatCurrencyString(shop, totalPrice))
                .replace("%shop%", shop.getId())
                .replace("%permission%", ItemUtils.formatItemName(item.getItem(), player)));

        for (String cmd : item.getCommandsOnBuyConsole()) {
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd
                    .replace("%PLAYER%", player.getName())
                    .replace("%AMOUNT%", String.valueOf(purchaseAmount)));
        }

        for (String cmd : item.getCommandsOnBuy()) {
            Bukkit.dispatchCommand(player, cmd
                    .replace("%PLAYER%", player.getName())
                    .replace("%AMOUNT%", String.valueOf(purchaseAmount)));
        }

        callPostTransactionEvent(ShopAction.BUY, ShopTransactionResult.ShopTransactionResultType.SUCCESS, item, player, purchaseAmount, totalPrice);
    }

    /**
     * Same flow as clickBuyItem, but the purchase without a GUI goes through handleCommandBuy
     * instead of handleItemBuy.
     */
    private void clickBuyCommand(Player player, PlayerData playerData, ShopItem item, ItemStack itemStack) {
        Shop shop = item.getShop();

        // A negative buy price means the command cannot be bought.
        if (item.getBuyPrice(player) < 0) {
            player.sendMessage(Lang.PREFIX + Lang.MSG_ITEM_CANNOTBUY.toString());
            return;
        }

        if (Settings.enableBuyGUI && shop.isEnableBuyGUI()) {
            if (Settings.openBulkGuiImmediately){
                boolean hasPermission = PermissionManager.hasPermission(player, "shopguiplus.buymore");

                if (hasPermission) {
                    AmountSelectionBulkGui bulkBuyGUI = new AmountSelectionBulkGui(player,
                            playerData,
                            OpenGui.MenuType.AMOUNT_SELECTION_BULK_BUY,
                            shop,
                            ShopAction.BUY,
                            item,
                            itemStack,
                            Settings.amountSelectionGUISettingsBulkBuy);

                    InventoryUtils.openInventory(player, playerData, bulkBuyGUI.getInventory(), bulkBuyGUI);
                }else{
                    player.sendMessage(Lang.PREFIX + Lang.MSG_NOACCESS.toString());
                }
            }else{
                AmountSelectionGui amountSelectionGUI = new AmountSelectionGui(player,
                        playerData,
                        OpenGui.MenuType.AMOUNT_SELECTION,
                        shop,
                        ShopAction.BUY,
                        item,
                        itemStack);

                InventoryUtils.openInventory(player, playerData, amountSelectionGUI.getInventory(), amountSelectionGUI);
            }
        } else {
            main.getShopManager().handleCommandBuy(player, item, itemStack.getAmount(), true);
        }
    }

    /**
     * callEvent runs every registered listener synchronously before returning, so the caller can
     * read isCancelled right away.
     */
    private ShopPreTransactionEvent callPreTransactionEvent(ShopAction shopAction, Player player, ShopItem shopItem, int amount, double totalPrice) {
        ShopPreTransactionEvent event = new ShopPreTransactionEvent(shopAction, shopItem, player, amount, totalPrice);
        Bukkit.getPluginManager().callEvent(event);

        return event;
    }

    /**
     * Wraps the outcome in a ShopTransactionResult and fires it; callers here fire it for each
     * exit path after the pre-transaction event and do not use the return value.
     */
    private ShopPostTransactionEvent callPostTransactionEvent(ShopAction shopAction, ShopTransactionResult.ShopTransactionResultType resultType,
                                                              ShopItem shopItem, Player player, int amount, double totalPrice) {
        ShopTransactionResult result = new ShopTransactionResult(shopAction, resultType, shopItem, player, amount, totalPrice);
        ShopPostTransactionEvent event = new ShopPostTransactionEvent(result);
        Bukkit.getPluginManager().callEvent(event);

        return event;
    }
}
