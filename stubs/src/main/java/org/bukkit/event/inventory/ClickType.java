// Stand-in for the Bukkit API (org.bukkit.event.inventory.ClickType), written for this project's tests; not the real server.
package org.bukkit.event.inventory;

/**
 * Bukkit's ClickType has many more constants than these three.
 */
public enum ClickType {
    LEFT,
    RIGHT,
    MIDDLE;
}
