package net.galrevan.shopgui;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.StandInEconomy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.StandInServer;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server with Vault's economy and permissions and the plug-in behind its
 * licence checks, as the server would after they pass, and ticks until the shops are loaded.
 */
public abstract class PluginTest {

    /**
     * A fresh folder per test. Restarts within one test reuse it and the files already written.
     */
    @TempDir
    protected File dataFolder;

    protected Server server;
    protected ShopGuiPlugin plugin;
    protected Economy economy;
    protected Permission permission;

    /** Every record the plug-in's logger writes from the start on. */
    protected final List<LogRecord> logged = new ArrayList<>();
    private final Handler logHandler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            logged.add(record);
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    @BeforeEach
    void startServer() throws Exception {
        server = new StandInServer();
        Bukkit.setServer(server);
        // Vault is a bare JavaPlugin here, only to own the service registrations.
        JavaPlugin vault = server.loadPlugin(JavaPlugin.class, new PluginDescriptionFile("Vault", "1.7", JavaPlugin.class.getName()), new File(dataFolder, "Vault"));
        economy = new StandInEconomy();
        permission = new Permission();
        server.getServicesManager().register(Economy.class, economy, vault, ServicePriority.Normal);
        server.getServicesManager().register(Permission.class, permission, vault, ServicePriority.Normal);
        // Runs after Vault's services exist but before the plug-in loads, so config files and
        // extra plug-ins are in place at start.
        beforeStart();
        plugin = server.loadPlugin(ShopGuiPlugin.class, pluginFolder());
        // Added before enable so load-time messages are captured. logged keeps growing across
        // restarts within one test.
        plugin.getLogger().addHandler(logHandler);
        // Marked enabled first, so a false isPluginEnabled afterwards means the plug-in disabled
        // itself during enable.
        server.getPluginManager().markEnabled(plugin);
        plugin.enable();
        tick();
    }

    /** Hook for tests that change the data folder or the server before the plug-in starts. */
    protected void beforeStart() throws Exception {
    }

    @AfterEach
    void stopServer() throws Exception {
        // Each restart loads a new plug-in instance whose logger gets the handler again.
        plugin.getLogger().removeHandler(logHandler);
        plugin.onDisable();
    }

    /** Loads and enables another plug-in (a dependency's stand-in) under its name; use in beforeStart. */
    protected void enablePlugin(String name, Class<? extends JavaPlugin> main) {
        server.getPluginManager().markEnabled(server.loadPlugin(main, new PluginDescriptionFile(name, "1.0", main.getName()), new File(dataFolder, name)));
    }

    protected File pluginFolder() {
        return new File(dataFolder, "ShopGui");
    }

    /** Sets a key in the plug-in's config.yml (the bundled 1.21 one unless already there); use in beforeStart. */
    protected void config(String path, Object value) throws Exception {
        setInFile("config.yml", "config/1_21.yml", path, value);
    }

    protected void setInFile(String fileName, String resource, String path, Object value) throws Exception {
        File file = new File(pluginFolder(), fileName);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            // A missing resource yields null, and the copy then fails.
            try (InputStream in = ShopGuiPlugin.class.getClassLoader().getResourceAsStream(resource)) {
                Files.copy(in, file.toPath());
            }
        }
        // Each call reloads and rewrites the whole file, so several keys can be set in turn.
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        yaml.set(path, value);
        yaml.save(file);
    }

    /** Runs the scheduler long enough for menus to open (they open a tick later, then are checked). */
    protected void tick() {
        server.getScheduler().tick(3);
    }

    protected Player join(String name) {
        // One tick lets join handling finish before the test uses the player.
        Player player = server.addPlayer(name);
        tick();
        return player;
    }

    /** Runs /shop as the server does: the executor that onEnable sets for the command. */
    protected void shop(CommandSender sender, String... args) {
        plugin.getCmdShop().onCommand(sender, plugin.getCommand("shop"), "shop", args);
        tick();
    }

    protected void sell(CommandSender sender, String... args) {
        plugin.getCmdSell().onCommand(sender, plugin.getCommand("sell"), "sell", args);
        tick();
    }
}
