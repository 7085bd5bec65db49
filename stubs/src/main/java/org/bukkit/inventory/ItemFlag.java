// Stand-in for the Bukkit API (org.bukkit.inventory.ItemFlag), written for this project's tests; not the real server.
package org.bukkit.inventory;

/** A subset of the 1.21 flags. */
public enum ItemFlag {
    HIDE_ENCHANTS
}
