// Stand-in for the Bukkit API (org.bukkit.event.inventory.InventoryType), written for this project's tests; not the real server.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST("Chest"),
    CRAFTING("Crafting"),
    PLAYER("Player");

    private final String title;

    /**
     * No default size is kept and there is no getDefaultSize, unlike Bukkit's InventoryType.
     */
    InventoryType(String defaultTitle) {
        this.title = defaultTitle;
    }

    public String getDefaultTitle() {
        return title;
    }

    public enum SlotType {
        RESULT,
        CRAFTING,
        ARMOR,
        CONTAINER,
        QUICKBAR,
        OUTSIDE
    }
}
