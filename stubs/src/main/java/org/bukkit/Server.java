// Stand-in for the Bukkit API (org.bukkit.Server), written for this project's tests; not the real server.
package org.bukkit;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The server: plugins, players, worlds, commands, scheduler and services. An interface, as in the
 * real API; the stand-in implementation is {@link StandInServer}. Besides the Bukkit members it
 * declares test controls: loadPlugin, addPlayer, removePlayer, addWorld, getDispatchedCommands,
 * isOperator and setOperator.
 */
public interface Server {

    String getBukkitVersion();

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    ServicesManager getServicesManager();

    ConsoleCommandSender getConsoleSender();

    // Plugins

    /** Test control: loads the plugin described by the plugin.yml on the class's class loader. */
    <T extends JavaPlugin> T loadPlugin(Class<T> main, File dataFolder);

    /** Test control: constructs the plugin, injects server, description, data folder, logger and commands; onEnable is not called. */
    <T extends JavaPlugin> T loadPlugin(Class<T> main, PluginDescriptionFile description, File dataFolder);

    // Commands

    PluginCommand getPluginCommand(String name);

    /** Records the line, then runs the registered command named by its first word (label or alias), if any. */
    boolean dispatchCommand(CommandSender sender, String commandLine);

    /** Test control: every dispatched line as "senderName: commandLine", in order. */
    List<String> getDispatchedCommands();

    // Players

    /** Test control: a new online player in world "world"; fires PlayerJoinEvent. */
    Player addPlayer(String name);

    /** Test control: as addPlayer(String), with the given UUID. */
    Player addPlayer(String name, UUID id);

    /** Test control: closes an open inventory, fires PlayerQuitEvent and takes the player offline. */
    void removePlayer(Player player);

    Collection<? extends Player> getOnlinePlayers();

    Player getPlayer(UUID id);

    Player getPlayerExact(String name);

    /** Operator status is kept by UUID, like ops.json, so it survives a rejoin. */
    boolean isOperator(UUID id);

    void setOperator(UUID id, boolean value);

    // Worlds

    /** Test control: adds a world (or returns the existing one with that name). */
    World addWorld(String name);

    World getWorld(String name);

    // Inventories and profiles

    Inventory createInventory(InventoryHolder owner, int size, String title);

    PlayerProfile createPlayerProfile(UUID uniqueId);
}
