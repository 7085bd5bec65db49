// Stand-in for the Bukkit API (org.bukkit.event.player.PlayerQuitEvent), written for this project's tests; not the real server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerQuitEvent extends PlayerEvent {

    private static final HandlerList handlers = new HandlerList();

    /**
     * The quit message is dropped, unlike Bukkit's event, which keeps it.
     */
    public PlayerQuitEvent(Player who, String quitMessage) {
        super(who);
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }
}
