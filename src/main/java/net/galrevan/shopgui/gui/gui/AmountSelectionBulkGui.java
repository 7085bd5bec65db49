/*
 * Builds the inventory of the stack-count dialog for one shop item, once, in the constructor. The
 * title comes from the buy or sell language entry with the item's name put in, and it is cut to 32
 * characters on servers older than 1.9. Each configured button whose name starts with the action's
 * prefix gets a copy of its item with price lines added to its lore. The price is asked of the
 * shop item for the button's value times the maximum stack size, so a button of value 3 for an
 * item that stacks to 64 is priced for 192 items. Every other button is placed unchanged.
 */
package net.galrevan.shopgui.gui.gui;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import net.galrevan.shopgui.config.Lang;
import net.galrevan.shopgui.config.Settings;
import net.galrevan.shopgui.gui.element.button.GuiButton;
import net.galrevan.shopgui.inventory.ShopInventoryHolder;
import net.galrevan.shopgui.player.PlayerData;
import net.galrevan.shopgui.settings.MenuSettings;
import net.galrevan.shopgui.shop.Shop;
import net.galrevan.shopgui.shop.ShopManager;
import net.galrevan.shopgui.shop.item.ShopItem;
import net.galrevan.shopgui.util.ChatUtils;
import net.galrevan.shopgui.util.ItemUtils;
import net.galrevan.shopgui.util.NmsUtils;
import net.galrevan.shopgui.util.NmsVersion;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Dialog for buying or selling whole stacks of one shop item. Each buy* or sell* button trades its
 * value times the item's maximum stack size.
 */
public class AmountSelectionBulkGui extends OpenGui {

    /**
     * Decides the title, the button prefix, and whether buy or sell prices and lore formats are
     * used; any value other than BUY is handled as a sell.
     */
    private final ShopManager.ShopAction actionType;
    @Getter private final ShopItem shopItem;
    @Getter private final ItemStack itemStack;
    @Getter private final MenuSettings menuSettings;
    @Getter private Inventory inventory;

    public AmountSelectionBulkGui(Player player, PlayerData ownersPlayerData, MenuType type, Shop shop, ShopManager.ShopAction actionType,
                                  ShopItem shopItem, ItemStack itemStack, MenuSettings menuSettings) {
        super(player, ownersPlayerData, type, shop);
        this.actionType = actionType;
        this.shopItem = shopItem;
        this.itemStack = itemStack;
        this.menuSettings = menuSettings;
        createInventory();
    }

    private void createInventory() {
        Lang title = actionType == ShopManager.ShopAction.BUY ? Lang.DIALOG_AMOUNTSELECTION_BULKBUY_NAME : Lang.DIALOG_AMOUNTSELECTION_BULKSELL_NAME;
        String name = title.toString().replace("%item%", ItemUtils.formatItemName(itemStack, player));
        // Before 1.9, inventory titles longer than 32 characters are not accepted, so the name is
        // cut to fit.
        if (!NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_9) && name.length() > 32) {
            name = name.substring(0, 32);
        }

        inventory = new ShopInventoryHolder(menuSettings.getSize(), name).getInventory();

        // The listener acts on buttons named buy* in the buy dialog and sell* in the sell dialog;
        // every other button (cancel, decoration) is shown as configured.
        String actionPrefix = actionType == ShopManager.ShopAction.BUY ? "buy" : "sell";
        int maxStackSize = shopItem.getMaxStackSize();

        for (GuiButton button : menuSettings.getButtons()) {
            // startsWith is case-sensitive, so a button named Buy1 in the buy dialog is placed as
            // plain decoration.
            if (!button.getName().startsWith(actionPrefix)) {
                button.setInInventory(inventory);
                continue;
            }

            // For example, a button value of 2 and a maximum stack size of 16 price 32 items.
            int amount = button.getValue() * maxStackSize;
            List<String> loreFormat;
            String priceText;
            if (actionType == ShopManager.ShopAction.BUY) {
                loreFormat = Settings.shopItemLoreFormatItemBuyGUI;
                priceText = ChatUtils.formatCurrencyString(shop, shopItem.getBuyPriceForAmount(player, amount));
            } else {
                loreFormat = Settings.shopItemLoreFormatItemSellGUI;
                priceText = ChatUtils.formatCurrencyString(shop, shopItem.getSellPriceForAmount(player, amount));
            }

            // The price lines go under the button's own lore, on a copy of the configured item.
            ItemStack buttonItem = button.getItemStack().clone();
            ItemMeta meta = buttonItem.getItemMeta();
            List<String> lore = meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();
            for (String line : loreFormat) {
                // Both placeholders get the same price text, so a format line may use either one.
                lore.add(ChatUtils.fixColors(line.replace("%buy%", priceText).replace("%sell%", priceText)));
            }
            meta.setLore(lore);
            buttonItem.setItemMeta(meta);

            // A temporary button with the new item lets setInInventory put a separate copy into
            // each of the configured slots; the configured button itself stays unchanged.
            new GuiButton(button.getName(), buttonItem, button.getSlots(), button.getValue()).setInInventory(inventory);
        }
    }
}
