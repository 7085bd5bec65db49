/*
 * Drives each shop flow with simulated clicks, then checks the player's balance, inventory, chat
 * messages, recorded transaction results, played sounds and the title of the open menu.
 * open(player(balance), "test") gives a player with that much money and opens the test shop at
 * page 1. The prices traced below are stone at $10 to buy and $4 to sell, and glass sold 16 at a
 * time for $16. On page 1, slot 0 holds stone, slot 1 glass, slot 3 a command item, slot 4 a
 * permission item and slot 5 an enchantment.
 */
package net.galrevan.shopgui;

import static org.bukkit.Sound.ENTITY_EXPERIENCE_ORB_PICKUP;
import static org.bukkit.Sound.ENTITY_VILLAGER_YES;
import static org.bukkit.Sound.ITEM_BOOK_PAGE_TURN;
import static org.bukkit.Sound.BLOCK_CHEST_OPEN;
import static org.bukkit.Sound.UI_BUTTON_CLICK;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** One test per flow through the shop menus. */
class BuySellTest extends ShopClickTest {

    @Test
    void buyThroughAmountSelection() {
        Player player = open(player(500), "test");
        // A left click on stone opens its amount selection, which shows the item in slot 22.
        click(player, 0);
        assertEquals(Material.STONE, top(player, 22).getType());

        // Starting from 1, the buttons go +10, +1, −1, −1, giving 10, and 10 stone at $10 each is
        // the $100 in the lore.
        click(player, ADD10, ADD1, REMOVE1, REMOVE1);
        assertEquals(10, top(player, 22).getAmount());
        assertEquals(List.of("", "Buy price: $100"), lore(top(player, 22)));
        click(player, CONFIRM);

        // 500 − 100 = 400.
        assertEquals(400, economy.getBalance(player));
        assertEquals(10, count(player, Material.STONE));
        assertEquals(List.of("Shop > You bought 10 x Stone for $100."), messages(player));
        assertEquals(List.of("BUY SUCCESS 10 100.0"), results());
        assertEquals(List.of(UI_BUTTON_CLICK, UI_BUTTON_CLICK, ENTITY_EXPERIENCE_ORB_PICKUP, UI_BUTTON_CLICK), player.getPlayedSounds());
        // After confirming, the player is back on page 1 of the test shop.
        assertEquals("Test 1", title(player));
    }

    @Test
    void sellThroughAmountSelection() {
        Player player = open(player(0), "test");
        player.getInventory().addItem(new ItemStack(Material.STONE, 5));
        // A right click opens the sell selection instead; ADD1 raises the amount from 1 to 2, and
        // 2 × $4 = $8, leaving 5 − 2 = 3 stone.
        click(player, 0, ClickType.RIGHT);
        click(player, ADD1, CONFIRM);

        assertEquals(8, economy.getBalance(player));
        assertEquals(3, count(player, Material.STONE));
        assertEquals(List.of("Shop > You sold 2 x Stone for $8."), messages(player));
        assertEquals(List.of("SELL SUCCESS 2 8.0"), results());
        // Only the third sound is checked, the one played for the sale.
        assertEquals(ENTITY_EXPERIENCE_ORB_PICKUP, player.getPlayedSounds().get(2));
    }

    @Test
    void sellAllByMiddleClickAndFromTheSellMenu() {
        Player player = open(player(0), "test");
        player.getInventory().addItem(new ItemStack(Material.GLASS, 40), new ItemStack(Material.STONE, 30));

        // Glass is sold by 16 for 16: two whole stacks go, 8 stay.
        click(player, 1, ClickType.MIDDLE);
        // 32 glass in two units of 16 at $16 each gives $32.
        assertEquals(32, economy.getBalance(player));
        assertEquals(8, count(player, Material.GLASS));

        click(player, 0, ClickType.RIGHT);
        // The sell-all price covers all 30 stone at $4 each: $120.
        assertEquals(List.of("", "Sell all price: $120"), lore(top(player, SELL_ALL)));
        click(player, SELL_ALL);
        // 32 from the glass plus 120 from the stone.
        assertEquals(152, economy.getBalance(player));
        assertEquals(0, count(player, Material.STONE));
        // The middle click and the sell-all button both report as SELL_ALL; the glass line comes
        // from the earlier middle click.
        assertEquals(List.of("Shop > You sold all Glass (32 x Glass) for $32.", "Shop > You sold all Stone (30 x Stone) for $120."), messages(player));
        assertEquals(List.of("SELL_ALL SUCCESS 32 32.0", "SELL_ALL SUCCESS 30 120.0"), results());
        assertEquals(ENTITY_VILLAGER_YES, player.getPlayedSounds().get(2));
        assertEquals("Test 1", title(player));
    }

