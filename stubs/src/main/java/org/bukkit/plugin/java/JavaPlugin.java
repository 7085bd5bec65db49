// Stand-in for the Bukkit API (org.bukkit.plugin.java.JavaPlugin), written for this project's tests; not the real server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Base class of plugins. Constructed with the no-arg constructor by {@link Server#loadPlugin}, which
 * then calls {@link #init}. The enabled state is kept by the server's plugin manager.
 */
public class JavaPlugin implements Plugin, CommandExecutor {

    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private Logger logger;

    /**
     * Empty here; Bukkit's constructor throws unless the plugin class loader loaded the class.
     */
    public JavaPlugin() {
    }

    /** Called by Server.loadPlugin; not part of the real API. */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
        if (this.server != null) {
            throw new IllegalStateException("Plugin already initialized");
        }
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        // Plain Logger; Bukkit's plugin logger also prefixes messages with the plugin name.
        this.logger = Logger.getLogger(description.getName());
    }

    public final File getDataFolder() {
        return dataFolder;
    }

    public final PluginDescriptionFile getDescription() {
        return description;
    }

    public final Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    @Override
    public final String getName() {
        return description.getName();
    }

    protected final ClassLoader getClassLoader() {
        return getClass().getClassLoader();
    }

    public InputStream getResource(String filename) {
        if (filename == null) {
            throw new IllegalArgumentException("Filename cannot be null");
        }
        return getClassLoader().getResourceAsStream(filename);
    }

    /** The command of this plugin with the given name or alias, as declared in plugin.yml; null if none. */
    public PluginCommand getCommand(String name) {
        String alias = name.toLowerCase(Locale.ROOT);
        PluginCommand command = server.getPluginCommand(alias);
        if (command == null || command.getPlugin() != this) {
            command = server.getPluginCommand(description.getName().toLowerCase(Locale.ROOT) + ":" + alias);
        }
        return command != null && command.getPlugin() == this ? command : null;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }
}
