package net.galrevan.shopgui.event;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called when the plug-in starts loading its shops, one tick after enabling.
 */
public class ShopGUIPlusPostEnableEvent extends Event {

    /**
     * Bukkit finds listeners through the static getHandlerList(), so both getters return this one
     * shared list.
     */
    private static final HandlerList handlers = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
