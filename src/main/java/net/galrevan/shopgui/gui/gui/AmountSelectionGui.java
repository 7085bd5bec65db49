/*
 * Builds and redraws the dialog in which a player picks how many of one shop item to buy or sell.
 * The constructor saves the item's starting lore, then builds the inventory with its title and the
 * fixed buttons: confirm, cancel, and, where allowed, sell-all and the stack dialogs. It ends by
 * calling handleAmountChange for the starting amount. After that, each setItemAmount call changes
 * the amount on the dialog's own stack and calls handleAmountChange again. That method shows or
 * blanks the amount buttons, puts a copy of the item with the price for that amount in the item
 * slot, and refreshes the sell-all total. The stack's amount is the dialog's only record of the
 * chosen quantity.
 */
package net.galrevan.shopgui.gui.gui;

import java.util.ArrayList;
import java.util.List;

import net.galrevan.shopgui.config.Lang;
import net.galrevan.shopgui.config.Settings;
import net.galrevan.shopgui.gui.element.button.GuiButton;
import net.galrevan.shopgui.inventory.ShopInventoryHolder;
import net.galrevan.shopgui.permission.PermissionManager;
import net.galrevan.shopgui.player.PlayerData;
import net.galrevan.shopgui.settings.MenuWithItemSettings;
import net.galrevan.shopgui.shop.Shop;
import net.galrevan.shopgui.shop.ShopManager;
import net.galrevan.shopgui.shop.item.ShopItem;
import net.galrevan.shopgui.shop.item.ShopItemType;
import net.galrevan.shopgui.util.ChatUtils;
import net.galrevan.shopgui.util.InventoryUtils;
import net.galrevan.shopgui.util.ItemUtils;
import net.galrevan.shopgui.util.NmsUtils;
import net.galrevan.shopgui.util.NmsVersion;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class AmountSelectionGui extends OpenGui {

    private ShopManager.ShopAction actionType;
    private ShopItem shopItem;
    /**
     * Stays null until createInventory has run.
     */
    private Inventory inventory;
    private ItemStack itemStack;
    /**
     * The lore the item had when the dialog opened. Each redraw starts from a copy of this list,
     * so price lines are not added again on every change.
     */
    private List<String> originalLore;

    public AmountSelectionGui(Player player, PlayerData ownersPlayerData, MenuType type, Shop shop, ShopManager.ShopAction actionType, ShopItem shopItem, ItemStack itemStack) {
        super(player, ownersPlayerData, type, shop);
        this.actionType = actionType;
        this.shopItem = shopItem;
        this.itemStack = itemStack;
        // loadLore must run first, because createInventory ends in handleAmountChange, which
        // copies originalLore.
        loadLore();
        createInventory();
    }

    public ShopManager.ShopAction getActionType() {
        return actionType;
    }

    public ShopItem getShopItem() {
        return shopItem;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    private void createInventory() {
        MenuWithItemSettings settings = Settings.amountSelectionGUISettings;

        String name;
        if(actionType == ShopManager.ShopAction.BUY) {
            // Buy and sell dialogs use different language titles, and in both %item% becomes the
            // item's formatted name.
            name = Lang.DIALOG_AMOUNTSELECTION_BUY_NAME.toString().replace("%item%", ItemUtils.formatItemName(itemStack, player));
        } else {
            name = Lang.DIALOG_AMOUNTSELECTION_SELL_NAME.toString().replace("%item%", ItemUtils.formatItemName(itemStack, player));
        }
        // On versions older than 1.9, a title over 32 characters is cut to its first 32.
        if(!NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_9) && name.length() > 32) {
            name = name.substring(0, 32);
        }

        // The holder marks the inventory as the plug-in's, so clicks in it are cancelled.
        Inventory inv = new ShopInventoryHolder(settings.getSize(), name).getInventory();

        settings.getButton("confirm").setInInventory(inv);
        // Sell-all appears only in sell dialogs of shops that enable it; handleAmountChange checks
        // the same shop flag before rewriting its lore.
        if(actionType == ShopManager.ShopAction.SELL && shop.isEnableSellGUISellAll()) {
            settings.getButton("sellAll").setInInventory(inv);
        }
        settings.getButton("cancel").setInInventory(inv);

        // The stack dialogs are offered only for items and only to players allowed to open them.
        if(shopItem.getType() == ShopItemType.ITEM) {
            if(actionType == ShopManager.ShopAction.BUY && PermissionManager.hasPermission(player, "shopguiplus.buymore")) {
                settings.getButton("buyMore").setInInventory(inv);
            } else if(actionType == ShopManager.ShopAction.SELL && PermissionManager.hasPermission(player, "shopguiplus.sellmore")) {
                settings.getButton("sellMore").setInInventory(inv);
            }
        }

        this.inventory = inv;
        // Runs the button, item and lore refresh once up front so the first view matches the
        // starting amount.
        handleAmountChange(getItemAmount());
    }

    /**
     * The amount is applied as given, with no bounds check here.
     */
    public void setItemAmount(PlayerData playerData, int amount) {
        // Read by the listener's enableAmountSelectionFix check.
        playerData.setLastAmountSelectionGuiClick(System.currentTimeMillis());

        itemStack.setAmount(amount);

        handleAmountChange(amount);
    }

    private void loadLore() {
        if(itemStack.hasItemMeta() && itemStack.getItemMeta().hasLore()) {
            originalLore = itemStack.getItemMeta().getLore();
        } else {
            // An item without lore gets an empty list, so redraws can always copy it and append
            // the format lines.
            originalLore = new ArrayList<>();
        }
    }

    public int getItemAmount() {
        return itemStack.getAmount();
    }

    /**
     * A button is placed only when its rule holds and its slot is empty, and blanked only when the
     * rule fails and the slot is filled, so a redraw changes only the slots that need it. With
     * maxAmount 64: set1 and remove1 show above 1, remove10 shows above 10 (11 shows it, 10 blanks
     * it), add1 and set64 show below 64, and add10 shows up to 54 (54 shows it, 55 blanks it).
     */
    private void handleAmountChange(int amount) {
        MenuWithItemSettings settings = Settings.amountSelectionGUISettings;
        int maxAmount = shopItem.getMaxStackSize();

        if(amount > 1 && isSlotEmpty(settings.getButton("set1").getSlot())) {
            settings.getButton("set1").setInInventory(inventory);
        } else if(amount == 1 && !isSlotEmpty(settings.getButton("set1").getSlot())) {
            settings.getButton("set1").setBlankInInventory(inventory);
        }
        if(amount > 1 && isSlotEmpty(settings.getButton("remove1").getSlot())) {
            settings.getButton("remove1").setInInventory(inventory);
        } else if(amount <= 1 && !isSlotEmpty(settings.getButton("remove1").getSlot())) {
            settings.getButton("remove1").setBlankInInventory(inventory);
        }
        if(amount > 10 && isSlotEmpty(settings.getButton("remove10").getSlot())) {
            settings.getButton("remove10").setInInventory(inventory);
        } else if(amount <= 10 && !isSlotEmpty(settings.getButton("remove10").getSlot())) {
            settings.getButton("remove10").setBlankInInventory(inventory);
        }

        if(amount < maxAmount && isSlotEmpty(settings.getButton("add1").getSlot())) {
            settings.getButton("add1").setInInventory(inventory);
        } else if(amount >= maxAmount && !isSlotEmpty(settings.getButton("add1").getSlot())) {
            settings.getButton("add1").setBlankInInventory(inventory);
        }
        if(amount <= maxAmount-10 && isSlotEmpty(settings.getButton("add10").getSlot())) {
            settings.getButton("add10").setInInventory(inventory);
        } else if(amount > maxAmount-10 && !isSlotEmpty(settings.getButton("add10").getSlot())) {
            settings.getButton("add10").setBlankInInventory(inventory);
        }

        // set64 sets the item's maximum stack size, whatever it is.
        if(amount < maxAmount && isSlotEmpty(settings.getButton("set64").getSlot())) {
            settings.getButton("set64").setInInventory(inventory);
        } else if(amount >= maxAmount && !isSlotEmpty(settings.getButton("set64").getSlot())) {
            settings.getButton("set64").setBlankInInventory(inventory);
        }

        // The shown item is a copy, so the dialog's own stack keeps its original lore.
        ItemStack displayItem = itemStack.clone();
        if(actionType == ShopManager.ShopAction.BUY) {
            ItemMeta meta = displayItem.getItemMeta();
            // Lines from the buy format are added after a fresh copy of the original lore, and
            // %buy% is replaced in every line, original lore included, with the price for the
            // current amount.
            List<String> lore = new ArrayList<>(originalLore);
            lore.addAll(Settings.shopItemLoreFormatItemBuyGUI);
            for(int i=0; i<lore.size(); i++) {
                lore.set(i, ChatUtils.fixColors(lore.get(i).replace("%buy%", ChatUtils.formatCurrencyString(shop, shopItem.getBuyPriceForAmount(player, amount)))));
            }
            meta.setLore(lore);
            displayItem.setItemMeta(meta);
            // Only the copy goes into the item slot, so the lore of itemStack never changes.
            inventory.setItem(settings.getItemSlot(), displayItem);
        } else if(actionType == ShopManager.ShopAction.SELL) {
            ItemMeta meta = displayItem.getItemMeta();
            List<String> lore = new ArrayList<>(originalLore);
            lore.addAll(Settings.shopItemLoreFormatItemSellGUI);
            for(int i=0; i<lore.size(); i++) {
                lore.set(i, ChatUtils.fixColors(lore.get(i).replace("%sell%", ChatUtils.formatCurrencyString(shop, shopItem.getSellPriceForAmount(player, amount)))));
            }
            meta.setLore(lore);
            displayItem.setItemMeta(meta);
            inventory.setItem(settings.getItemSlot(), displayItem);

            GuiButton sellAllButton = settings.getButton("sellAll");
            // A slot of -1 means the button has no slot.
            if(shop.isEnableSellGUISellAll() && sellAllButton.getSlot() >= 0) {
                // Same count and price as ShopManager.handleItemSellAll, which the button runs.
                ItemStack shopItemStack = shopItem.getItem();
                // Counts matching items across the player's inventory using the shop item's meta,
                // model, damage and NBT compare flags. Armor slots can be left out by a setting,
                // and the off-hand can be left out on 1.9 and newer.
                int heldAmount = InventoryUtils.getPlayersItemAmount(player, shopItemStack,
                        shopItem.isCompareMeta(), shopItem.isCompareModel(), shopItem.isCompareDamage(), shopItem.isCompareNbt(),
                        Settings.sellAllExcludeArmorSlots,
                        Settings.sellAllExcludeOffHand && NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_9));
                int stackCount = 0;
                double totalPrice;

                if(Settings.allowAllSellAllStackSizes) {
                    // Every held item is priced: a sell price of 16 for an original stack size of
                    // 16 with 40 held gives 16 / 16 * 40 = 40.
                    totalPrice = shopItem.getSellPrice(player) / shopItem.getOriginalStackSize() * heldAmount;
                } else {
                    // Otherwise only whole multiples of the item's stack count: holding 40 with a
                    // stack of 16 gives stackCount 2.
                    stackCount = heldAmount / shopItemStack.getAmount();
                    // With the same numbers and a shop stack of 16, stackCount 2 gives 16 * 16 /
                    // 16 * 2 = 32, so only 32 of the 40 held items are counted.
                    totalPrice = shopItem.getSellPrice(player) * shopItemStack.getAmount() / shopItem.getOriginalStackSize() * stackCount;
                }
                totalPrice = Settings.parsePrice(totalPrice);

                ItemStack sellAllItem = sellAllButton.getItemStack().clone();
                ItemMeta metaSellAll = sellAllItem.getItemMeta();
                List<String> loreSellAll = new ArrayList<>(Settings.shopItemLoreFormatItemSellGUISellAll);
                for(int i=0; i<loreSellAll.size(); i++) {
                    // When whole stacks are required and none are held, the lore shows "-" rather
                    // than a price of zero.
                    if(Settings.allowAllSellAllStackSizes || stackCount > 0) {
                        loreSellAll.set(i, ChatUtils.fixColors(loreSellAll.get(i).replace("%sell%", ChatUtils.formatCurrencyString(shop, totalPrice))));
                    } else {
                        loreSellAll.set(i, ChatUtils.fixColors(loreSellAll.get(i).replace("%sell%", "-")));
                    }
                }
                metaSellAll.setLore(loreSellAll);
                sellAllItem.setItemMeta(metaSellAll);
                // The edited lore goes on a clone placed through a new button with the same slots,
                // so the configured button keeps its template lore for the next redraw.
                new GuiButton("sellAll", sellAllItem, sellAllButton.getSlots()).setInInventory(inventory);
            }
        }
    }

    private boolean isSlotEmpty(int slot) {
        // A negative slot never counts as empty, so a button without a slot is never placed by the
        // show branches above; a null or AIR item counts as empty.
        if(slot >= 0 && (inventory.getItem(slot) == null || inventory.getItem(slot).getType() == Material.AIR)) {
            return true;
        }
        return false;
    }

}
