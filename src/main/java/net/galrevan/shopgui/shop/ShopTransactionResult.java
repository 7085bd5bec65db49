/*
 * Immutable record of one shop transaction's outcome: the action, result type, item, player,
 * amount and price. Each value is set once in the constructor and read through Lombok-generated
 * getters.
 */
package net.galrevan.shopgui.shop;

import lombok.Getter;

import net.galrevan.shopgui.shop.item.ShopItem;

import org.bukkit.entity.Player;

public class ShopTransactionResult {
    @Getter private final ShopManager.ShopAction shopAction;
    @Getter private final ShopTransactionResultType result;
    @Getter private final ShopItem shopItem;
    @Getter private final Player player;
    @Getter private final int amount;
    @Getter private final double price;

    public ShopTransactionResult(ShopManager.ShopAction shopAction, ShopTransactionResultType result, ShopItem shopItem,
                                 Player player, int amount, double price) {
        // Arguments are stored as given with no checks, so null or negative values pass straight
        // through.
        this.shopAction = shopAction;
        this.result = result;
        this.shopItem = shopItem;
        this.player = player;
        this.amount = amount;
        this.price = price;
    }

    /**
     * SUCCESS is the only value without the FAILURE_ prefix. Each other value names one reason a
     * transaction did not complete, and five of them concern enchantments.
     */
    public enum ShopTransactionResultType {
        SUCCESS,
        FAILURE_CANCELLED,
        FAILURE_NO_MONEY,
        FAILURE_NO_ITEMS,
        FAILURE_FULL_INVENTORY,
        FAILURE_PERMISSION_ALREADY_HAVE,
        FAILURE_ENCHANTMENT_INAPPLICABLE,
        FAILURE_ENCHANTMENT_ALREADY_APPLIED,
        FAILURE_ENCHANTMENT_MAX_AMOUNT,
        FAILURE_ENCHANTMENT_LEVEL_DIFF,
        FAILURE_ENCHANTMENT_TOO_MANY_ITEMS
    }
}
