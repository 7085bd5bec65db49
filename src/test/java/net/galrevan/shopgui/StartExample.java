package net.galrevan.shopgui;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.StandInServer;

/**
 * Does the server's part and no more: a stand-in server with a data folder loads the plug-in from
 * its plugin.yml and enables it as a server does, then reports what happened.
 */
public class StartExample {

    public static void main(String[] args) throws Exception {
        File dataFolder = Files.createTempDirectory("shopgui-start").toFile();
        Server server = new StandInServer();
        // Set before loading, so code that reaches the server through Bukkit finds this one.
        Bukkit.setServer(server);

        ShopGuiPlugin plugin = server.loadPlugin(ShopGuiPlugin.class, new File(dataFolder, "ShopGui"));
        System.out.println("Loaded " + plugin.getDescription().getName() + " " + plugin.getDescription().getVersion() + " from plugin.yml, data folder " + plugin.getDataFolder());
        try {
            server.getPluginManager().enablePlugin(plugin);
            // Two ticks let tasks scheduled during enabling run before the shops are checked.
            server.getScheduler().tick(2);
            System.out.println("Enabled; shops loaded: " + plugin.getShopManager().areShopsLoaded());
        } catch (Throwable thrown) {
            System.out.println("onEnable refused: " + thrown);
        }
    }
}
