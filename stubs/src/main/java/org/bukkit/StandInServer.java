// Stand-in for the server's implementation of the Bukkit API (org.bukkit.Server), written for this project's tests; not the real server.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.StandInConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.entity.StandInPlayer;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.StandInInventory;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.StandInPluginManager;
import org.bukkit.plugin.StandInServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.StandInPlayerProfile;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.StandInBukkitScheduler;

/**
 * The stand-in server (made with {@code new StandInServer()}, then {@code Bukkit.setServer}): plugins,
 * players, worlds, commands, scheduler and services live here. Besides the Bukkit members it has the
 * test controls declared on {@link Server}: loadPlugin, addPlayer, removePlayer, addWorld,
 * getDispatchedCommands.
 */
public class StandInServer implements Server {

    private final PluginManager pluginManager = new StandInPluginManager(this);
    private final BukkitScheduler scheduler = new StandInBukkitScheduler();
    private final ServicesManager servicesManager = new StandInServicesManager();
    private final ConsoleCommandSender console = new StandInConsoleCommandSender();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Set<UUID> operators = new HashSet<>();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<String> dispatchedCommands = new ArrayList<>();

    public StandInServer() {
        addWorld("world");
    }

    public String getBukkitVersion() {
        // This is a fixed string; the real server reports the version it is running.
        return "1.21-R0.1-SNAPSHOT";
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    // Plugins

    /** Test control: loads the plugin described by the plugin.yml on the class's class loader. */
    public <T extends JavaPlugin> T loadPlugin(Class<T> main, File dataFolder) {
        InputStream in = main.getClassLoader().getResourceAsStream("plugin.yml");
        if (in == null) {
            throw new IllegalArgumentException("No plugin.yml found for " + main.getName());
        }
        try (InputStream stream = in) {
            return loadPlugin(main, new PluginDescriptionFile(stream), dataFolder);
        } catch (IOException | InvalidDescriptionException e) {
            throw new IllegalArgumentException("Invalid plugin.yml for " + main.getName(), e);
        }
    }

    /** Test control: constructs the plugin, injects server, description, data folder, logger and commands; onEnable is not called. */
    public <T extends JavaPlugin> T loadPlugin(Class<T> main, PluginDescriptionFile description, File dataFolder) {
        if (pluginManager.getPlugin(description.getName()) != null) {
            throw new IllegalArgumentException("Plugin " + description.getName() + " is already loaded");
        }
        T plugin;
        try {
            plugin = main.getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException("Cannot construct " + main.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot construct " + main.getName(), e);
        }
        plugin.init(this, description, dataFolder);
        for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
            registerCommand(description.getName(), createCommand(plugin, entry.getKey(), entry.getValue()));
        }
        pluginManager.addPlugin(plugin);
        return plugin;
    }

    private PluginCommand createCommand(JavaPlugin plugin, String name, Map<String, Object> data) {
        PluginCommand command = new PluginCommand(name, plugin);
        if (data.get("usage") != null) {
            command.setUsage(data.get("usage").toString());
        }
        Object aliases = data.get("aliases");
        if (aliases instanceof List) {
            List<String> list = new ArrayList<>();
            for (Object alias : (List<?>) aliases) {
                list.add(alias.toString().replace(":", ""));
            }
            command.setAliases(list);
        } else if (aliases != null) {
            command.setAliases(Collections.singletonList(aliases.toString().replace(":", "")));
        }
        if (data.get("permission") != null) {
            command.setPermission(data.get("permission").toString());
        }
        if (data.get("permission-message") != null) {
            command.setPermissionMessage(data.get("permission-message").toString());
        }
        return command;
    }

    private void registerCommand(String fallbackPrefix, PluginCommand command) {
        String label = command.getName().toLowerCase(Locale.ROOT);
        // Bukkit's command map also registers each alias under "prefix:alias". Here only the
        // prefixed label, the bare label and the bare aliases resolve.
        commands.put(fallbackPrefix.toLowerCase(Locale.ROOT) + ":" + label, command);
        commands.putIfAbsent(label, command);
        for (String alias : command.getAliases()) {
            commands.putIfAbsent(alias.toLowerCase(Locale.ROOT), command);
        }
    }

    // Commands

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    /** Records the line, then runs the registered command named by its first word (label or alias), if any. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        dispatchedCommands.add(sender.getName() + ": " + commandLine);
        String[] args = commandLine.split(" ");
        if (args.length == 0) {
            return false;
        }
        String label = args[0].toLowerCase(Locale.ROOT);
        PluginCommand command = commands.get(label);
        // An unknown label sends the sender nothing here, whereas the real server answers with an
        // unknown-command message.
        if (command == null) {
            return false;
        }
        command.execute(sender, label, Arrays.copyOfRange(args, 1, args.length));
        return true;
    }

    /** Test control: every dispatched line as "senderName: commandLine", in order. */
    public List<String> getDispatchedCommands() {
        return Collections.unmodifiableList(dispatchedCommands);
    }

    // Players

    /** Test control: a new online player in world "world"; fires PlayerJoinEvent. */
    public Player addPlayer(String name) {
        return addPlayer(name, UUID.randomUUID());
    }

    public Player addPlayer(String name, UUID id) {
        if (players.containsKey(id) || getPlayerExact(name) != null) {
            throw new IllegalArgumentException("Player " + name + " is already online");
        }
        World world = worlds.containsKey("world") ? worlds.get("world") : worlds.values().iterator().next();
        Player player = new StandInPlayer(this, id, name, world);
        players.put(id, player);
        pluginManager.callEvent(new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game"));
        return player;
    }

    /** Test control: closes an open inventory, fires PlayerQuitEvent and takes the player offline. */
    public void removePlayer(Player player) {
        if (players.get(player.getUniqueId()) != player) {
            return;
        }
        player.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(player, ChatColor.YELLOW + player.getName() + " left the game"));
        players.remove(player.getUniqueId());
    }

    public Collection<? extends Player> getOnlinePlayers() {
        // This is a snapshot copy, so later joins and quits do not show in it, unlike the server's
        // live view.
        return Collections.unmodifiableList(new ArrayList<>(players.values()));
    }

    public Player getPlayer(UUID id) {
        return players.get(id);
    }

    public Player getPlayerExact(String name) {
        for (Player player : players.values()) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    /** Operator status is kept by UUID, like ops.json, so it survives a rejoin. */
    public boolean isOperator(UUID id) {
        return operators.contains(id);
    }

    public void setOperator(UUID id, boolean value) {
        if (value) {
            operators.add(id);
        } else {
            operators.remove(id);
        }
    }

    // Worlds

    /** Test control: adds a world (or returns the existing one with that name). */
    public World addWorld(String name) {
        return worlds.computeIfAbsent(name.toLowerCase(Locale.ROOT), key -> new StandInWorld(name));
    }

    public World getWorld(String name) {
        return worlds.get(name.toLowerCase(Locale.ROOT));
    }

    // Inventories and profiles

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size < 9 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException("Size for custom inventory must be a multiple of 9 between 9 and 54 slots (got " + size + ")");
        }
        return new StandInInventory(owner, InventoryType.CHEST, size, title);
    }

    public PlayerProfile createPlayerProfile(UUID uniqueId) {
        return new StandInPlayerProfile(uniqueId, null);
    }
}
