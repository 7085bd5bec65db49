// Stand-in for the Bukkit API (org.bukkit.entity.Player), written for this project's tests; not the real server.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * An online player, made by {@link Server#addPlayer(String)} (the stand-in implementation is
 * {@link StandInPlayer}). An interface, as in the real API. Besides the Bukkit members it declares
 * test controls: permissions (global and per world), received messages, played sounds,
 * {@link #click(int, ClickType)} and {@link #setWorld(World)}.
 */
public interface Player extends HumanEntity, OfflinePlayer {

    // Messages and commands

    /** Test control: the oldest message not yet returned by this method, or null. */
    String nextMessage();

    // Permissions

    /** Test control (also used by the Vault stand-in): as hasPermission, but for the given world (null = global only). */
    boolean hasPermissionInWorld(String world, String name);

    /** Test control: grants a global permission. */
    void addPermission(String name);

    /** Test control: sets a permission value in one world (null = global). */
    void setPermission(String world, String name, boolean value);

    // Position

    /** Test control: moves the player to the world (same coordinates). */
    void setWorld(World world);

    // Inventories

    void updateInventory();

    /** Test control: a click on a raw slot of the open view (-999 = outside); fires and returns the event. Items are not moved. */
    InventoryClickEvent click(int rawSlot, ClickType click);

    // Sounds

    void playSound(Location location, Sound sound, float volume, float pitch);

    /** Test control: every sound played to the player, in order. */
    List<Sound> getPlayedSounds();

    // Experience

    int getTotalExperience();

    void setTotalExperience(int exp);

    int getLevel();

    void setLevel(int level);

    float getExp();

    void setExp(float exp);

    /** Points needed to go from the current level to the next. */
    int getExpToLevel();

    /** Adds (or with a negative amount takes) points, moving level and progress as the game does. */
    void giveExp(int amount);
}
