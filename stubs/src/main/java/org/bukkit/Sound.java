// Stand-in for the Bukkit API (org.bukkit.Sound), written for this project's tests; not the real server.
package org.bukkit;

/** A selection of the 1.21 sounds: those the bundled config uses. */
public enum Sound {
    BLOCK_CHEST_OPEN,
    ENTITY_EXPERIENCE_ORB_PICKUP,
    ENTITY_VILLAGER_YES,
    ITEM_BOOK_PAGE_TURN,
    UI_BUTTON_CLICK
}
