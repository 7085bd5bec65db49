/*
 * Stores each player's price modifiers in one SQL table, as JSON written and read with the
 * plugin's Gson. Subclasses supply open and setup for a concrete database. loadPlayerData and
 * savePlayerData only use whatever Connection conn holds, so conn must be set before either of
 * them runs.
 */
package net.galrevan.shopgui.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.galrevan.shopgui.ShopGuiPlugin;
import net.galrevan.shopgui.config.Settings;
import net.galrevan.shopgui.modifier.WrappedPriceModifiers;
import net.galrevan.shopgui.player.PlayerData;

import org.bukkit.entity.Player;

/**
 * Player rows hold the uuid, the last known name and the price modifiers as JSON.
 */
public abstract class DataManager {

    protected ShopGuiPlugin main;
    protected Connection conn;
    /**
     * Read from Settings when this object is created; a later change to the setting does not
     * rename this instance's table.
     */
    protected String playersTable = Settings.databaseTableNamePlayers;

    public DataManager(ShopGuiPlugin main) {
        this.main = main;
    }

    public Connection getConnection() {
        return conn;
    }

    public abstract void open();

    public abstract void setup();

    /**
     * Returns null when the player has no row yet. The name is taken from the player, not the row.
     */
    public PlayerData loadPlayerData(Player player) throws SQLException {
        // The table name is concatenated into the SQL, while the uuid is bound as a parameter.
        try (PreparedStatement ps = getConnection().prepareStatement("SELECT `priceModifiers` FROM " + playersTable + " WHERE `uuid` = ?;")) {
            ps.setString(1, player.getUniqueId().toString());

            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    return null;
                }

                // The stored JSON column is turned back into a WrappedPriceModifiers by Gson.
                WrappedPriceModifiers priceModifiers = main.getGson().fromJson(rs.getString("priceModifiers"), WrappedPriceModifiers.class);
                return new PlayerData(player.getUniqueId(), player.getName(), priceModifiers);
            }
        }
    }

    /**
     * Updates the player's row, or inserts one when there is none.
     */
    public void savePlayerData(PlayerData playerData) throws SQLException {
        String uuid = playerData.getId().toString();
        String priceModifiers = main.getGson().toJson(playerData.getPriceModifiers());

        // One SELECT decides between UPDATE and INSERT; the two statements are not run in a
        // transaction here.
        boolean exists;
        try (PreparedStatement ps = getConnection().prepareStatement("SELECT `id` FROM " + playersTable + " WHERE `uuid` = ?;")) {
            ps.setString(1, uuid);

            try (ResultSet rs = ps.executeQuery()) {
                exists = rs.next();
            }
        }

        // Both statements list name, priceModifiers and uuid in the same order, so the three
        // setString calls below serve either one.
        String sql = exists
                ? "UPDATE " + playersTable + " SET `name` = ?, `priceModifiers` = ? WHERE `uuid` = ?;"
                : "INSERT INTO " + playersTable + " (`name`, `priceModifiers`, `uuid`) VALUES (?, ?, ?);";

        try (PreparedStatement ps = getConnection().prepareStatement(sql)) {
            ps.setString(1, playerData.getName());
            ps.setString(2, priceModifiers);
            ps.setString(3, uuid);
            ps.executeUpdate();
        }
    }

    /**
     * The database kinds a subclass can stand for.
     */
    public enum DatabaseType {
        MYSQL,
        SQLITE
    }

}
