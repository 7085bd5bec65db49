package net.galrevan.shopgui;

import java.io.File;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.Server;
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

    @TempDir
    protected File dataFolder;

    protected Server server;
    protected ShopGuiPlugin plugin;
    protected Economy economy;
    protected Permission permission;

    @BeforeEach
    void startServer() throws Exception {
        server = new Server();
        Bukkit.setServer(server);
        JavaPlugin vault = server.loadPlugin(JavaPlugin.class, new org.bukkit.plugin.PluginDescriptionFile("Vault", "1.7", JavaPlugin.class.getName()), new File(dataFolder, "Vault"));
        economy = new Economy();
        permission = new Permission();
        server.getServicesManager().register(Economy.class, economy, vault, ServicePriority.Normal);
        server.getServicesManager().register(Permission.class, permission, vault, ServicePriority.Normal);
        beforeStart();
        plugin = server.loadPlugin(ShopGuiPlugin.class, new File(dataFolder, "ShopGui"));
        server.getPluginManager().markEnabled(plugin);
        plugin.enable();
        server.getScheduler().tick(2);
    }

    /** Hook for tests that change the data folder or the server before the plug-in starts. */
    protected void beforeStart() throws Exception {
    }

    @AfterEach
    void stopServer() throws Exception {
        plugin.onDisable();
        if (plugin.getDataManager() != null && plugin.getDataManager().getConnection() != null) {
            plugin.getDataManager().getConnection().close();
        }
    }
}
