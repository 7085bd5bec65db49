package net.galrevan.shopgui.api;

import lombok.Getter;

import net.galrevan.shopgui.shop.ShopItem;
import net.galrevan.shopgui.shop.ShopManager;

import org.bukkit.entity.Player;

/**
 * Immutable record of one shop transaction: every field is final and set only by the constructor.
 */
public class ShopTransactionResult {
    @Getter private final ShopManager.ShopAction shopAction;
    @Getter private final ShopTransactionResultType result;
    @Getter private final ShopItem shopItem;
    @Getter private final Player player;
    @Getter private final int amount;
    @Getter private final double price;

    /**
     * The amount and price are stored as given, with no range checks.
     */
    public ShopTransactionResult(ShopManager.ShopAction shopAction, ShopTransactionResultType result, ShopItem shopItem,
                                 Player player, int amount, double price) {
        this.shopAction = shopAction;
        this.result = result;
        this.shopItem = shopItem;
        this.player = player;
        this.amount = amount;
        this.price = price;
    }
}
