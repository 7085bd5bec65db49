/*
 * Checks the rules a trade must pass, on ShopClickTest's shops. These cover money, prices per
 * configured stack, free inventory space, owned items, pre-transaction listeners, player and
 * permission price modifiers, items with no buy price, the click cooldown and trade logging.
 * beforeStart keeps the base setup, turns on logging to file and console, and adds a permission
 * modifier group. Each test asserts balances, inventory, chat and the recorded post-transaction
 * results.
 */
package net.galrevan.shopgui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.LogRecord;

import net.galrevan.shopgui.event.ShopPreTransactionEvent;
import net.galrevan.shopgui.modifier.PriceModifierType;
import net.galrevan.shopgui.shop.ShopManager.ShopAction;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** The rules a trade must pass, grouped by branch. */
class TransactionRulesTest extends ShopClickTest {

    @Override
    protected void beforeStart() throws Exception {
        // This keeps the cooldown of 0 and the test shops.
        super.beforeStart();
        config("log.toFile", true);
        config("log.toConsole", true);
        // The cheap group applies to holders of shop.cheap. It halves buy prices in other and
        // doubles the sell price of stone in test.
        setInFile("pricemodifiers.yml", "pricemodifiers.yml", "permissionModifiers.cheap", Map.of(
                "permission", "shop.cheap",
                "shops", Map.of("other", Map.of("buy", 0.5)),
                "items", Map.of("test", Map.of("stone", Map.of("sell", 2.0)))));
    }

