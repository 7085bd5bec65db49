// Stand-in for the server's implementation of the Bukkit API (org.bukkit.entity.Player), written for this project's tests; not the real server.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.StandInInventory;
import org.bukkit.inventory.StandInInventoryView;
import org.bukkit.inventory.StandInPlayerInventory;

/**
 * A player of the stand-in server, made by {@link Server#addPlayer(String)}. Besides the Bukkit
 * members it has the test controls declared on {@link Player}: permissions (global and per world),
 * received messages, played sounds, {@link #click(int, ClickType)} and {@link #setWorld(World)}.
 */
public class StandInPlayer implements Player {

    private final Server server;
    private final UUID uniqueId;
    private final String name;
    private Location location;
    private GameMode gameMode = GameMode.SURVIVAL;
    private final PlayerInventory inventory;
    private final InventoryView craftingView;
    private InventoryView openView;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final Map<String, Map<String, Boolean>> worldPermissions = new HashMap<>();
    private final List<String> messages = new ArrayList<>();
    private int messagesRead;
    private final List<Sound> playedSounds = new ArrayList<>();
    private int totalExperience;
    private int level;
    private float exp;

    public StandInPlayer(Server server, UUID uniqueId, String name, World world) {
        this.server = server;
        this.uniqueId = uniqueId;
        this.name = name;
        // Every player starts at 0, 64, 0 of the given world, not at a spawn or saved position as
        // on a server.
        this.location = new Location(world, 0, 64, 0);
        this.inventory = new StandInPlayerInventory(this);
        Inventory crafting = new StandInInventory(this, InventoryType.CRAFTING, 5, InventoryType.CRAFTING.getDefaultTitle());
        this.craftingView = new StandInInventoryView(crafting, inventory, this, InventoryType.CRAFTING.getDefaultTitle());
        this.openView = craftingView;
    }

    // Identity

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOnline() {
        return server.getPlayer(uniqueId) == this;
    }

    // Messages and commands

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    /** Test control: the oldest message not yet returned by this method, or null. */
    public String nextMessage() {
        return messagesRead < messages.size() ? messages.get(messagesRead++) : null;
    }

    // Permissions

    public boolean isOp() {
        return server.isOperator(uniqueId);
    }

    @Override
    public void setOp(boolean value) {
        server.setOperator(uniqueId, value);
    }

    /** An explicit value for the current world, else a global one, else true for operators only. */
    @Override
    public boolean hasPermission(String name) {
        return hasPermissionInWorld(getWorld().getName(), name);
    }

    /** Test control (also used by the Vault stand-in): as hasPermission, but for the given world (null = global only). */
    public boolean hasPermissionInWorld(String world, String name) {
        String key = name.toLowerCase(Locale.ROOT);
        Map<String, Boolean> inWorld = world == null ? null : worldPermissions.get(world.toLowerCase(Locale.ROOT));
        if (inWorld != null && inWorld.containsKey(key)) {
            return inWorld.get(key);
        }
        if (permissions.containsKey(key)) {
            return permissions.get(key);
        }
        // Permission defaults from plugin.yml are ignored: a permission declared default true is
        // still false here for a non-operator with no value set.
        return isOp();
    }

    /** Test control: grants a global permission. */
    public void addPermission(String name) {
        setPermission(name, true);
    }

    /** Test control: sets a global permission value. */
    public void setPermission(String name, boolean value) {
        setPermission(null, name, value);
    }

    /** Test control: sets a permission value in one world (null = global). */
    public void setPermission(String world, String name, boolean value) {
        permissionsOf(world).put(name.toLowerCase(Locale.ROOT), value);
    }

    private Map<String, Boolean> permissionsOf(String world) {
        return world == null ? permissions : worldPermissions.computeIfAbsent(world.toLowerCase(Locale.ROOT), key -> new HashMap<>());
    }

