/*
 * Checks what a shop click does besides trading: a shop's own click actions winning over the
 * global ones, shop links and the back button, click commands closing the menu, per-item and
 * required permissions, the world blacklist, and the balance element updating. Each test uses
 * ShopClickTest's shops and a single Steve.
 */
package net.galrevan.shopgui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** What a click in a shop menu leads to, apart from the trade itself. */
class ShopMenuTest extends ShopClickTest {

    @Test
    void shopClickActionsComeBeforeTheGlobalOnes() {
        Player player = open(player(10, "shopguiplus.item.other.iron"), "other");
        player.getInventory().addItem(new ItemStack(Material.IRON_INGOT, 1));

        // The start is $10 and 1 iron. Selling at 3 gives 13, buying at 8 gives 5 and leaves 1
        // iron, and the global SELL_ALL sells that iron for 3, giving 8.
        click(player, 4, ClickType.LEFT);   // the shop's LEFT: SELL (no amount menu in this shop)
        assertEquals(13, economy.getBalance(player));
        click(player, 4, ClickType.RIGHT);  // the shop's RIGHT: BUY
        assertEquals(5, economy.getBalance(player));
        assertEquals(1, count(player, Material.IRON_INGOT));
        click(player, 4, ClickType.MIDDLE); // not in the shop's list: the global SELL_ALL
        assertEquals(8, economy.getBalance(player));
        assertEquals(0, count(player, Material.IRON_INGOT));
        assertEquals(List.of("SELL SUCCESS 1 3.0", "BUY SUCCESS 1 8.0", "SELL_ALL SUCCESS 1 3.0"), results());
    }

    @Test
    void shopLinkOpensTheLinkedShopAndItsOwnBackButtonTheMainMenu() {
        Player player = open(player(0), "test");
        // Slot 6 links to other. Slot 22 is other's goBack button, and it leads to the main menu
        // titled Shop, not back to test.
        click(player, 6);
        assertEquals("Other", title(player));
        click(player, 22);
        assertEquals("Shop", title(player));
    }

    @Test
    void clickCommandsRunAndTheMenuClosesWhichResetsTheOpenMenu() throws Exception {
        Player player = open(player(0), "test");
        assertTrue(plugin.getPlayerManager().getPlayerData(player).hasOpenGui());

        // The info dummy runs its click command as the player and its console command as the
        // console, with %PLAYER% filled in as Steve. It then closes the menu, leaving only the
        // player's own crafting view.
        click(player, 8);
        assertEquals(List.of("Steve: hello Steve", "CONSOLE: note Steve"), server.getDispatchedCommands());
        assertEquals(InventoryType.CRAFTING, player.getOpenInventory().getType());
        assertFalse(plugin.getPlayerManager().getPlayerData(player).hasOpenGui());

        open(player, "test");
        // Closing the inventory from the player's side clears the open-menu flag too.
        player.closeInventory();
        tick();
        assertFalse(plugin.getPlayerManager().getPlayerData(player).hasOpenGui());
    }

    @Test
    void itemsNeedTheirPermissions() {
        Player player = open(player(100), "test");
        // Emerald needs shop.secret, which Steve lacks, so the page stays open and nothing is
        // bought.
        click(player, 9);
        assertEquals("Test 1", title(player));

        open(player, "other");
        player.getInventory().addItem(new ItemStack(Material.IRON_INGOT, 1));
        click(player, 4);
        assertEquals(100, economy.getBalance(player));
        // Each of the two refused clicks sends this message once. The balance and results stay
        // untouched, so the refusal comes before any transaction.
        assertEquals(List.of("Shop > You don't have access to this item.", "Shop > You don't have access to this item."), messages(player));
        assertTrue(results().isEmpty());
    }

    @Test
    void blacklistedWorldKeepsTheShopClosed() {
        Player player = player(0);
        // The world is named nether while the blacklist says Nether, and other still stays closed,
        // while test, which has no blacklist, opens.
        player.setWorld(server.addWorld("nether"));
        open(player, "other");
        assertEquals(InventoryType.CRAFTING, player.getOpenInventory().getType());
        assertEquals(List.of("Shop > You can't access Other in this world."), messages(player));

        open(player, "test");
        assertEquals("Test 1", title(player));
    }

    @Test
    void balanceElementShowsThePlayersBalance() {
        Player player = open(player(500), "test");
        assertEquals("Your balance: $500", ChatColor.stripColor(top(player, 7).getItemMeta().getDisplayName()));

        // Buying one stone at 10 takes 500 to 490, and the balance item shows the new amount once
        // the shop page is back.
        click(player, 0, CONFIRM);
        assertEquals("Your balance: $490", ChatColor.stripColor(top(player, 7).getItemMeta().getDisplayName()));
    }
}
