// Stand-in for the Bukkit API (org.bukkit.inventory.ItemFlag), written for this project's tests; not the real server.
package org.bukkit.inventory;

/** The 1.21 flags (HIDE_POTION_EFFECTS became HIDE_ADDITIONAL_TOOLTIP in 1.20.5). */
public enum ItemFlag {
    HIDE_ENCHANTS,
    HIDE_ATTRIBUTES,
    HIDE_UNBREAKABLE,
    HIDE_DESTROYS,
    HIDE_PLACED_ON,
    HIDE_ADDITIONAL_TOOLTIP,
    HIDE_DYE,
    HIDE_ARMOR_TRIM,
    HIDE_STORED_ENCHANTS
}
