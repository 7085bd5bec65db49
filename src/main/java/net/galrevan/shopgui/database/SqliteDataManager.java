/*
 * Stores player data in a SQLite file inside the plugin's data folder and creates the players
 * table there if it does not exist. open() loads the SQLite driver, connects to the file and
 * stores the connection in the inherited conn field, disabling the plugin if either step fails;
 * setup() runs its table statement on the connection returned by getConnection().
 */
package net.galrevan.shopgui.database;

import java.io.File;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import net.galrevan.shopgui.ShopGuiPlugin;

import org.bukkit.Bukkit;

public class SqliteDataManager extends DataManager {

    /**
     * open() appends ".db" to this name, so the file is database.db.
     */
    private String databaseName = "database";

    public SqliteDataManager(ShopGuiPlugin main) {
        super(main);
    }

    public void setup() {
        PreparedStatement ps = null;
        try {
            // In SQLite an INTEGER PRIMARY KEY column stands for the rowid, so id is filled in
            // automatically. This matches the AUTO_INCREMENT id in the MySQL table.
            ps = getConnection().prepareStatement("CREATE TABLE IF NOT EXISTS " + playersTable + " (`id` INTEGER PRIMARY KEY, `uuid` TEXT NOT NULL, `name` TEXT NOT NULL, `priceModifiers` TEXT NOT NULL);");
            ps.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException e) {
            }
        }
    }

    public void open() {
        try {
            Class.forName("org.sqlite.JDBC");
            // The URL is "jdbc:sqlite:" followed by the data folder path, the platform's separator
            // and "database.db". The driver creates the file if it is missing.
            conn = DriverManager.getConnection("jdbc:sqlite:" + main.getDataFolder().getPath() + File.separator + databaseName + ".db");
        } catch (SQLException e) {
            // As in setup(), errors are printed, but here the plugin is also disabled.
            main.severe("Plugin disabled due to SQLite error!");
            Bukkit.getServer().getPluginManager().disablePlugin(main);
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            main.severe("Plugin disabled due to no SQLite driver found!");
            Bukkit.getServer().getPluginManager().disablePlugin(main);
            e.printStackTrace();
        }
    }

}
