/*
 * Runs /sell hand, handall and all through the executor for a player who holds the three sell
 * nodes and access to the blocks and ores shops. Each test then checks chat replies, the inventory
 * and the balance. reconfigure edits config.yml and reloads through /shop reload, so later sells
 * use the new setting. Prices traced in the asserts are stone $0.5, glass $12 per 16, coal $1,
 * diamond $20 and iron ingot $3; gravel has no sell price in these shops.
 */
package net.galrevan.shopgui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.util.List;

import net.galrevan.shopgui.config.Lang;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.junit.jupiter.api.Test;

/** /sell hand, handall and all, run through the executor by a player who may sell to both shipped shops. */
class CmdSellTest extends PluginTest {

    /**
     * Each node is granted under the shopguiplus. prefix.
     */
    private Player seller() {
        Player player = join("Steve");
        for (String node : new String[]{"sell.hand", "sell.handall", "sell.all", "shops.blocks", "shops.ores"}) {
            player.addPermission("shopguiplus." + node);
        }
        return player;
    }

    private static String msg(Lang lang) {
        // The prefix plus the Lang entry's text, with placeholders still in place for the caller
        // to replace.
        return Lang.PREFIX + lang.toString();
    }

    /**
     * Writes one config.yml key, then reloads from the console so the plugin reads it.
     */
    private void reconfigure(String path, Object value) throws Exception {
        config(path, value);
        shop(server.getConsoleSender(), "reload");
    }

    /**
     * Adds up the amounts of every non-empty stack of the material in getContents, the main hand
     * included.
     */
    private int count(Player player, Material material) {
        int amount = 0;
        for (ItemStack item : player.getInventory().getContents()) {
            amount += item != null && item.getType() == material ? item.getAmount() : 0;
        }
        return amount;
    }

    @Test
    void sellHandSellsTheGivenQuantityThenTheRestOfTheHand() {
        Player player = seller();
        player.getInventory().setItemInMainHand(new ItemStack(Material.STONE, 10));
        player.getInventory().setItem(9, new ItemStack(Material.STONE, 5));

        // 4 stone at $0.5 is $2, and 10 − 4 = 6 stay in the hand.
        sell(player, "hand", "4");
        assertEquals(Lang.PREFIX + "You sold §a4 x Stone§f for §a$2§f.", player.nextMessage());
        assertEquals(6, player.getInventory().getItemInMainHand().getAmount());

        sell(player, "hand");
        // With no quantity, the rest of the hand (6 stone, $3) is sold: 2 + 3 = 5, while the 5 in
        // slot 9 stay.
        assertEquals(5.0, economy.getBalance(player));
        assertEquals(Material.AIR, player.getInventory().getItemInMainHand().getType());
        assertEquals(5, count(player, Material.STONE), "only the hand is sold");
    }

    @Test
    void sellHandSettings() throws Exception {
        Player player = seller();
        PlayerInventory inventory = player.getInventory();
        inventory.setItemInMainHand(new ItemStack(Material.GLASS, 20));
        inventory.setItem(9, new ItemStack(Material.GLASS, 20));

        // With allowAllQuantities off, a bare /sell hand of 20 glass is refused and asks for a
        // multiple of 16.
        reconfigure("sellHand.allowAllQuantities", false);
        sell(player, "hand");
        assertEquals(msg(Lang.MSG_SELLHAND_MULTIPLEQUANTITYONLY).replace("%quantity%", "16"), player.nextMessage());
        sell(player, "hand", "16");
        // 16 glass bring $12, and 20 − 16 = 4 stay in the hand.
        assertEquals(12.0, economy.getBalance(player));
        assertEquals(4, inventory.getItemInMainHand().getAmount());

        reconfigure("sellHand.sellsAllItems", true);
        // Drops one pending message before the next check.
        player.nextMessage();
        sell(player, "hand", "25");
        // With sellsAllItems the limit is the whole inventory, 4 in the hand plus 20 in slot 9 =
        // 24, so 25 is refused.
        assertEquals(msg(Lang.MSG_SELLHAND_INVALIDQUANTITY).replace("%max%", "24"), player.nextMessage());
        sell(player, "hand", "16");
        assertEquals(24.0, economy.getBalance(player));
        // 24 − 16 leaves 8 glass, and the balance rises from 12 to 24.
        assertEquals(8, count(player, Material.GLASS), "sold from the whole inventory");
    }