    @Test
    void bulkBuyAndSell() {
        // This player has $2000 and both bulk permissions.
        Player player = open(player(2000, "shopguiplus.buymore", "shopguiplus.sellmore"), "test");
        click(player, 0, BUY_MORE);
        // Slot 19 offers 128 stone at $10 each, and the price is grouped with a comma.
        assertEquals(List.of("", "Buy price: $1,280"), lore(top(player, 19)));
        click(player, 19);
        // 2000 − 1280 = 720.
        assertEquals(720, economy.getBalance(player));
        assertEquals(128, count(player, Material.STONE));
        assertEquals("Test 1", title(player));

        click(player, 0, ClickType.RIGHT);
        // Slot 18 of the bulk sell menu sells 64 stone at $4: 720 + 256 = 976, and 128 − 64 = 64
        // stone remain.
        click(player, SELL_MORE, 18);
        assertEquals(976, economy.getBalance(player));
        assertEquals(64, count(player, Material.STONE));
        assertEquals(List.of("BUY SUCCESS 128 1280.0", "SELL SUCCESS 64 256.0"), results());
    }

    @Test
    void commandItemRunsItsCommandOncePerUnit() {
        Player player = open(player(500), "test");
        // ADD1 takes the amount to 2 for $100 in total, and the console command runs once per
        // unit, which gives two dispatched entries.
        click(player, 3, ADD1, CONFIRM);

        assertEquals(400, economy.getBalance(player));
        assertEquals(List.of("CONSOLE: fly Steve", "CONSOLE: fly Steve"), server.getDispatchedCommands());
        assertEquals(List.of("Shop > You bought Fly for $100."), messages(player));
        assertEquals(List.of("BUY SUCCESS 2 100.0"), results());
    }

    @Test
    void permissionItemGrantsThePermissionOnce() {
        Player player = open(player(500), "test");
        // The permission item is bought at once by one click, with no amount menu.
        click(player, 4);
        assertTrue(player.hasPermission("shop.vip"));
        assertEquals(400, economy.getBalance(player));

        // The second purchase is refused and charges nothing, because the player already holds
        // shop.vip.
        click(player, 4);
        assertEquals(400, economy.getBalance(player));
        assertEquals(List.of("Shop > You bought VIP permission for $100.", "Shop > You already have the VIP permission."), messages(player));
        assertEquals(List.of("BUY SUCCESS 1 100.0", "BUY FAILURE_PERMISSION_ALREADY_HAVE 1 100.0"), results());
        assertEquals("Test 1", title(player));
    }

    @Test
    void enchantmentUpgradesTheItemInHand() {
        Player player = open(player(100), "test");
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        // The sword starts at sharpness 1; the purchase raises it to 2 and costs $30, so 100 − 30
        // = 70.
        sword.addEnchantment(Enchantment.SHARPNESS, 1);
        player.getInventory().setItemInMainHand(sword);
        click(player, 5);
        assertEquals(2, player.getInventory().getItemInMainHand().getEnchantmentLevel(Enchantment.SHARPNESS));
        assertEquals(70, economy.getBalance(player));

        // The clicks on the level-2 sword and then on a stick are both refused, and neither one
        // charges.
        click(player, 5);
        player.getInventory().setItemInMainHand(new ItemStack(Material.STICK));
        click(player, 5);
        assertEquals(70, economy.getBalance(player));
        assertEquals(List.of("Shop > You bought sharpness enchantment for $30.", "Shop > This item already has sharpness applied.",
                "Shop > Enchantment sharpness cannot be applied to the item you're holding."), messages(player));
        assertEquals(List.of("BUY SUCCESS 1 30.0", "BUY FAILURE_ENCHANTMENT_ALREADY_APPLIED 1 30.0",
                "BUY FAILURE_ENCHANTMENT_INAPPLICABLE 1 30.0"), results());
    }

    @Test
    void pageAndBackButtons() {
        Player player = open(player(0), "test");
        click(player, NEXT);
        assertEquals("Test 2", title(player));
        assertEquals(Material.GOLD_INGOT, top(player, 0).getType());

        click(player, PREVIOUS);
        assertEquals("Test 1", title(player));
        assertEquals(Material.STONE, top(player, 0).getType());

        click(player, BACK);
        assertEquals("Shop", title(player));
        // Slot 11 of the main menu opens the test shop again at page 1.
        click(player, 11);
        assertEquals("Test 1", title(player));
        assertEquals(List.of(UI_BUTTON_CLICK, ITEM_BOOK_PAGE_TURN, ITEM_BOOK_PAGE_TURN, BLOCK_CHEST_OPEN, UI_BUTTON_CLICK), player.getPlayedSounds());
    }
}
