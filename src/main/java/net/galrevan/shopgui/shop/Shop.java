package net.galrevan.shopgui.shop;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

import net.galrevan.shopgui.ShopGuiPlugin;
import net.galrevan.shopgui.config.Lang;
import net.galrevan.shopgui.config.Settings;
import net.galrevan.shopgui.economy.EconomyType;
import net.galrevan.shopgui.gui.click.GuiClickActions;
import net.galrevan.shopgui.gui.element.button.GuiButton;
import net.galrevan.shopgui.permission.PermissionManager;
import net.galrevan.shopgui.provider.economy.EconomyProvider;
import net.galrevan.shopgui.shop.item.ShopItem;
import net.galrevan.shopgui.shop.item.ShopItemType;
import net.galrevan.shopgui.util.ItemUtils;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * One shop from the shop files: its settings, buttons and items.
 */
public class Shop {

    @Getter private final String id;
    @Getter private final String name;
    /**
     * Page numbers mapped to titles; a page not in the map uses name.
     */
    private final Map<Integer, String> pageNames;
    @Getter private final int size;
    /**
     * Null means the default economy. Read it through getEconomyType().
     */
    private final EconomyType economyType;
    @Getter private final ItemStack fillItem;
    @Getter private final GuiClickActions guiClickActions;
    @Getter private final List<String> worldsWhitelist;
    @Getter private final List<String> worldsBlacklist;

    /**
     * Searched in list order, so order decides ties in getShopItem and selectMatch.
     */
    @Getter @Setter private List<ShopItem> shopItems = new ArrayList<>();

    @Getter @Setter private boolean denyDirectAccess;
    /**
     * Has no getter; it is read only by hasAccessToItem.
     */
    @Setter private boolean enablePerItemPermissions;
    @Getter @Setter private boolean enableBuyGUI;
    @Getter @Setter private boolean enableSellGUI;
    @Getter @Setter private boolean enableSellGUISellAll;

    // Null until the shop configures its own; the getters then fall back to Settings.
    @Setter private GuiButton buttonGoBack;
    @Setter private GuiButton buttonPreviousPage;
    @Setter private GuiButton buttonNextPage;

    public Shop(String id, String name, Map<Integer, String> pageNames, int size, EconomyType economyType, ItemStack fillItem,
                GuiClickActions clickActions, List<String> worldsWhitelist, List<String> worldsBlacklist) {
        this.id = id;
        this.name = name;
        this.pageNames = pageNames;
        this.size = size;
        this.economyType = economyType;
        this.fillItem = fillItem;
        this.guiClickActions = clickActions;
        this.worldsWhitelist = worldsWhitelist;
        this.worldsBlacklist = worldsBlacklist;
    }

    /**
     * The page's own name when one is set, else the shop name.
     */
    public String getName(int page) {
        return pageNames.containsKey(page) ? pageNames.get(page) : name;
    }

    /**
     * A shop without its own economy uses the default one.
     */
    public EconomyType getEconomyType() {
        // The default is resolved on each call, so a change of default economy reaches shops
        // without their own.
        return economyType != null ? economyType : ShopGuiPlugin.getInstance().getEconomyManager().getDefaultEconomyType();
    }

    public EconomyProvider getEconomyProvider() {
        return ShopGuiPlugin.getInstance().getEconomyManager().getEconomyProvider(getEconomyType());
    }

    public GuiButton getButtonGoBack() {
        return buttonGoBack != null ? buttonGoBack : Settings.buttonGoBack;
    }

    public GuiButton getButtonPreviousPage() {
        return buttonPreviousPage != null ? buttonPreviousPage : Settings.buttonPreviousPage;
    }

    public GuiButton getButtonNextPage() {
        return buttonNextPage != null ? buttonNextPage : Settings.buttonNextPage;
    }

    public boolean hasAccess(Player player) {
        // One node per shop id, e.g. shopguiplus.shops.ores for the shop with id ores.
        return PermissionManager.hasPermission(player, "shopguiplus.shops." + id);
    }