    @Test
    void sellHandAllSellsEveryItemLikeTheOneInHand() {
        Player player = seller();
        PlayerInventory inventory = player.getInventory();
        inventory.setItemInMainHand(new ItemStack(Material.COAL, 5));
        inventory.setItem(20, new ItemStack(Material.COAL, 30));
        inventory.setItem(21, new ItemStack(Material.DIAMOND, 1));

        sell(player, "handall");
        // 5 in the hand plus 30 in slot 20 make 35 coal at $1; the diamond doesn't match the hand
        // and stays.
        assertEquals(Lang.PREFIX + "You sold §a35 x Coal§f for a total of §a$35§f.", player.nextMessage());
        assertEquals(0, count(player, Material.COAL));
        assertEquals(1, count(player, Material.DIAMOND));
        assertEquals(35.0, economy.getBalance(player));
    }

    @Test
    void sellAllSellsEverySellableStack() {
        Player player = seller();
        PlayerInventory inventory = player.getInventory();
        inventory.setItem(0, new ItemStack(Material.STONE, 10));
        inventory.setItem(5, new ItemStack(Material.COAL, 3));
        inventory.setItem(7, new ItemStack(Material.GLASS, 20));
        inventory.setItem(12, new ItemStack(Material.GRAVEL, 2));
        inventory.setItem(30, new ItemStack(Material.STONE, 2));

        sell(player, "all");
        // 12 stone ($6) + 3 coal ($3) + 16 glass ($12) = 31 items for $21; the leftover glass and
        // the gravel aren't counted.
        assertEquals(Lang.PREFIX + "You sold §a31 items§f for a total of §a$21§f.", player.nextMessage());
        // Without detailedSummary, only the total line is sent.
        assertNull(player.nextMessage());
        assertEquals(21.0, economy.getBalance(player));
        assertEquals(0, count(player, Material.STONE));
        assertEquals(4, count(player, Material.GLASS), "glass is sold by 16");
        assertEquals(2, count(player, Material.GRAVEL), "gravel has no sell price");
    }

    @Test
    void sellAllToOneShopWithDetailedSummaryAndFreeItems() throws Exception {
        YamlConfiguration free = new YamlConfiguration();
        free.set("free.name", "Free");
        free.set("free.items.gravel.type", "item");
        free.set("free.items.gravel.item.material", "GRAVEL");
        free.set("free.items.gravel.sellPrice", 0);
        free.set("free.items.gravel.slot", 10);
        // This shop buys gravel for 0, which makes gravel a free item.
        free.save(new File(pluginFolder(), "shops/free.yml"));
        reconfigure("sellAll.detailedSummary", true);
        Player player = seller();
        player.addPermission("shopguiplus.shops.free");
        PlayerInventory inventory = player.getInventory();
        inventory.setItem(1, new ItemStack(Material.STONE, 10));
        inventory.setItem(2, new ItemStack(Material.DIAMOND, 2));
        inventory.setItem(3, new ItemStack(Material.IRON_INGOT, 1));
        inventory.setItem(4, new ItemStack(Material.GRAVEL, 8));

        // Naming a shop limits the sale to that shop's items, so diamond and iron sell and the
        // stone stays.
        sell(player, "all", "ores");
        // With detailedSummary the total comes first, then one line per item: 2 × $20 + 1 × $3 =
        // $43.
        assertEquals(Lang.PREFIX + "You sold §a3 items§f for a total of §a$43§f.", player.nextMessage());
        assertEquals(Lang.PREFIX + "You sold §a2 x Diamond§f for a total of §a$40§f.", player.nextMessage());
        assertEquals(Lang.PREFIX + "You sold §a1 x Iron Ingot§f for a total of §a$3§f.", player.nextMessage());
        assertEquals(10, count(player, Material.STONE));

        inventory.setItemInMainHand(new ItemStack(Material.GRAVEL, 8));
        sell(player, "hand");
        // While free items are excluded, both /sell hand and /sell all free find nothing to sell.
        assertEquals(msg(Lang.MSG_SELLHAND_CANNOTSELL), player.nextMessage());
        sell(player, "all", "free");
        assertEquals(msg(Lang.MSG_SELLALL_NOITEMS), player.nextMessage());

        reconfigure("sellHand.excludeFreeItems", false);
        sell(player, "hand");
        assertEquals(msg(Lang.MSG_ITEM_SOLD).replace("%amount%", "8").replace("%item%", "Gravel").replace("%price%", "$0"), player.nextMessage());
        // The $0 sale goes through, and 8 gravel are still counted because slot 4 keeps its 8
        // while the hand's 8 were sold.
        assertEquals(8, count(player, Material.GRAVEL));
    }

