/*
 * Cancellable Bukkit event raised with the action, item, player, amount and price of a pending
 * transaction. The action, item and player are fixed at construction, while amount and price have
 * setters, so listeners can change them and the code that raised the event can read them back
 * afterwards. Both handler accessors return one static list shared by every instance.
 */
package net.galrevan.shopgui.event;

import net.galrevan.shopgui.shop.ShopManager.ShopAction;
import net.galrevan.shopgui.shop.item.ShopItem;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called before a buy or sell goes through. Listeners may cancel it or change the amount and
 * price that are then charged or paid.
 */
public class ShopPreTransactionEvent extends Event implements Cancellable {

    private static final HandlerList handlers = new HandlerList();

    private final ShopAction shopAction;
    private final ShopItem shopItem;
    private final Player player;
    /**
     * The setters check no bounds; zero or negative values are stored as given.
     */
    private int amount;
    private double price;
    /**
     * False until a listener calls setCancelled(true).
     */
    private boolean cancelled;

    public ShopPreTransactionEvent(ShopAction shopAction, ShopItem shopItem, Player player, int amount, double price) {
        this.shopAction = shopAction;
        this.shopItem = shopItem;
        this.player = player;
        this.amount = amount;
        this.price = price;
    }

    public ShopAction getShopAction() {
        return shopAction;
    }

    public ShopItem getShopItem() {
        return shopItem;
    }

    public Player getPlayer() {
        return player;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
