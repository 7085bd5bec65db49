/*
 * Connects to a MySQL server using host, port, database, user, password and extra URL parameters
 * from Settings, and creates the players table there if it does not exist. open() loads the
 * driver, builds the JDBC URL and stores the connection in the inherited conn field, and disables
 * the plugin if either step fails. setup() runs its table statement on the connection returned by
 * the inherited getConnection().
 */
package net.galrevan.shopgui.database;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

import net.galrevan.shopgui.ShopGuiPlugin;
import net.galrevan.shopgui.config.Settings;

import org.bukkit.Bukkit;

public class MySqlDataManager extends DataManager {

    public MySqlDataManager(ShopGuiPlugin main) {
        super(main);
    }

    public void setup() {
        PreparedStatement ps = null;
        try {
            // IF NOT EXISTS lets this run on every start without touching an existing table; uuid
            // is char(36), the length of a UUID written out with dashes, and id numbers itself
            // through AUTO_INCREMENT.
            ps = getConnection().prepareStatement("CREATE TABLE IF NOT EXISTS " + playersTable + " (`id` int(11) NOT NULL AUTO_INCREMENT, `uuid` char(36) CHARACTER SET utf8 NOT NULL, `name` varchar(16) CHARACTER SET utf8 NOT NULL, `priceModifiers` TEXT NOT NULL, PRIMARY KEY (`id`));");
            ps.executeUpdate();
        } catch (SQLException e) {
            // Unlike open(), a failure here is only printed and does not disable the plugin.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the statement whether or not the update succeeded, and
            // an error while closing is ignored.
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
            Class.forName("com.mysql.jdbc.Driver");
            // autoReconnect=true lets the driver reopen the link after the server drops an idle
            // connection; characterEncoding matches the utf8 columns created in setup(). The
            // configured parameters follow them.
            StringBuilder parameters = new StringBuilder("?characterEncoding=utf8&autoReconnect=true");
            for (Map.Entry<String, String> parameter : Settings.databaseMySQLParameters.entrySet()) {
                // Each configured entry adds "&key=value", so an entry useSSL=false makes the URL
                // end in "...&autoReconnect=true&useSSL=false".
                parameters.append("&").append(parameter.getKey()).append("=").append(parameter.getValue());
            }
            conn = DriverManager.getConnection("jdbc:mysql://" + Settings.databaseMySQLHost + ":" + Settings.databaseMySQLPort + "/" + Settings.databaseMySQLDatabase + parameters, Settings.databaseMySQLUser, Settings.databaseMySQLPassword);
        } catch (SQLException e) {
            // A refused connection and a missing driver class both log a message naming the cause
            // and disable the plugin.
            main.severe("Plugin disabled due to MySQL error!");
            Bukkit.getServer().getPluginManager().disablePlugin(main);
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            main.severe("Plugin disabled due to no MySQL driver found!");
            Bukkit.getServer().getPluginManager().disablePlugin(main);
            e.printStackTrace();
        }
    }

}
