// Stand-in for the Bukkit API (org.bukkit.inventory.InventoryHolder), written for this project's tests; not the real server.
package org.bukkit.inventory;

public interface InventoryHolder {

    Inventory getInventory();
}
