package net.galrevan.shopgui.gui;

import java.util.ArrayList;
import java.util.List;

import net.galrevan.shopgui.config.Lang;
import net.galrevan.shopgui.config.Settings;
import net.galrevan.shopgui.player.PlayerData;
import net.galrevan.shopgui.shop.Shop;
import net.galrevan.shopgui.shop.ShopItem;
import net.galrevan.shopgui.shop.ShopManager;
import net.galrevan.shopgui.util.ItemUtil;
import net.galrevan.shopgui.util.StrUtil;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Dialog where a player picks how many of one shop item to buy or sell; buttons are shown or
 * blanked as the amount changes.
 */
public class AmountSelectionGUI extends OpenGUI {

    private Player player;
    private ShopManager.ShopAction actionType;
    private ShopItem shopItem;
    private Inventory inventory;
    private ItemStack itemStack;
    private List<String> originalLore;

    public AmountSelectionGUI(MenuType type, Shop shop, PlayerData ownersPlayerData, Player player, ShopManager.ShopAction actionType, ShopItem shopItem, ItemStack itemStack) {
        super(type, shop, ownersPlayerData);
        this.player = player;
        this.actionType = actionType;
        this.shopItem = shopItem;
        this.itemStack = itemStack;
        // Lore must be captured before createInventory(), because handleAmountChange rebuilds the
        // lore from originalLore each time.
        loadLore();
        createInventory();
    }

    public ShopManager.ShopAction getActionType() {
        return actionType;
    }

    public void setActionType(ShopManager.ShopAction actionType) {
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
        Inventory inv = null;
        String name = "";
        if(actionType == ShopManager.ShopAction.BUY) {
            name = Lang.DIALOG_AMOUNTSELECTION_BUY_NAME.toString().replace("%item%", ItemUtil.formatItemName(itemStack));
            // Titles are cut to 26 characters, so a long item name is truncated in the window
            // title.
            if(name.length() > 26) {
                name = name.substring(0, 26);
            }
            inv = Bukkit.createInventory(null, Settings.amountSelectionGUISize, name);
        } else if(actionType == ShopManager.ShopAction.SELL) {
            name = Lang.DIALOG_AMOUNTSELECTION_SELL_NAME.toString().replace("%item%", ItemUtil.formatItemName(itemStack));
            if(name.length() > 26) {
                name = name.substring(0, 26);
            }
            inv = Bukkit.createInventory(null, Settings.amountSelectionGUISize, name);
        }

        // If actionType is neither BUY nor SELL, inv is still null here and this call fails.
        Settings.amountSelectionGUIButtons.get("confirm").setInInventory(inv);
        if(actionType == ShopManager.ShopAction.SELL && Settings.enableSellGUISellAll) {
            Settings.amountSelectionGUIButtons.get("sellAll").setInInventory(inv);
        }
        Settings.amountSelectionGUIButtons.get("cancel").setInInventory(inv);

        inv.setItem(Settings.amountSelectionGUIItemSlot, itemStack);
        setInventory(inv);
        // Runs the button and lore refresh once up front so the first view matches the starting
        // amount.
        handleAmountChange(getItemAmount());
    }

    public void setItemAmount(Player player, PlayerData playerData, int amount) {
        // Records the click time on the player's data before applying the new amount.
        playerData.setLastGuiClick(System.currentTimeMillis());

        itemStack.setAmount(amount);
        // The stack in the inventory slot is updated as well as the held copy, because the GUI
        // shows the slot's item.
        inventory.getItem(Settings.amountSelectionGUIItemSlot).setAmount(amount);

        handleAmountChange(amount);
    }

    private void loadLore() {
        if(itemStack.hasItemMeta() && itemStack.getItemMeta().hasLore()) {
            // Kept separately so price lines can be appended afresh on every change without piling
            // up.
            originalLore = itemStack.getItemMeta().getLore();
        } else {
            originalLore = new ArrayList<>();
        }
    }

    public int getItemAmount() {
        return itemStack.getAmount();
    }