    /**
     * Every required permission must be held and, with per-item permissions enabled, also
     * shopguiplus.item.<shop>.<item>.
     */
    public boolean hasAccessToItem(Player player, ShopItem shopItem, boolean sendMessage) {
        boolean hasAccess = true;

        // An item with no required permissions passes this loop.
        for (String permission : shopItem.getRequiredPermissions()) {
            if (!PermissionManager.hasPermission(player, permission)) {
                hasAccess = false;
                // One missing permission is enough, so the rest are not checked.
                break;
            }
        }

        // Checked only when the required permissions passed, e.g. shopguiplus.item.ores.1 for item
        // 1 of shop ores.
        if (hasAccess && enablePerItemPermissions
                && !PermissionManager.hasPermission(player, "shopguiplus.item." + id + "." + shopItem.getId())) {
            hasAccess = false;
        }

        // At most one message, whichever check failed.
        if (!hasAccess && sendMessage) {
            player.sendMessage(Lang.PREFIX + Lang.MSG_ITEM_NOACCESS.toString());
        }

        return hasAccess;
    }

    /**
     * Returns the first item on that page and slot, or null.
     */
    public ShopItem getShopItem(int page, int slot) {
        for (ShopItem shopItem : shopItems) {
            // When several items share a page and slot, the first one in shopItems is returned.
            if (shopItem.getPage() == page && shopItem.getSlot() == slot) {
                return shopItem;
            }
        }

        return null;
    }

    /**
     * Finds a sellable ITEM the player can access that matches the stack.
     */
    public ShopItem findShopItem(Player player, ItemStack itemStack, boolean tryMaxAmount) {
        List<ShopItem> matches = new ArrayList<>();

        for (ShopItem shopItem : shopItems) {
            // Items with a negative sell price for this player are skipped; a price of 0 still
            // matches.
            if (shopItem.getType() != ShopItemType.ITEM || shopItem.getSellPrice(player) < 0) continue;
            // Passes false so that the search sends no no-access message.
            if (!hasAccessToItem(player, shopItem, false)) continue;

            if (matches(shopItem, itemStack)) {
                matches.add(shopItem);
            }
        }

        return selectMatch(matches, itemStack, tryMaxAmount);
    }

    /**
     * Same search without the player's access and modifiers.
     */
    public ShopItem findShopItem(ItemStack itemStack, boolean tryMaxAmount) {
        List<ShopItem> matches = new ArrayList<>();

        for (ShopItem shopItem : shopItems) {
            // Uses getSellPrice() without a player, so player price modifiers play no part in
            // which items match.
            if (shopItem.getType() != ShopItemType.ITEM || shopItem.getSellPrice() < 0) continue;

            if (matches(shopItem, itemStack)) {
                matches.add(shopItem);
            }
        }

        return selectMatch(matches, itemStack, tryMaxAmount);
    }

    private boolean matches(ShopItem shopItem, ItemStack itemStack) {
        return ItemUtils.compareItemStacks(itemStack, shopItem.getItem(), shopItem.isCompareMeta(), shopItem.isCompareModel(),
                shopItem.isCompareDamage(), shopItem.isCompareNbt());
    }

    /**
     * With tryMaxAmount the match with the largest stack amount not above the given stack's
     * amount wins, e.g. items sold by 1, 16 and 64 and a held stack of 20 give the 16 one.
     * Otherwise, or when no match fits, the first match is returned.
     */
    private ShopItem selectMatch(List<ShopItem> matches, ItemStack itemStack, boolean tryMaxAmount) {
        // No match gives null in either mode.
        if (matches.isEmpty()) return null;

        if (tryMaxAmount) {
            ShopItem best = null;
            for (ShopItem shopItem : matches) {
                int amount = shopItem.getItem().getAmount();
                // Only a strictly larger amount replaces best, so ties keep the earlier item.
                if (amount <= itemStack.getAmount() && (best == null || amount > best.getItem().getAmount())) {
                    best = shopItem;
                }
            }

            // For example, items sold by 16 and 64 and a held stack of 8: nothing fits, so the
            // first match is returned.
            if (best != null) return best;
        }

        return matches.get(0);
    }
}
