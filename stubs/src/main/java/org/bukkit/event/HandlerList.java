// Stand-in for the Bukkit API (org.bukkit.event.HandlerList), written for this project's tests; not the real server.
package org.bukkit.event;

/**
 * Each event class keeps one as its handler list. In the stand-in the registered handlers live in
 * the plugin manager, which dispatches by event type, so the list itself holds nothing.
 */
public class HandlerList {

    public HandlerList() {
    }
}