    private void handleAmountChange(int amount) {
        // Each button is placed only when its slot is empty and blanked only when filled, so
        // unchanged buttons are not rewritten.
        int maxAmount = getMaxStackSize();

        if(amount > 1 && isSlotEmpty(Settings.amountSelectionGUIButtons.get("set1").getSlot())) {
            Settings.amountSelectionGUIButtons.get("set1").setInInventory(inventory);
        } else if(amount == 1 && !isSlotEmpty(Settings.amountSelectionGUIButtons.get("set1").getSlot())) {
            Settings.amountSelectionGUIButtons.get("set1").setBlankInInventory(inventory);
        }
        if(amount > 1 && isSlotEmpty(Settings.amountSelectionGUIButtons.get("remove1").getSlot())) {
            Settings.amountSelectionGUIButtons.get("remove1").setInInventory(inventory);
        } else if(amount <= 1 && !isSlotEmpty(Settings.amountSelectionGUIButtons.get("remove1").getSlot())) {
            Settings.amountSelectionGUIButtons.get("remove1").setBlankInInventory(inventory);
        }
        if(amount > 10 && isSlotEmpty(Settings.amountSelectionGUIButtons.get("remove10").getSlot())) {
            Settings.amountSelectionGUIButtons.get("remove10").setInInventory(inventory);
        } else if(amount <= 10 && !isSlotEmpty(Settings.amountSelectionGUIButtons.get("remove10").getSlot())) {
            Settings.amountSelectionGUIButtons.get("remove10").setBlankInInventory(inventory);
        }

        if(amount < maxAmount && isSlotEmpty(Settings.amountSelectionGUIButtons.get("add1").getSlot())) {
            Settings.amountSelectionGUIButtons.get("add1").setInInventory(inventory);
        } else if(amount >= maxAmount && !isSlotEmpty(Settings.amountSelectionGUIButtons.get("add1").getSlot())) {
            Settings.amountSelectionGUIButtons.get("add1").setBlankInInventory(inventory);
        }
        // add10 stays visible while ten more still fits: with a maximum of 64 it shows up to 54
        // and hides from 55.
        if(amount <= maxAmount-10 && isSlotEmpty(Settings.amountSelectionGUIButtons.get("add10").getSlot())) {
            Settings.amountSelectionGUIButtons.get("add10").setInInventory(inventory);
        } else if(amount > maxAmount-10 && !isSlotEmpty(Settings.amountSelectionGUIButtons.get("add10").getSlot())) {
            Settings.amountSelectionGUIButtons.get("add10").setBlankInInventory(inventory);
        }

        // Only the 16 and 64 maximums get a "set to max" button; any other cap shows neither.
        if(maxAmount == 16) {
            if(amount < 16 && isSlotEmpty(Settings.amountSelectionGUIButtons.get("set16").getSlot())) {
                Settings.amountSelectionGUIButtons.get("set16").setInInventory(inventory);
            } else if(amount == 16 && !isSlotEmpty(Settings.amountSelectionGUIButtons.get("set16").getSlot())) {
                Settings.amountSelectionGUIButtons.get("set16").setBlankInInventory(inventory);
            }
        } else if(maxAmount == 64) {
            if(amount < 64 && isSlotEmpty(Settings.amountSelectionGUIButtons.get("set64").getSlot())) {
                Settings.amountSelectionGUIButtons.get("set64").setInInventory(inventory);
            } else if(amount == 64 && !isSlotEmpty(Settings.amountSelectionGUIButtons.get("set64").getSlot())) {
                Settings.amountSelectionGUIButtons.get("set64").setBlankInInventory(inventory);
            }
        }

        if(actionType == ShopManager.ShopAction.BUY) {
            ItemMeta meta = inventory.getItem(Settings.amountSelectionGUIItemSlot).getItemMeta();
            // Starts from a copy of originalLore, so earlier price lines are dropped instead of
            // added again.
            List<String> lore = new ArrayList<>(originalLore);
            lore.addAll(Settings.shopItemLoreFormatItemBuyGUI);
            for(int i=0; i<lore.size(); i++) {
                lore.set(i, StrUtil.fixColors(lore.get(i).replace("%buy%", StrUtil.formatCurrencyString(shopItem.getBuyPriceForAmount(shop, ownersPlayerData, amount)))));
            }
            meta.setLore(lore);
            inventory.getItem(Settings.amountSelectionGUIItemSlot).setItemMeta(meta);
        } else if(actionType == ShopManager.ShopAction.SELL) {
            ItemMeta meta = inventory.getItem(Settings.amountSelectionGUIItemSlot).getItemMeta();
            List<String> lore = new ArrayList<>(originalLore);
            lore.addAll(Settings.shopItemLoreFormatItemSellGUI);
            for(int i=0; i<lore.size(); i++) {
                lore.set(i, StrUtil.fixColors(lore.get(i).replace("%sell%", StrUtil.formatCurrencyString(shopItem.getSellPriceForAmount(shop, ownersPlayerData, amount)))));
            }
            meta.setLore(lore);
            inventory.getItem(Settings.amountSelectionGUIItemSlot).setItemMeta(meta);

            // A slot value of 0 or less is taken as "no sellAll button".
            if(Settings.enableSellGUISellAll && Settings.amountSelectionGUIButtons.get("sellAll").getSlot() > 0) {
                int stackCount = 0;
                double totalPrice = 0.0;

                if(Settings.allowAllSellAllStackSizes) {
                    // Prices each item: for example, a sell price of 32 for an original stack of
                    // 16 is 2 each, so 40 held items give 80.
                    totalPrice = (shopItem.getSellPrice(shop, ownersPlayerData) / shopItem.getOriginalStackSize() * ItemUtil.getPlayersItemAmount(this.player, this.getItemStack(), shopItem.isCompareMeta()));
                } else {
                    // Otherwise only whole multiples of the chosen amount count: holding 40 with
                    // amount 16 gives stackCount 2.
                    stackCount = ItemUtil.getPlayersItemAmount(this.player, this.getItemStack(), shopItem.isCompareMeta()) / this.getItemStack().getAmount();
                    // Price of the chosen amount times the number of whole stacks; with price 32
                    // per 16, amount 16 and 2 stacks this is 64.
                    totalPrice = (shopItem.getSellPrice(shop, ownersPlayerData) * this.getItemStack().getAmount() / shopItem.getOriginalStackSize()) * stackCount;
                }

                ItemMeta metaSellAll = inventory.getItem(Settings.amountSelectionGUIButtons.get("sellAll").getSlot()).getItemMeta();
                List<String> loreSellAll = new ArrayList<>(Settings.shopItemLoreFormatItemSellGUISellAll);
                for(int i=0; i<loreSellAll.size(); i++) {
                    if(Settings.allowAllSellAllStackSizes || stackCount > 0) {
                        loreSellAll.set(i, StrUtil.fixColors(loreSellAll.get(i).replace("%sell%", StrUtil.formatCurrencyString(totalPrice))));
                    } else {
                        // With no whole stack to sell, "-" is shown in place of a price.
                        loreSellAll.set(i, StrUtil.fixColors(loreSellAll.get(i).replace("%sell%", "-")));
                    }
                }
                metaSellAll.setLore(loreSellAll);
                inventory.getItem(Settings.amountSelectionGUIButtons.get("sellAll").getSlot()).setItemMeta(metaSellAll);
            }
        }
    }

    private boolean isSlotEmpty(int slot) {
        // A negative slot counts as not empty, so buttons with no slot are never placed.
        if(slot >= 0 && (inventory.getItem(slot) == null || inventory.getItem(slot).getType() == Material.AIR)) {
            return true;
        }
        return false;
    }

    public int getMaxStackSize() {
        // 64 is the default; a cap set on the shop item takes precedence over a cap from Settings.
        int maxStackSize = 64;
        if(shopItem.isItemStackSizeCapped()) {
            maxStackSize = shopItem.getItemStackSizeCappedAt();
        } else if(Settings.isItemStackSizeCapped(itemStack)) {
            maxStackSize = Settings.getItemStackSizeCappedAt(itemStack);
        }
        return maxStackSize;
    }

}
