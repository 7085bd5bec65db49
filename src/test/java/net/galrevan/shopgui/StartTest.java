/*
 * Starts the plug-in on its shipped resources only and checks the result. The start must log
 * nothing at WARNING or above, load every shipped shop with all its items, and write out the
 * shipped config, price modifier and lang files. A player's price modifiers must survive quitting
 * and rejoining: the rows are read straight from the SQLite file database.db. /shop must open the
 * main menu as configured, and a click there opens the blocks shop. The helpers read resources
 * through the plug-in's class loader.
 */
package net.galrevan.shopgui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import net.galrevan.shopgui.config.Lang;
import net.galrevan.shopgui.modifier.PriceModifierType;
import net.galrevan.shopgui.player.PlayerData;
import net.galrevan.shopgui.shop.Shop;
import net.galrevan.shopgui.shop.item.ShopItem;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** The start on the shipped files, and the jobs players do right after it. */
class StartTest extends PluginTest {

    /**
     * Each path is read from the classpath and also expected at the same relative path in the
     * plug-in folder.
     */
    private static final String[] SHIPPED_SHOPS = {"shops/blocks.yml", "shops/ores.yml"};

    private List<String> problems() {
        List<String> problems = new ArrayList<>();
        for (LogRecord record : logged) {
            // Levels are compared by intValue, so SEVERE counts as well as WARNING.
            if (record.getLevel().intValue() >= Level.WARNING.intValue()) {
                problems.add(record.getLevel() + ": " + record.getMessage());
            }
        }
        return problems;
    }

    @Test
    void startLoadsEveryShippedShopWithoutWarningsAndWritesTheShippedFiles() throws Exception {
        // Comparing with an empty list makes a failure print the logged lines.
        assertEquals(List.of(), problems());
        assertTrue(plugin.getShopManager().areShopsLoaded());

        Map<String, Integer> expected = new HashMap<>();
        for (String resource : SHIPPED_SHOPS) {
            YamlConfiguration shipped = resource(resource);
            for (String id : shipped.getKeys(false)) {
                // A shop's expected count is the number of keys under its items section, so an
                // item dropped at load shows up as a smaller loaded count.
                expected.put(id, shipped.getConfigurationSection(id + ".items").getKeys(false).size());
            }
            assertTrue(new File(pluginFolder(), resource).isFile(), resource + " copied");
        }
        Map<String, Integer> loaded = new HashMap<>();
        for (Shop shop : plugin.getShopManager().getShops()) {
            loaded.put(shop.getId(), shop.getShopItems().size());
        }
        // The whole maps are compared, so an extra or a missing shop also fails.
        assertEquals(expected, loaded);

        // config.yml is the bundled 1.21 file as it is; lang.yml keeps the shipped texts and has every key
        assertArrayEquals(bytes("config/1_21.yml"), Files.readAllBytes(new File(pluginFolder(), "config.yml").toPath()));
        // The two files are compared byte for byte, so even reformatting on save would fail here.
        assertArrayEquals(bytes("pricemodifiers.yml"), Files.readAllBytes(new File(pluginFolder(), "pricemodifiers.yml").toPath()));
        YamlConfiguration shippedLang = resource("lang.yml");
        YamlConfiguration lang = YamlConfiguration.loadConfiguration(new File(pluginFolder(), "lang.yml"));
        for (Lang entry : Lang.values()) {
            String shipped = shippedLang.getString(entry.getPath());
            // For each key, the written lang.yml must hold the shipped text, or the enum's default
            // where the shipped file lacks that key.
            assertEquals(shipped != null ? shipped : entry.getDefaultValue(), lang.getString(entry.getPath()), entry.getPath());
        }
    }

    @Test
    void storedModifierIsBackAfterRejoining() throws Exception {
        Player player = join("Alex");
        ShopItem stone = item("blocks", "stone");
        ShopItem cobblestone = item("blocks", "cobblestone");
        PlayerData data = plugin.getPlayerManager().getPlayerData(player);
        data.getPriceModifiers().setGlobalModifier(PriceModifierType.SELL, 2.0);
        data.getPriceModifiers().setItemModifier(stone, PriceModifierType.BUY, 0.5);
        // Stone is found to cost 2.0 when no modifier applies, so its item BUY modifier of 0.5
        // gives 2.0 × 0.5 = 1.0.
        assertEquals(1.0, stone.getBuyPrice(player));

        // Quitting must save the data and unload the player. storedNames also checks that the
        // saved row holds the 2.0 global SELL modifier.
        server.removePlayer(player);
        assertFalse(plugin.getPlayerManager().isPlayerLoaded(player));
        assertEquals(List.of("Alex"), storedNames(player));
        assertEquals(2.0, stone.getBuyPrice(player), "no modifier while offline");

        // Rejoining uses the same UUID, so the stored row is found. The tick lets the load finish
        // before the prices are read.
        Player again = server.addPlayer("Alex", player.getUniqueId());
        tick();
        assertEquals(1.0, stone.getBuyPrice(again));
        assertEquals(0.5, cobblestone.getSellPrice(again));
        assertEquals(2.0, plugin.getPlayerManager().getPlayerData(again).getPriceModifiers().getGlobalModifier().get(PriceModifierType.SELL));

        server.removePlayer(again);
        // A second quit must update the existing row, so there is still one name for the UUID.
        assertEquals(List.of("Alex"), storedNames(player), "the row is updated, not added twice");
        assertEquals(List.of(), problems());
    }

