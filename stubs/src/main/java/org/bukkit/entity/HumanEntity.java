// Stand-in for the Bukkit API (org.bukkit.entity.HumanEntity), written for this project's tests; not the real server.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Bukkit's HumanEntity extends LivingEntity and so inherits the whole Entity API; this stub
 * extends only CommandSender and InventoryHolder and declares just these members.
 */
public interface HumanEntity extends CommandSender, InventoryHolder {

    UUID getUniqueId();

    World getWorld();

    Location getLocation();

    @Override
    PlayerInventory getInventory();

    InventoryView getOpenInventory();

    InventoryView openInventory(Inventory inventory);

    void closeInventory();

    @Deprecated
    ItemStack getItemInHand();

    GameMode getGameMode();

    void setGameMode(GameMode mode);
}