    @Test
    void notEnoughMoney() {
        Player player = open(player(5, "shopguiplus.item.other.iron"), "test");
        // The held sword is what the enchantment would be applied to, so it must stay unenchanted.
        player.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND_SWORD));
        // With $5, fly (50), the VIP permission (100), sharpness (30) and iron (8) are all
        // refused, each with its own message and a FAILURE_NO_MONEY result.
        click(player, 3, CONFIRM);
        click(player, 4, 5);
        open(player, "other");
        click(player, 4, ClickType.RIGHT);

        assertEquals(5, economy.getBalance(player));
        assertFalse(player.hasPermission("shop.vip"));
        assertTrue(player.getInventory().getItemInMainHand().getEnchantments().isEmpty());
        assertEquals(0, count(player, Material.IRON_INGOT));
        assertEquals(List.of("Shop > You need $50 to buy Fly command.", "Shop > You need $100 to buy VIP.",
                "Shop > You need $30 to buy sharpness.", "Shop > You need $8 to buy 1 x Iron Ingot."), messages(player));
        assertEquals(List.of("BUY FAILURE_NO_MONEY 1 50.0", "BUY FAILURE_NO_MONEY 1 100.0", "BUY FAILURE_NO_MONEY 1 30.0",
                "BUY FAILURE_NO_MONEY 1 8.0"), results());
    }

    @Test
    void pricesAreForTheConfiguredItemStack() {
        // Glass costs 32 for the 16 of its item; its placeholder shows 1, so the menu buys 1 for 2
        Player player = open(player(100), "test");
        click(player, 1, CONFIRM);

        assertEquals(98, economy.getBalance(player));
        assertEquals(1, count(player, Material.GLASS));
    }

    @Test
    void fullInventoryTakesOnlyWhatFitsOnPartialStacks() {
        Player player = open(player(100), "test");
        for (int slot = 0; slot < 36; slot++) {
            // All 36 storage slots are filled. The only free room is one stone on the partial
            // stack of 63 in slot 0.
            player.getInventory().setItem(slot, new ItemStack(slot == 0 ? Material.STONE : Material.DIRT, slot == 0 ? 63 : 64));
        }
        click(player, 0, CONFIRM);
        assertEquals(64, count(player, Material.STONE));
        // The first buy fills the stack to 64 for $10, leaving 90. The second finds no space and
        // charges nothing.
        click(player, 0, CONFIRM);

        assertEquals(64, count(player, Material.STONE));
        assertEquals(90, economy.getBalance(player));
        assertEquals(List.of("Shop > You bought 1 x Stone for $10.", "Shop > You don't have enough free space in your inventory."), messages(player));
        assertEquals(List.of("BUY SUCCESS 1 10.0", "BUY FAILURE_FULL_INVENTORY 1 10.0"), results());
    }

    @Test
    void notEnoughItems() {
        Player player = open(player(0), "test");
        player.getInventory().addItem(new ItemStack(Material.STONE, 1), new ItemStack(Material.GLASS, 10));
        click(player, 0, ClickType.RIGHT);
        // A right click opens the sell menu for stone, and ADD1 raises the amount to 2. Owning
        // only 1 fails with amount 2 and price 2 × 4 = 8.0.
        click(player, ADD1, CONFIRM);
        // Middle click is sell-all for glass, whose stack is 16. Having only 10 glass fails with
        // amount 0 and price 0.0.
        click(player, 1, ClickType.MIDDLE);

        assertEquals(0, economy.getBalance(player));
        assertEquals(1, count(player, Material.STONE));
        assertEquals(10, count(player, Material.GLASS));
        assertEquals(List.of("Shop > You don't have 2 x Stone to sell.", "Shop > You don't have 16 x Glass to sell."), messages(player));
        assertEquals(List.of("SELL FAILURE_NO_ITEMS 2 8.0", "SELL_ALL FAILURE_NO_ITEMS 0 0.0"), results());
    }

    @Test
    void preTransactionListenersCancelAndChangeThePrice() {
        Player player = player(100);
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void cancelSelling(ShopPreTransactionEvent event) {
                // Every trade but a buy is cancelled.
                event.setCancelled(event.getShopAction() != ShopAction.BUY);
            }

            @EventHandler
            public void discount(ShopPreTransactionEvent event) {
                // Every price is divided by 10, so stone is bought for 10 / 10 = 1, taking 100 to
                // 99.
                event.setPrice(event.getPrice() / 10);
            }
        }, plugin);
        open(player, "test");
        player.getInventory().addItem(new ItemStack(Material.STONE, 1));
        click(player, 0, CONFIRM);
        click(player, 0, ClickType.RIGHT);
        // The sell menu opened by the right click is still open, so only its CONFIRM is clicked.
        click(player, CONFIRM);
        click(player, 0, ClickType.MIDDLE);

        assertEquals(99, economy.getBalance(player));
        assertEquals(2, count(player, Material.STONE));
        assertEquals(List.of("Shop > You bought 1 x Stone for $1."), messages(player));
        // The cancelled trades send no chat message. Their results carry 4.0 and 8.0, i.e. 1 × 4
        // and 2 × 4.
        assertEquals(List.of("BUY SUCCESS 1 1.0", "SELL FAILURE_CANCELLED 1 4.0", "SELL_ALL FAILURE_CANCELLED 2 8.0"), results());
    }

    @Test
    void playerAndPermissionModifiersChangePrices() throws Exception {
        Player player = player(100, "shop.cheap", "shopguiplus.item.other.iron");
        plugin.getPlayerManager().getPlayerData(player).getPriceModifiers().setGlobalModifier(PriceModifierType.BUY, 0.5);
        player.getInventory().addItem(new ItemStack(Material.STONE, 1));
        open(player, "test");
        click(player, 0, CONFIRM);             // 10 x player's 0.5
        click(player, 0, ClickType.RIGHT);
        click(player, CONFIRM);                // 4 x the group's 2.0 for stone
        open(player, "other");
        click(player, 4, ClickType.RIGHT);     // 8 x player's 0.5 x the group's 0.5 for the shop

        // The balance works out as 100 − 5 + 8 − 2 = 101.
        assertEquals(101, economy.getBalance(player));
        assertEquals(List.of("BUY SUCCESS 1 5.0", "SELL SUCCESS 1 8.0", "BUY SUCCESS 1 2.0"), results());
    }

    @Test
    void unbuyableItemOpensNoMenu() {
        Player player = open(player(500), "test");
        // Diamond has a sell price only, so a left click, which buys, is refused and the page
        // stays.
        click(player, 2);

        assertEquals("Test 1", title(player));
        assertEquals(500, economy.getBalance(player));
        assertEquals(List.of("Shop > You can't buy this item."), messages(player));
    }

    @Test
    void clicksWithinTheCooldownAreIgnored() throws Exception {
        setInFile("config.yml", null, "gui.clickCooldown", 250);
        // The reload makes the plug-in read the new cooldown of 250 ms from config.yml.
        shop(server.getConsoleSender(), "reload");
        Player player = open(player(0), "test");
        click(player, 0);
        assertTrue(player.click(ADD1, ClickType.LEFT).isCancelled());
        tick();
        // Slot 22 of the amount menu shows the chosen amount, still 1 because the ADD1 click came
        // inside the cooldown.
        assertEquals(1, top(player, 22).getAmount());

        // Waiting 300 ms, longer than the 250 ms cooldown, lets the next ADD1 count.
        Thread.sleep(300);
        click(player, ADD1);
        assertEquals(2, top(player, 22).getAmount());
    }

    @Test
    void tradesAreLoggedToFileAndConsole() throws Exception {
        Player player = open(player(100), "test");
        click(player, 0, CONFIRM);
        click(player, 0, ClickType.RIGHT);
        click(player, CONFIRM);

        List<String> lines = List.of("Steve bought 1 x Stone for $10 from test shop", "Steve sold 1 x Stone for $4 to test shop");
        List<String> console = new ArrayList<>();
        for (LogRecord record : logged) {
            // Trade lines are picked out of all log records by the "Steve " prefix.
            if (record.getMessage().startsWith("Steve ")) {
                console.add(record.getMessage());
            }
        }
        assertEquals(lines, console);
        List<String> file = Files.readAllLines(new File(pluginFolder(), "shop.log").toPath());
        assertEquals(2, file.size());
        for (int i = 0; i < 2; i++) {
            // Each file line must start with the date and time and then the console text. $ is
            // escaped because in a regex it would match the end of input.
            assertTrue(file.get(i).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d " + lines.get(i).replace("$", "\\$")), file.get(i));
        }
    }
}
