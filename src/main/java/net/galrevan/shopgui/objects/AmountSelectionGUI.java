/*
 * Builds and keeps a six-row chest inventory in which a player picks how many of a shop item to
 * buy or sell. The constructor stores the player, action, shop, shop item and stack, captures the
 * stack's lore, then lays out the buttons. Each later setItemAmount call changes the stack's
 * amount and reruns handleAmountChange, which hides or restores the minus and plus buttons and
 * rewrites the price lore on the centre item. The amount of itemStack sets every price shown, and
 * the dialog's slots are fixed at 19, 20, 22, 24, 25, 39, 40 and 41.
 */
package net.galrevan.shopgui.objects;

import java.util.ArrayList;
import java.util.List;

import net.galrevan.shopgui.data.Lang;
import net.galrevan.shopgui.data.Settings;
import net.galrevan.shopgui.managers.ShopManager;
import net.galrevan.shopgui.utils.ItemUtils;
import net.galrevan.shopgui.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class AmountSelectionGUI {

    private Player player;
    private ShopManager.ShopAction dialogType;
    private Shop shop;
    private ShopItem shopItem;
    private Inventory inventory;
    private ItemStack itemStack;
    /**
     * Lore the stack had when the dialog opened; each price refresh starts from a copy of it, so
     * price lines are replaced rather than piling up.
     */
    private List<String> originalLore;

    public AmountSelectionGUI(Player player, ShopManager.ShopAction dialogType, Shop shop, ShopItem shopItem, ItemStack itemStack) {
        setPlayer(player);
        setDialogType(dialogType);
        setShop(shop);
        setShopItem(shopItem);
        setItemStack(itemStack);

        // loadLore has to run before createInventory, because createInventory ends with
        // handleAmountChange, which copies originalLore.
        loadLore();
        createInventory();
    }

    public ShopManager.ShopAction getDialogType() {
        return dialogType;
    }

    public void setDialogType(ShopManager.ShopAction dialogType) {
        this.dialogType = dialogType;
    }

    public Shop getShop() {
        return shop;
    }

    public void setShop(Shop shop) {
        this.shop = shop;
    }

    public ShopItem getShopItem() {
        return shopItem;
    }

    public void setShopItem(ShopItem shopItem) {
        this.shopItem = shopItem;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public void setItemStack(ItemStack itemStack) {
        this.itemStack = itemStack;
    }

    private void createInventory() {
        Inventory inventory = null;
        String invTitle = "";
        if(dialogType == ShopManager.ShopAction.BUY) {
            invTitle = Lang.DIALOG_AMOUNTSELECTION_BUY_NAME.toString().replace("%item%", ItemUtils.getItemName(itemStack));
            if(invTitle.length() > 26) {
                invTitle = invTitle.substring(0, 26);
            }
            inventory = Bukkit.createInventory(null, 6 * 9, invTitle);

        }else if(dialogType == ShopManager.ShopAction.SELL) {
            invTitle = Lang.DIALOG_AMOUNTSELECTION_SELL_NAME.toString().replace("%item%", ItemUtils.getItemName(itemStack));
            if(invTitle.length() > 26) {
                invTitle = invTitle.substring(0, 26);
            }
            inventory = Bukkit.createInventory(null, 6 * 9, invTitle);
        }

        // Every button is placed first; handleAmountChange at the end then clears the ones that
        // the starting amount makes useless.
        inventory.setItem(19, Settings.amountSelectionGUIItems.get("remove10"));
        inventory.setItem(20, Settings.amountSelectionGUIItems.get("remove1"));

        inventory.setItem(22, itemStack);

        inventory.setItem(24, Settings.amountSelectionGUIItems.get("add1"));
        inventory.setItem(25, Settings.amountSelectionGUIItems.get("add10"));

        inventory.setItem(39, Settings.amountSelectionGUIItems.get("confirm"));

        // Slot 40 holds the sell-all button only when selling with the setting on;
        // handleAmountChange writes its lore under the same two conditions.
        if(dialogType == ShopManager.ShopAction.SELL && Settings.enableSellGUISellAll) {
            inventory.setItem(40, Settings.amountSelectionGUIItems.get("sellAll"));
        }

        inventory.setItem(41, Settings.amountSelectionGUIItems.get("cancel"));

        setInventory(inventory);
        handleAmountChange(getItemAmount());
    }

    /**
     * Changes both the stored stack, which getItemAmount and the prices read, and the copy shown
     * in slot 22, then refreshes buttons and lore.
     */
    public void setItemAmount(int amount) {
        itemStack.setAmount(amount);
        inventory.getItem(22).setAmount(amount);

        handleAmountChange(amount);
    }

    private void loadLore() {
        if(itemStack.hasItemMeta() && itemStack.getItemMeta().hasLore()) {
            originalLore = itemStack.getItemMeta().getLore();
        }else {
            originalLore = new ArrayList<>();
        }
    }


    public int getItemAmount() {
        return itemStack.getAmount();
    }

    private void handleAmountChange(int newAmount) {
        // Each button shows only while its step keeps the amount within 1 to 64: minus one above
        // 1, minus ten above 10, plus one below 64 and plus ten up to 54. At 55, plus ten would
        // reach 65, so slot 25 is set to air; at 54 it reaches exactly 64 and stays.
        if(newAmount > 1 && isSlotEmpty(20)) {
            inventory.setItem(20, Settings.amountSelectionGUIItems.get("remove1"));

        }else if(newAmount <= 1 && !isSlotEmpty(20)) {
            inventory.setItem(20, new ItemStack(Material.AIR, 1));
        }

        if(newAmount > 10 && isSlotEmpty(19)) {
            inventory.setItem(19, Settings.amountSelectionGUIItems.get("remove10"));

        }else if(newAmount <= 10 && !isSlotEmpty(19)) {
            inventory.setItem(19, new ItemStack(Material.AIR, 1));
        }

        if(newAmount < 64 && isSlotEmpty(24)) {
            inventory.setItem(24, Settings.amountSelectionGUIItems.get("add1"));

        }else if(newAmount >= 64 && !isSlotEmpty(24)) {
            inventory.setItem(24, new ItemStack(Material.AIR, 1));
        }

        if(newAmount <= 54  && isSlotEmpty(25)) {
            inventory.setItem(25, Settings.amountSelectionGUIItems.get("add10"));

        }else if(newAmount > 54 && !isSlotEmpty(25)) {
            inventory.setItem(25, new ItemStack(Material.AIR, 1));
        }


        // The centre item's lore is the original lore plus the configured buy format, with %buy%
        // set to the price for the current amount and color codes translated on each line.
        if(dialogType == ShopManager.ShopAction.BUY) {
            ItemMeta meta = inventory.getItem(22).getItemMeta();

            List<String> lore = new ArrayList<>(originalLore);
            lore.addAll(Settings.shopItemLoreFormatItemBuyGUI);

            for(int i = 0; i < lore.size(); i++) {
                String line = lore.get(i);

                line = line.replace("%buy%", Utils.formatDoubleString(shopItem.getBuyPriceForAmount(newAmount)));

                lore.set(i, Utils.fixColors(line));
            }

            meta.setLore(lore);

            inventory.getItem(22).setItemMeta(meta);


        }else if(dialogType == ShopManager.ShopAction.SELL) {
            ItemMeta meta = inventory.getItem(22).getItemMeta();

            List<String> lore = new ArrayList<>(originalLore);
            lore.addAll(Settings.shopItemLoreFormatItemSellGUI);

            for(int i = 0; i < lore.size(); i++) {
                String line = lore.get(i);

                line = line.replace("%sell%", Utils.formatDoubleString(shopItem.getSellPriceForAmount(newAmount)));

                lore.set(i, Utils.fixColors(line));
            }

            meta.setLore(lore);

            inventory.getItem(22).setItemMeta(meta);

            // Sell-all prices every whole multiple of the chosen amount that the player holds.
            // With amount 8, 20 matching items held, sell price 10 and original stack size 16,
            // sellableSets is 20 / 8 = 2 by integer division and the total is 10 * 8 / 16 * 2 =
            // 10.0; the other 4 items are left out.
            if(Settings.enableSellGUISellAll) {
                int playersItemAmount = ItemUtils.getPlayersItemAmount(player, getItemStack());
                int sellableSets = playersItemAmount / getItemStack().getAmount();

                double sellPrice = shopItem.getSellPrice();
                int originalStackSize = shopItem.getOriginalStackSize();
                int itemAmount = getItemStack().getAmount();

                double totalPrice = sellPrice * itemAmount / originalStackSize * sellableSets;

                meta = inventory.getItem(40).getItemMeta();

                lore = new ArrayList<>(Settings.shopItemLoreFormatItemSellGUISellAll);

                for(int i = 0; i < lore.size(); i++) {
                    String line = lore.get(i);

                    // With fewer matching items than the chosen amount, sellableSets is 0 and a
                    // dash replaces the price.
                    if(sellableSets > 0) {
                        line = line.replace("%sell%", Utils.formatDoubleString(totalPrice));

                    }else {
                        line = line.replace("%sell%", "-");
                    }

                    lore.set(i, Utils.fixColors(line));
                }

                meta.setLore(lore);

                inventory.getItem(40).setItemMeta(meta);
            }
        }
    }

    /**
     * A slot counts as empty when it holds nothing or air, which is what handleAmountChange puts
     * in hidden button slots.
     */
    private boolean isSlotEmpty(int slot) {
        if(inventory.getItem(slot) == null || inventory.getItem(slot).getType() == Material.AIR) {
            return true;
        }

        return false;
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

}
