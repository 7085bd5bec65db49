// Stand-in for the Bukkit API (org.bukkit.event.player.PlayerJoinEvent), written for this project's tests; not the real server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerJoinEvent extends PlayerEvent {

    private static final HandlerList handlers = new HandlerList();

    /**
     * The join message is dropped, unlike Bukkit's event, which keeps it.
     */
    public PlayerJoinEvent(Player playerJoined, String joinMessage) {
        super(playerJoined);
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }
}
