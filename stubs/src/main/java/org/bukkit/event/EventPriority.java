// Stand-in for the Bukkit API (org.bukkit.event.EventPriority), written for this project's tests; not the real server.
package org.bukkit.event;

/**
 * Only two of Bukkit's six priorities are here; their slots, 2 and 4, match Bukkit's.
 */
public enum EventPriority {
    NORMAL(2),
    HIGHEST(4);

    private final int slot;

    EventPriority(int slot) {
        this.slot = slot;
    }

    public int getSlot() {
        return slot;
    }
}
