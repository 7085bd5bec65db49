package net.galrevan.shopgui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.UUID;

import net.galrevan.shopgui.database.MySqlDataManager;
import net.galrevan.shopgui.modifier.PriceModifierType;
import net.galrevan.shopgui.shop.Shop;
import net.galrevan.shopgui.shop.item.ShopItem;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfEnvironmentVariable;

/**
 * Player data on a real MySQL/MariaDB server. Runs only where SHOPGUI_MYSQL_HOST is set (.ci/run
 * sets up a local server and exports it with SHOPGUI_MYSQL_PORT, _DATABASE, _USER, _PASSWORD).
 */
@EnabledIfEnvironmentVariable(named = "SHOPGUI_MYSQL_HOST", matches = ".+")
class MySqlTest extends PluginTest {

    @Override
    protected void beforeStart() throws Exception {
        config("database.type", "MYSQL");
        config("database.mySQLHost", System.getenv("SHOPGUI_MYSQL_HOST"));
        // A non-numeric port fails before the plug-in starts.
        config("database.mySQLPort", Integer.parseInt(env("PORT", "3306")));
        config("database.mySQLDatabase", env("DATABASE", "shopgui"));
        config("database.mySQLUser", env("USER", "shopgui"));
        config("database.mySQLPassword", env("PASSWORD", ""));
        // Lets the driver fetch the server's RSA key for password login without TLS.
        config("database.mySQLParameters.allowPublicKeyRetrieval", "true");
    }

    private static String env(String name, String fallback) {
        String value = System.getenv("SHOPGUI_MYSQL_" + name);
        return value != null ? value : fallback;
    }

    @Test
    void priceModifiersAreStoredAndReloaded() throws Exception {
        // A random id keeps runs apart. The finally block deletes its row even when an assertion
        // fails.
        UUID id = UUID.randomUUID();
        try {
            assertTrue(plugin.getDataManager() instanceof MySqlDataManager);
            // The stone costs 2; each session reads its price, then sets the shop's buy modifier.
            assertEquals(2, session(id, 0.5));    // no row yet; quitting inserts one
            assertEquals(1, session(id, 0.25));   // read back; quitting updates the row
            // Restarting drops cached player data, so the next read must come from the database.
            stopServer();
            startServer();
            assertEquals(0.5, session(id, 1));    // a fresh start reads the updated row
            // One row means the second quit updated it rather than adding another.
            assertEquals(1, query("SELECT COUNT(*) FROM players WHERE `uuid` = ?", id));
        } finally {
            query("DELETE FROM players WHERE `uuid` = ?", id);
        }
    }

    /** The player joins, the stone's buy price is read, the modifier set, and the player quits. */
    private double session(UUID id, double modifier) throws Exception {
        // The same UUID every session, so saved data is found again.
        Player player = server.addPlayer("Alex", id);
        tick();
        Shop blocks = plugin.getShopManager().getShopById("blocks");
        ShopItem stone = blocks.getShopItems().stream().filter(item -> item.getId().equals("stone")).findFirst().orElseThrow();
        double price = stone.getBuyPrice(player);
        plugin.getPlayerManager().getPlayerData(player).getPriceModifiers().setShopModifier(blocks, PriceModifierType.BUY, modifier);
        server.removePlayer(player);
        return price;
    }

    /**
     * Binds id to the only parameter. Returns the update count for a DELETE, or the first column
     * of the first row for a SELECT.
     */
    private int query(String sql, UUID id) throws Exception {
        try (PreparedStatement ps = plugin.getDataManager().getConnection().prepareStatement(sql)) {
            ps.setString(1, id.toString());
            if (!ps.execute()) {
                return ps.getUpdateCount();
            }
            try (ResultSet rs = ps.getResultSet()) {
                rs.next();
                return rs.getInt(1);
            }
        }
    }
}
