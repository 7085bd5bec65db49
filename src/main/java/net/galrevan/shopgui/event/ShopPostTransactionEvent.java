/*
 * Bukkit event that carries the outcome of a shop transaction. Bukkit needs both the instance
 * getHandlers and the static getHandlerList, and both return the one handler list that every
 * instance shares.
 */
package net.galrevan.shopgui.event;

import net.galrevan.shopgui.shop.ShopTransactionResult;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called after every buy or sell attempt, successful or not; the result tells which.
 */
public class ShopPostTransactionEvent extends Event {

    private static final HandlerList handlers = new HandlerList();

    private final ShopTransactionResult result;

    public ShopPostTransactionEvent(ShopTransactionResult result) {
        this.result = result;
    }

    public ShopTransactionResult getResult() {
        return result;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
