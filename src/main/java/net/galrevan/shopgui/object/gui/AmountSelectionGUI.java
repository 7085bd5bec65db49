/*
 * Builds the chest menu where a player picks how many of one shop item to buy or sell, and keeps
 * it up to date. The constructor saves the item's lore, places the fixed buttons and the item,
 * then calls handleAmountChange for the starting amount. setItemAmount calls the same method after
 * each change. It shows or blanks each amount button for the allowed range, rewrites the item's
 * lore with the price for that amount and, when selling, prices the sell-all button from what the
 * player carries.
 */
package net.galrevan.shopgui.object.gui;

import java.util.ArrayList;
import java.util.List;

import net.galrevan.shopgui.data.Lang;
import net.galrevan.shopgui.data.Settings;
import net.galrevan.shopgui.manager.ShopMenuManager;
import net.galrevan.shopgui.object.PlayerData;
import net.galrevan.shopgui.object.Shop;
import net.galrevan.shopgui.object.ShopItem;
import net.galrevan.shopgui.util.ItemUtil;
import net.galrevan.shopgui.util.Util;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class AmountSelectionGUI extends OpenGUI {
    private Player player;
    private ShopMenuManager.ShopAction actionType;
    private ShopItem shopItem;
    private Inventory inventory;
    /**
     * Stack whose amount is the chosen quantity; getItemAmount reads it, and a copy of it sits in
     * the item slot of the menu.
     */
    private ItemStack itemStack;
    /**
     * Lore the item had before any price lines were added; each refresh starts from a copy of it,
     * so price lines never pile up.
     */
    private List<String> originalLore;

    public AmountSelectionGUI(MenuType type, Shop shop, PlayerData ownersPlayerData, Player player, ShopMenuManager.ShopAction actionType, ShopItem shopItem, ItemStack itemStack) {
        super(type, shop, ownersPlayerData);
        this.player = player;
        this.actionType = actionType;
        this.shopItem = shopItem;
        this.itemStack = itemStack;

        // Must run before createInventory, because createInventory ends in handleAmountChange,
        // which copies originalLore.
        loadLore();

        createInventory();
    }

    public ShopMenuManager.ShopAction getActionType() {
        return actionType;
    }

    public void setActionType(ShopMenuManager.ShopAction actionType) {
        this.actionType = actionType;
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

    public List<String> getOriginalLore() {
        return originalLore;
    }

    public void setOriginalLore(List<String> originalLore) {
        this.originalLore = originalLore;
    }

    private void createInventory() {
        Inventory inventory = null;
        String name = "";

        // Buy and sell differ only in the title text and the buttons placed; the formatted item
        // name fills %item% in the title.
        if(actionType == ShopMenuManager.ShopAction.BUY) {
            String title = Lang.DIALOG_AMOUNTSELECTION_BUY_NAME.toString()
                    .replace("%item%", ItemUtil.formatItemName(itemStack));
            // Longer titles keep only their first 26 characters, so a 30-character title loses its
            // last 4.
            if(title.length() > 26)
                title = title.substring(0, 26);
            inventory = Bukkit.createInventory(null, Settings.amountSelectionGUISize, title);
        } else if(actionType == ShopMenuManager.ShopAction.SELL) {
            String title = Lang.DIALOG_AMOUNTSELECTION_SELL_NAME.toString()
                    .replace("%item%", ItemUtil.formatItemName(itemStack));
            if(title.length() > 26)
                title = title.substring(0, 26);
            inventory = Bukkit.createInventory(null, Settings.amountSelectionGUISize, title);
        }

        Settings.amountSelectionGUIButtons.get("confirm").setInInventory(inventory);

        // The sell-all button is placed only for selling, and only when the setting enables it.
        if(actionType == ShopMenuManager.ShopAction.SELL && Settings.enableSellGUISellAll) {
            Settings.amountSelectionGUIButtons.get("sellAll").setInInventory(inventory);
        }

        Settings.amountSelectionGUIButtons.get("cancel").setInInventory(inventory);

        inventory.setItem(Settings.amountSelectionGUIItemSlot, itemStack);

        setInventory(inventory);

        // Draws the amount buttons and the price lore for the amount the stack starts with.
        handleAmountChange(getItemAmount());
    }

    public void setItemAmount(Player player, PlayerData ownersPlayerData, int amount) {
        // Stamps the owner's data with the current time in milliseconds as the last GUI click.
        ownersPlayerData.setLastGuiClick(System.currentTimeMillis());
        itemStack.setAmount(amount);
        // Both the field and the stack shown in the item slot get the new amount, so getItemAmount
        // and the display agree.
        inventory.getItem(Settings.amountSelectionGUIItemSlot).setAmount(amount);

        handleAmountChange(amount);
    }

    private void loadLore() {
        // An item without meta or lore gets an empty list, so later copies never start from null.
        if(itemStack.hasItemMeta() && itemStack.getItemMeta().hasLore()) {
            originalLore = itemStack.getItemMeta().getLore();
        } else {
            originalLore = new ArrayList<>();
        }
    }

    public int getItemAmount() {
        return itemStack.getAmount();
    }

    /**
     * Each button is drawn only when its condition holds and its slot is empty, and blanked only
     * when the condition fails and the slot is filled. A button already in the right state is left
     * alone. With a maximum of 64 and amount 60, add1 shows because 60 < 64, add10 is blanked
     * because 60 > 54, and remove1 and remove10 both show.
     */
    private void handleAmountChange(int amount) {
        int maxStackSize = getMaxStackSize();

        if(amount > 1 && isSlotEmpty(Settings.amountSelectionGUIButtons.get("set1").getSlot()))
            Settings.amountSelectionGUIButtons.get("set1").setInInventory(inventory);
        else if(amount == 1 && !isSlotEmpty(Settings.amountSelectionGUIButtons.get("set1").getSlot()))
            Settings.amountSelectionGUIButtons.get("set1").setBlankInInventory(inventory);

        if(amount > 1 && isSlotEmpty(Settings.amountSelectionGUIButtons.get("remove1").getSlot()))
            Settings.amountSelectionGUIButtons.get("remove1").setInInventory(inventory);
        else if(amount <= 1 && !isSlotEmpty(Settings.amountSelectionGUIButtons.get("remove1").getSlot()))
            Settings.amountSelectionGUIButtons.get("remove1").setBlankInInventory(inventory);

        if(amount > 10 && isSlotEmpty(Settings.amountSelectionGUIButtons.get("remove10").getSlot()))
            Settings.amountSelectionGUIButtons.get("remove10").setInInventory(inventory);
        else if(amount <= 10 && !isSlotEmpty(Settings.amountSelectionGUIButtons.get("remove10").getSlot()))
            Settings.amountSelectionGUIButtons.get("remove10").setBlankInInventory(inventory);

        if(amount < maxStackSize && isSlotEmpty(Settings.amountSelectionGUIButtons.get("add1").getSlot()))
            Settings.amountSelectionGUIButtons.get("add1").setInInventory(inventory);
        else if(amount >= maxStackSize && !isSlotEmpty(Settings.amountSelectionGUIButtons.get("add1").getSlot()))
            Settings.amountSelectionGUIButtons.get("add1").setBlankInInventory(inventory);

        if(amount <= (maxStackSize - 10) && isSlotEmpty(Settings.amountSelectionGUIButtons.get("add10").getSlot()))
            Settings.amountSelectionGUIButtons.get("add10").setInInventory(inventory);
        else if(amount > (maxStackSize - 10) && !isSlotEmpty(Settings.amountSelectionGUIButtons.get("add10").getSlot()))
            Settings.amountSelectionGUIButtons.get("add10").setBlankInInventory(inventory);

        // Only maximums of exactly 16 or 64 get a set-to-max button; any other cap shows neither
        // set16 nor set64.
        if(maxStackSize == 16) {
            if(amount < 16 && isSlotEmpty(Settings.amountSelectionGUIButtons.get("set16").getSlot()))
                Settings.amountSelectionGUIButtons.get("set16").setInInventory(inventory);
            else if(amount == 16 && !isSlotEmpty(Settings.amountSelectionGUIButtons.get("set16").getSlot()))
                Settings.amountSelectionGUIButtons.get("set16").setBlankInInventory(inventory);
        } else if(maxStackSize == 64) {
            if(amount < 64 && isSlotEmpty(Settings.amountSelectionGUIButtons.get("set64").getSlot()))
                Settings.amountSelectionGUIButtons.get("set64").setInInventory(inventory);
            else if(amount == 64 && !isSlotEmpty(Settings.amountSelectionGUIButtons.get("set64").getSlot()))
                Settings.amountSelectionGUIButtons.get("set64").setBlankInInventory(inventory);
        }

        if(actionType == ShopMenuManager.ShopAction.BUY) {
            ItemMeta itemMeta = inventory.getItem(Settings.amountSelectionGUIItemSlot).getItemMeta();
            // Built from originalLore each time, so the price lines added below replace the
            // previous ones instead of stacking.
            List<String> lore = new ArrayList<>(originalLore);

            lore.addAll(Settings.shopItemLoreFormatItemBuyGUI);

            for(int i = 0; i < lore.size(); i++) {
                String line = lore.get(i);
                // Every line, original lore included, gets %buy% replaced by the price for the
                // chosen amount and then has its colors fixed.
                lore.set(i, Util.fixColors(line
                        .replace("%buy%", Util.formatDoubleString(shopItem.getBuyPriceForAmount(amount)))));
            }

            itemMeta.setLore(lore);
            inventory.getItem(Settings.amountSelectionGUIItemSlot).setItemMeta(itemMeta);
        } else if(actionType == ShopMenuManager.ShopAction.SELL) {
            ItemMeta itemMeta = inventory.getItem(Settings.amountSelectionGUIItemSlot).getItemMeta();
            List<String> lore = new ArrayList<>(originalLore);

            lore.addAll(Settings.shopItemLoreFormatItemSellGUI);

            for(int i = 0; i < lore.size(); i++) {
                String line = lore.get(i);
                lore.set(i, Util.fixColors(line
                        .replace("%sell%", Util.formatDoubleString(shopItem.getSellPriceForAmount(amount)))));
            }

            itemMeta.setLore(lore);
            inventory.getItem(Settings.amountSelectionGUIItemSlot).setItemMeta(itemMeta);

            if(Settings.enableSellGUISellAll) {
                // A negative sell-all slot stops here, so the lore for that button is skipped.
                if(Settings.amountSelectionGUIButtons.get("sellAll").getSlot() < 0)
                    return;

                double sellAllPrice = 0;
                int stacks = 0;

                // Here the price is per single item times all the player holds: sell price 32 over
                // an original stack size of 16 is 2 each, and 40 items give 80.
                if(Settings.allowAllSellAllStackSizes) {
                    int totalAmount = ItemUtil.getPlayersItemAmount(player, getItemStack());
                    sellAllPrice = (shopItem.getSellPrice() / shopItem.getOriginalStackSize()) * totalAmount;
                } else {
                    int totalAmount = ItemUtil.getPlayersItemAmount(player, getItemStack());
                    // Only whole multiples of the chosen amount count. With an amount of 16, 40
                    // items make 2 stacks, and a sell price of 10 for an original stack size of 16
                    // gives 10 × 16 / 16 × 2 = 20.
                    stacks = totalAmount / getItemStack().getAmount();
                    sellAllPrice = ((shopItem.getSellPrice() * getItemStack().getAmount() / shopItem.getOriginalStackSize()) * stacks);
                }

                ItemMeta sellAllItemMeta = inventory.getItem(Settings.amountSelectionGUIButtons.get("sellAll").getSlot()).getItemMeta();
                List<String> sellAllLore = new ArrayList<>(Settings.shopItemLoreFormatItemSellGUISellAll);

                for(int i = 0; i < sellAllLore.size(); i++) {
                    String line = sellAllLore.get(i);

                    // When whole stacks are required and the player holds less than one, the price
                    // shows as "-" instead of 0.
                    if(!Settings.allowAllSellAllStackSizes && stacks <= 0) {
                        sellAllLore.set(i, Util.fixColors(line
                                .replace("%sell%", "-")));
                    } else {
                        sellAllLore.set(i, Util.fixColors(line
                                .replace("%sell%", Util.formatDoubleString(sellAllPrice))));
                    }
                }

                sellAllItemMeta.setLore(sellAllLore);
                inventory.getItem(Settings.amountSelectionGUIButtons.get("sellAll").getSlot()).setItemMeta(sellAllItemMeta);
            }
        }
    }

    /**
     * A negative slot counts as not empty, so the draw branches in handleAmountChange never place
     * a button there.
     */
    private boolean isSlotEmpty(int slot) {
        if(slot < 0) return false;

        return inventory.getItem(slot) == null || inventory.getItem(slot).getType() == Material.AIR;
    }

    /**
     * Starts at 64. A cap set on the shop item comes first, and the per-item cap from Settings
     * applies only when the shop item has none.
     */
    public int getMaxStackSize() {
        int maxStackSize = 64;

        if(shopItem.isItemStackSizeCapped())
            maxStackSize = shopItem.getItemStackSizeCappedAt();
        else if(Settings.isItemStackSizeCapped(itemStack))
            maxStackSize = Settings.getItemStackSizeCappedAt(itemStack);

        return maxStackSize;
    }
}