    @Test
    void refusalsAndInvalidInput() throws Exception {
        // The console is refused before any argument is read.
        sell(server.getConsoleSender(), "hand");
        assertEquals(msg(Lang.MSG_INGAMEONLY), server.getConsoleSender().nextMessage());

        Player player = join("Alex");
        // Alex holds no permissions, so each subcommand reports no access.
        for (String sub : new String[]{"hand", "handall", "all"}) {
            sell(player, sub);
            assertEquals(msg(Lang.MSG_NOACCESS), player.nextMessage(), sub);
        }

        player = seller();
        // With no subcommand, the usage line is shown.
        sell(player);
        assertEquals(msg(Lang.MSG_USAGE_SUBCOMMAND).replace("%usage%", "/sell <hand [quantity]|handall|all [shop]>"), player.nextMessage());
        for (String sub : new String[]{"hand", "handall"}) {
            sell(player, sub);
            assertEquals(msg(Lang.MSG_SELLHAND_NOITEM), player.nextMessage(), sub);
        }
        sell(player, "all");
        assertEquals(msg(Lang.MSG_SELLALL_NOITEMS), player.nextMessage());

        player.getInventory().setItemInMainHand(new ItemStack(Material.GRAVEL, 3));
        sell(player, "hand");
        // Gravel has no sell price in the shops Steve can use.
        assertEquals(msg(Lang.MSG_SELLHAND_CANNOTSELL), player.nextMessage());
        sell(player, "all");
        assertEquals(msg(Lang.MSG_SELLALL_NOITEMS), player.nextMessage());
        sell(player, "all", "nowhere");
        assertEquals(msg(Lang.MSG_SELLALL_INVALIDSHOP), player.nextMessage());

        player.getInventory().setItemInMainHand(new ItemStack(Material.GLASS, 10));
        // Zero, more than the 10 held and a non-number all give the same reply, with %max% set to
        // the hand's amount.
        for (String quantity : new String[]{"0", "11", "ten"}) {
            sell(player, "hand", quantity);
            assertEquals(msg(Lang.MSG_SELLHAND_INVALIDQUANTITY).replace("%max%", "10"), player.nextMessage(), quantity);
        }
        sell(player, "handall");
        // 10 glass is below the 16-glass sell unit.
        assertEquals(msg(Lang.MSG_ITEM_NOTENOUGH).replace("%amount%", "16").replace("%item%", "Glass"), player.nextMessage());

        reconfigure("disableShopsInGamemodes", List.of("CREATIVE"));
        player.setGameMode(GameMode.CREATIVE);
        sell(player, "hand", "5");
        // The configured "CREATIVE" appears lower-cased in the reply.
        assertEquals(msg(Lang.MSG_GAMEMODEBANNED).replace("%gamemode%", "creative"), player.nextMessage());

        // None of the refused commands changed the hand or the balance.
        assertEquals(10, player.getInventory().getItemInMainHand().getAmount());
        assertEquals(0.0, economy.getBalance(player));
    }
}