    @Test
    void shopCommandOpensTheMainMenuAndAClickOpensAShop() throws Exception {
        Player player = join("Steve");
        shop(player);
        // Without shopguiplus.shop, /shop only replies with the prefix and the no-access text.
        assertEquals(Lang.PREFIX.toString() + Lang.MSG_NOACCESS, player.nextMessage());

        player.addPermission("shopguiplus.shop");
        player.addPermission("shopguiplus.shops.blocks");
        shop(player);
        InventoryView view = player.getOpenInventory();
        // The raw title keeps the § colour code, unlike ShopClickTest.title.
        assertEquals("§8Shop", view.getTitle());
        Inventory menu = view.getTopInventory();
        assertEquals(27, menu.getSize());
        ConfigurationSection entries = resource("config/1_21.yml").getConfigurationSection("shopMenuItems");
        for (String key : entries.getKeys(false)) {
            ItemStack shown = menu.getItem(entries.getInt(key + ".slot"));
            assertNotNull(shown, key);
            assertEquals(Material.valueOf(entries.getString(key + ".item.material")), shown.getType());
            // Config texts use & for colour codes and the item shows §, so & is replaced before
            // comparing. Only the first lore line is checked.
            assertEquals(entries.getString(key + ".item.name").replace('&', '§'), shown.getItemMeta().getDisplayName());
            assertEquals(entries.getStringList(key + ".item.lore").get(0).replace('&', '§'), shown.getItemMeta().getLore().get(0));
        }
        assertEquals(Material.BLACK_STAINED_GLASS_PANE, menu.getItem(0).getType());

        // The slot is taken from the blocks entry of the bundled config, so the check follows that
        // file.
        player.click(entries.getInt("blocks.slot"), ClickType.LEFT);
        tick();
        view = player.getOpenInventory();
        assertEquals("§8Blocks", view.getTitle());
        for (ShopItem item : plugin.getShopManager().getShopById("blocks").getShopItems()) {
            ItemStack shown = view.getTopInventory().getItem(item.getSlot());
            assertEquals(item.getItem().getType(), shown.getType(), item.getId());
            // Every item of blocks must show at its slot with its type and amount.
            assertEquals(item.getItem().getAmount(), shown.getAmount(), item.getId());
        }
        // Slot 49 is the slot ShopClickTest calls BACK.
        assertEquals(Material.BARRIER, view.getTopInventory().getItem(49).getType());
    }

    private ShopItem item(String shopId, String itemId) {
        for (ShopItem item : plugin.getShopManager().getShopById(shopId).getShopItems()) {
            if (item.getId().equals(itemId)) {
                return item;
            }
        }
        // Throwing an AssertionError makes a missing item fail the test with its shop and id.
        throw new AssertionError("no item " + shopId + " > " + itemId);
    }

    private List<String> storedNames(Player player) throws Exception {
        List<String> names = new ArrayList<>();
        // The file is opened directly by JDBC. One name is added per row, so a duplicated row
        // would show up as two names.
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + new File(pluginFolder(), "database.db"));
             PreparedStatement statement = connection.prepareStatement("SELECT name, priceModifiers FROM players WHERE uuid = ?")) {
            statement.setString(1, player.getUniqueId().toString());
            try (ResultSet rows = statement.executeQuery()) {
                while (rows.next()) {
                    names.add(rows.getString("name"));
                    assertTrue(rows.getString("priceModifiers").contains("2.0"), rows.getString("priceModifiers"));
                }
            }
        }
        return names;
    }

    private static YamlConfiguration resource(String path) throws Exception {
        // The resources are read through the plug-in's class loader, so they are the files packed
        // with the plug-in, decoded as UTF-8.
        try (InputStream in = ShopGuiPlugin.class.getClassLoader().getResourceAsStream(path)) {
            return YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }

    private static byte[] bytes(String path) throws Exception {
        try (InputStream in = ShopGuiPlugin.class.getClassLoader().getResourceAsStream(path)) {
            return in.readAllBytes();
        }
    }
}