    // Position

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    /** Test control: moves the player to the world (same coordinates). */
    public void setWorld(World world) {
        location.setWorld(world);
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public void setGameMode(GameMode mode) {
        if (mode == null) {
            throw new IllegalArgumentException("GameMode cannot be null");
        }
        // No PlayerGameModeChangeEvent is fired, so listeners cannot cancel the change as on a
        // server.
        this.gameMode = mode;
    }

    // Inventories

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    @Deprecated
    public ItemStack getItemInHand() {
        return inventory.getItemInMainHand();
    }

    /** Never null: when no inventory is open, the player's own CRAFTING view. */
    @Override
    public InventoryView getOpenInventory() {
        return openView;
    }

    /** Closes an open inventory first (InventoryCloseEvent), then opens this one on top of the player's inventory. */
    @Override
    public InventoryView openInventory(Inventory inventory) {
        if (openView != craftingView) {
            server.getPluginManager().callEvent(new InventoryCloseEvent(openView));
        }
        // No InventoryOpenEvent is fired, so listeners cannot cancel the opening as on a server.
        openView = new StandInInventoryView(inventory, this.inventory, this, inventory.getTitle());
        return openView;
    }

    /** Fires InventoryCloseEvent for an open inventory; the view becomes the player's own CRAFTING view. */
    @Override
    public void closeInventory() {
        if (openView == craftingView) {
            return;
        }
        server.getPluginManager().callEvent(new InventoryCloseEvent(openView));
        openView = craftingView;
    }

    /**
     * Does nothing here; on a server it resends the inventory contents to the client.
     */
    public void updateInventory() {
    }

    /** Test control: a click on a raw slot of the open view (-999 = outside); fires and returns the event. Items are not moved. */
    public InventoryClickEvent click(int rawSlot, ClickType click) {
        InventoryView view = openView;
        InventoryType.SlotType slotType;
        if (rawSlot == InventoryView.OUTSIDE) {
            slotType = InventoryType.SlotType.OUTSIDE;
        } else {
            int rawSlots = view.getTopInventory().getSize() + (view.getType() == InventoryType.CRAFTING ? 41 : 36);
            if (rawSlot < 0 || rawSlot >= rawSlots) {
                throw new IllegalArgumentException("Raw slot " + rawSlot + " is outside the open view (0-" + (rawSlots - 1) + " or -999)");
            }
            slotType = view.getSlotType(rawSlot);
        }
        InventoryClickEvent event = new InventoryClickEvent(view, slotType, rawSlot, click, null);
        server.getPluginManager().callEvent(event);
        return event;
    }

    // Sounds

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        if (location != null && sound != null) {
            playedSounds.add(sound);
        }
    }

    /** Test control: every sound played to the player, in order. */
    public List<Sound> getPlayedSounds() {
        return Collections.unmodifiableList(playedSounds);
    }

    // Experience (the vanilla rules)

    public int getTotalExperience() {
        return totalExperience;
    }

    public void setTotalExperience(int exp) {
        if (exp < 0) {
            throw new IllegalArgumentException("Total experience points must not be negative (" + exp + ")");
        }
        this.totalExperience = exp;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        if (level < 0) {
            throw new IllegalArgumentException("Experience level must not be negative (" + level + ")");
        }
        this.level = level;
    }

    public float getExp() {
        return exp;
    }

    public void setExp(float exp) {
        if (exp < 0.0F || exp > 1.0F) {
            throw new IllegalArgumentException("Experience progress must be between 0.0 and 1.0 (" + exp + ")");
        }
        this.exp = exp;
    }

    /** Points needed to go from the current level to the next. */
    public int getExpToLevel() {
        if (level >= 30) {
            return 112 + (level - 30) * 9;
        }
        return level >= 15 ? 37 + (level - 15) * 5 : 7 + level * 2;
    }

    /** Adds (or with a negative amount takes) points, moving level and progress as the game does. */
    public void giveExp(int amount) {
        exp += (float) amount / (float) getExpToLevel();
        totalExperience = (int) Math.max(0L, Math.min(Integer.MAX_VALUE, (long) totalExperience + amount));
        while (exp < 0.0F) {
            float points = exp * (float) getExpToLevel();
            if (level > 0) {
                giveExpLevels(-1);
                exp = 1.0F + points / (float) getExpToLevel();
            } else {
                giveExpLevels(-1);
                exp = 0.0F;
            }
        }
        while (exp >= 1.0F) {
            exp = (exp - 1.0F) * (float) getExpToLevel();
            giveExpLevels(1);
            exp /= (float) getExpToLevel();
        }
    }

    public void giveExpLevels(int amount) {
        level += amount;
        if (level < 0) {
            level = 0;
            exp = 0.0F;
            totalExperience = 0;
        }
    }
}
