/*
 * Describes one entry in a shop: the item shown and traded, its page and slot, buy and sell
 * prices, and options for commands, messages, meta comparison and stack limits. Lombok generates
 * the getters and setters named on each field. The prices have no getters and leave the class only
 * through the price methods, which return -1 for a negative configured price and otherwise scale
 * by the configured stack size, apply the player's modifier from the plugin's PriceModifierManager
 * when Settings.priceModifiersType allows it, and pass the result through Settings.parsePrice.
 */
package net.galrevan.shopgui.shop.item;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import net.galrevan.shopgui.ShopGuiPlugin;
import net.galrevan.shopgui.config.Settings;
import net.galrevan.shopgui.gui.element.special.GuiSpecialElement;
import net.galrevan.shopgui.modifier.PriceModifierType;
import net.galrevan.shopgui.shop.Shop;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ShopItem {

    @Getter private Shop shop;
    /**
     * Public as well as getter-backed, so other code can read or assign it directly.
     */
    @Getter public String id;
    @Getter @Setter private ItemStack item;
    @Getter @Setter private ItemStack placeholder;
    @Getter private ShopItemType type;
    @Getter @Setter private int page;
    @Getter @Setter private int slot;
    @Getter @Setter private int enchantmentLevel;
    /**
     * A negative price marks the item as not bought or not sold in that direction; every price
     * method then answers -1.
     */
    private double buyPrice;
    private double sellPrice;
    /**
     * Number of items the configured prices refer to; the per-amount methods divide by it to get a
     * single item's price.
     */
    @Getter private int originalStackSize;
    @Getter @Setter private List<ShopItemPermission> permissions = new ArrayList<>();
    @Getter @Setter private Enchantment enchantment;
    @Getter @Setter private List<String> commands = new ArrayList<>();
    @Getter @Setter private boolean runCommandsAsBuyer;
    @Getter @Setter private boolean runSingleCommand;
    @Getter @Setter private boolean requireInventorySpace;
    @Setter private int commandsLimit;
    @Getter private boolean unstack;
    @Getter private boolean stacked;
    @Getter @Setter private boolean stripMeta;
    @Getter @Setter private boolean compareMeta;
    @Getter @Setter private boolean compareModel;
    @Getter @Setter private boolean compareDamage;
    @Getter @Setter private boolean compareNbt;
    /**
     * Zero or negative means the item has no cap of its own and getMaxStackSize falls back to
     * Settings; new items start at 0.
     */
    @Setter private int itemStackSizeCappedAt;
    @Getter @Setter private boolean force;
    @Getter @Setter private String messageBuy;
    @Getter @Setter private String messageSell;
    @Getter @Setter private String messageSellAll;
    @Getter @Setter private int enchantmentStackSizeLimit;
    @Getter @Setter private String shopLinkShopId;
    @Getter @Setter private GuiSpecialElement specialElement;
    @Getter @Setter private boolean closeGuiOnClick;
    @Getter @Setter private List<String> requiredPermissions = new ArrayList<>();
    @Getter @Setter private List<String> commandsOnClick = new ArrayList<>();
    @Getter @Setter private List<String> commandsOnClickConsole = new ArrayList<>();
    @Getter @Setter private List<String> commandsOnBuy = new ArrayList<>();
    @Getter @Setter private List<String> commandsOnBuyConsole = new ArrayList<>();
    @Getter @Setter private List<String> commandsOnSell = new ArrayList<>();
    @Getter @Setter private List<String> commandsOnSellConsole = new ArrayList<>();

    /**
     * SPECIAL and DUMMY items: the item is set after loading.
     */
    public ShopItem(Shop shop, String id, ShopItemType type) {
        this(shop, id, type, null);
    }

    /**
     * Items that are neither bought nor sold, so both prices are -1.
     */
    public ShopItem(Shop shop, String id, ShopItemType type, ItemStack item) {
        // Besides the -1 prices: not unstacked, not stacked, page 1 and stack size 1, so a
        // per-amount price is the stack price times the amount.
        this(shop, id, type, item, false, false, 1, -1, -1, 1);
    }

    public ShopItem(Shop shop, String id, ShopItemType type, ItemStack item, boolean unstack, boolean stacked, int page, double buyPrice, double sellPrice, int originalStackSize) {
        this.shop = shop;
        this.id = id;
        this.type = type;
        this.item = item;
        this.unstack = unstack;
        this.stacked = stacked;
        this.page = page;
        this.buyPrice = buyPrice;
        this.sellPrice = sellPrice;
        this.originalStackSize = originalStackSize;
        // Empty messages and lists are the defaults, so callers never meet null; the other
        // optional fields keep Java defaults: null enchantment, zero limits, false flags.
        this.messageBuy = "";
        this.messageSell = "";
        this.messageSellAll = "";
    }

    /**
     * Copies every field; lists are copied, item stacks and the shop are shared.
     */
    public ShopItem(ShopItem other) {
        this.shop = other.shop;
        this.id = other.id;
        this.item = other.item;
        this.placeholder = other.placeholder;
        this.type = other.type;
        this.page = other.page;
        this.slot = other.slot;
        this.enchantmentLevel = other.enchantmentLevel;
        this.buyPrice = other.buyPrice;
        this.sellPrice = other.sellPrice;
        this.originalStackSize = other.originalStackSize;
        this.permissions = new ArrayList<>(other.permissions);
        this.enchantment = other.enchantment;
        this.commands = new ArrayList<>(other.commands);
        this.runCommandsAsBuyer = other.runCommandsAsBuyer;
        this.runSingleCommand = other.runSingleCommand;
        this.requireInventorySpace = other.requireInventorySpace;
        this.commandsLimit = other.commandsLimit;
        this.unstack = other.unstack;
        this.stacked = other.stacked;
        this.stripMeta = other.stripMeta;
        this.compareMeta = other.compareMeta;
        this.compareModel = other.compareModel;
        this.compareDamage = other.compareDamage;
        this.compareNbt = other.compareNbt;
        this.itemStackSizeCappedAt = other.itemStackSizeCappedAt;
        this.force = other.force;
        this.messageBuy = other.messageBuy;
        this.messageSell = other.messageSell;
        this.messageSellAll = other.messageSellAll;
        this.enchantmentStackSizeLimit = other.enchantmentStackSizeLimit;
        this.shopLinkShopId = other.shopLinkShopId;
        this.specialElement = other.specialElement;
        this.closeGuiOnClick = other.closeGuiOnClick;
        this.requiredPermissions = new ArrayList<>(other.requiredPermissions);
        this.commandsOnClick = new ArrayList<>(other.commandsOnClick);
        this.commandsOnClickConsole = new ArrayList<>(other.commandsOnClickConsole);
        this.commandsOnBuy = new ArrayList<>(other.commandsOnBuy);
        this.commandsOnBuyConsole = new ArrayList<>(other.commandsOnBuyConsole);
        this.commandsOnSell = new ArrayList<>(other.commandsOnSell);
        this.commandsOnSellConsole = new ArrayList<>(other.commandsOnSellConsole);
    }

    /**
     * Price of the configured stack for this player.
     */
    public double getBuyPrice(Player player) {
        // Any negative price comes back as -1 before modifiers are looked at, so callers can test
        // for a negative result whatever the modifier is.
        if (this.buyPrice < 0) return -1;

        return applyPriceModifier(player, this.buyPrice, PriceModifierType.BUY);
    }

    public double getSellPrice(Player player) {
        if (this.sellPrice < 0) return -1;

        return applyPriceModifier(player, this.sellPrice, PriceModifierType.SELL);
    }

    /**
     * Without a player no modifier applies.
     */
    public double getSellPrice() {
        // Follows the same -1 rule as the player-aware methods.
        if (this.sellPrice < 0) return -1;

        return Settings.parsePrice(this.sellPrice);
    }

    /**
     * Price is per configured item stack, as sell-all prices it, scaled linearly: buyPrice 64 with
     * an item of 16 gives 4 each, so 10 items cost 40.
     */
    public double getBuyPriceForAmount(Player player, int amount) {
        if (this.buyPrice < 0) return -1;

        // buyPrice is a double, so the division keeps fractions: a price of 10 for 3 items gives
        // about 3.33 each, not 3.
        return applyPriceModifier(player, (this.buyPrice / this.originalStackSize)*amount, PriceModifierType.BUY);
    }

    public double getSellPriceForAmount(Player player, int amount) {
        if (this.sellPrice < 0) return -1;

        // Example: sellPrice 32 for a stack of 64 gives 0.5 per item, so selling 10 yields 5
        // before the modifier and parsePrice.
        return applyPriceModifier(player, (this.sellPrice / this.originalStackSize)*amount, PriceModifierType.SELL);
    }

    /**
     * The player's modifier applies only when priceModifiersType is this type or BOTH; rounding
     * comes last.
     */
    private double applyPriceModifier(Player player, double price, PriceModifierType type) {
        // Example: with SELL configured, a buy price of 100 passes unchanged, while a sell price
        // of 100 with modifier 0.8 becomes 80 before parsePrice.
        if (Settings.priceModifiersType == type || Settings.priceModifiersType == PriceModifierType.BOTH) {
            price *= ShopGuiPlugin.getInstance().getPriceModifierManager().getPriceModifier(player, this, type);
        }

        return Settings.parsePrice(price);
    }

    public boolean isItemStackSizeCapped(){
        if(itemStackSizeCappedAt > 0){
            return true;
        }

        return false;
    }

    /**
     * The item's own cap wins over the caps and defaults in Settings.
     */
    public int getMaxStackSize() {
        if (isItemStackSizeCapped()) {
            return itemStackSizeCappedAt;
        }

        // Without an item cap the limit comes from Settings, which receives the item stack itself.
        return Settings.getMaxStackSize(item);
    }

}
