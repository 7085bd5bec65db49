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
 * {@link #click(int, ClickType)}, {@link #setWorld(World)}, {@link #setLocale(String)} and
 * {@link #getUpdateInventoryCount()}.
 */
public interface Player extends HumanEntity, OfflinePlayer {

    // Identity

    String getDisplayName();

    void setDisplayName(String name);

    String getLocale();

    /** Test control. */
    void setLocale(String locale);

    // Messages and commands

    /** Test control: every message sent to the player, in order. */
    List<String> getMessages();

    /** Test control: the oldest message not yet returned by this method, or null. */
    String nextMessage();

    boolean performCommand(String command);

    // Permissions

    /** Test control (also used by the Vault stand-in): as hasPermission, but for the given world (null = global only). */
    boolean hasPermissionInWorld(String world, String name);

    /** Test control: grants a global permission. */
    void addPermission(String name);

    /** Test control: sets a global permission value. */
    void setPermission(String name, boolean value);

    /** Test control: sets a permission value in one world (null = global). */
    void setPermission(String world, String name, boolean value);

    /** Test control: removes a global permission value. */
    void unsetPermission(String name);

    /** Test control: removes a permission value in one world (null = global). */
    void unsetPermission(String world, String name);

    // Position

    /** Test control: moves the player to the world (same coordinates). */
    void setWorld(World world);

    boolean teleport(Location location);

    // Inventories

    void updateInventory();

    /** Test control: how many times updateInventory was called. */
    int getUpdateInventoryCount();

    /** Test control: a click on a raw slot of the open view (-999 = outside); fires and returns the event. Items are not moved. */
    InventoryClickEvent click(int rawSlot, ClickType click);

    /** Test control: as click(int, ClickType), with the hotbar key for NUMBER_KEY clicks. */
    InventoryClickEvent click(int rawSlot, ClickType click, int hotbarButton);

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

    void giveExpLevels(int amount);
}
