/*
 * Buys and sells a spawner once under each spawner provider, restarting the server for every case.
 * beforeStart reads the provider and mob fields, so each restart writes that case's config and
 * mobs shop. The shop holds a spawner for the case's mob, a spawner for DRAGONFLY, which is not an
 * entity type, and stone. The first test runs the three cases in turn. The second checks that only
 * the DRAGONFLY item is dropped at load.
 */
package net.galrevan.shopgui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.songoda.epicspawners.EpicSpawnersPlugin;

import de.dustplanet.silkspawners.SilkSpawners;

import net.galrevan.shopgui.spawner.SpawnerManager;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/**
 * A spawner shop under each spawner provider: none (the mob in the item's block state), SilkSpawners
 * (its numeric id in the NBT) and EpicSpawners (its spawner data's name), with the plug-in's stand-in loaded.
 */
class SpawnerTest extends PluginTest {

    /**
     * These are set before each restart. While provider is empty, beforeStart enables no spawner
     * plug-in.
     */
    private String provider = "";
    private String mob = "ZOMBIE";

    @Override
    protected void beforeStart() throws Exception {
        config("spawnerProvider", provider);
        config("gui.clickCooldown", 0);
        if (!provider.isEmpty()) {
            // Any provider other than SilkSpawners loads EpicSpawnersPlugin.
            enablePlugin(provider, provider.equals("SilkSpawners") ? SilkSpawners.class : EpicSpawnersPlugin.class);
        }
        File shops = new File(pluginFolder(), "shops");
        shops.mkdirs();
        Files.writeString(new File(shops, "mobs.yml").toPath(), String.join("\n",
                "mobs:",
                "  name: Mobs",
                "  enableBuyGUI: false",
                "  enableSellGUI: false",
                "  items:",
                "    spawner: {type: item, item: {material: SPAWNER, mob: " + mob + "}, buyPrice: 500, sellPrice: 100, slot: 0}",
                "    dragonfly: {type: item, item: {material: SPAWNER, mob: DRAGONFLY}, buyPrice: 1, slot: 1}",
                "    stone: {type: item, item: {material: STONE}, buyPrice: 1, slot: 2}",
                ""));
    }

    @Test
    void spawnersAreBoughtAndSoldBackUnderEachProvider() throws Exception {
        String[][] cases = {{"", "ZOMBIE"}, {"SilkSpawners", "PIG"}, {"EpicSpawners", "CAVE_SPIDER"}};
        for (String[] spawnerCase : cases) {
            // Stopping and starting again reruns beforeStart with the new fields. The first pass
            // also replaces the server the test began with.
            stopServer();
            provider = spawnerCase[0];
            mob = spawnerCase[1];
            startServer();
            SpawnerManager spawners = plugin.getSpawnerManager();
            EntityType type = EntityType.valueOf(mob);

            Player player = join("Steve");
            player.addPermission("shopguiplus.shops.mobs");
            player.addPermission("shopguiplus.sell.all");
            economy.depositPlayer(player, 1000);
            plugin.getShopManager().openShopMenu(player, "mobs", true);
            tick();
            // The mob name is the failure message, so a failing assert tells which case broke.
            assertEquals(type, spawners.getEntityType(player.getOpenInventory().getTopInventory().getItem(0)), mob);

            // With no buy menu, a left click buys one spawner straight away: 1000 minus 500 leaves
            // 500.
            player.click(0, ClickType.LEFT);
            tick();
            ItemStack bought = player.getInventory().getItem(0);
            assertEquals(Material.SPAWNER, bought.getType(), mob);
            assertEquals(type, spawners.getEntityType(bought), mob);
            assertEquals(500.0, economy.getBalance(player), mob);

            // A right click sells it back at 100, giving 600.
            player.click(0, ClickType.RIGHT);
            tick();
            assertEquals(600.0, economy.getBalance(player), mob + " sold back in the menu");

            // Buying again leaves 100. The skeleton spawner added next has no entry in the shop,
            // so /sell all should sell only the case's spawner, taking the balance to 200.
            player.click(0, ClickType.LEFT);
            tick();
            player.getInventory().addItem(spawners.getSpawnerItem(EntityType.SKELETON));
            player.closeInventory();
            sell(player, "all");
            assertEquals(200.0, economy.getBalance(player), mob + " sold by /sell all");
            List<EntityType> left = new ArrayList<>();
            for (ItemStack item : player.getInventory().getContents()) {
                // The entity type is read from every remaining item. Only the skeleton spawner
                // should be left.
                if (item != null) left.add(spawners.getEntityType(item));
            }
            assertEquals(List.of(EntityType.SKELETON), left, "another mob's spawner is not sold as " + mob);
        }
    }

    @Test
    void unknownMobLeavesOnlyThatItemOut() {
        assertTrue(logged.stream().anyMatch(record ->
                record.getMessage().equals("Error occurred when loading mobs > dragonfly, item not loaded: Invalid spawner entity type")));
        List<Integer> slots = new ArrayList<>();
        // The slots are sorted so the check does not depend on the order getShopItems returns.
        // Slot 1, the DRAGONFLY spawner, should be missing.
        plugin.getShopManager().getShopById("mobs").getShopItems().forEach(item -> slots.add(item.getSlot()));
        slots.sort(null);
        assertEquals(List.of(0, 2), slots);
    }
}
