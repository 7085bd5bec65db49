package net.galrevan.shopgui.event;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called once the shops have been (re)loaded and can be opened.
 */
public class ShopsPostLoadEvent extends Event {

    /**
     * Static so every instance shares it, as Bukkit's getHandlerList() lookup expects.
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
