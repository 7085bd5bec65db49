/*
 * Exercises /shop through the executor, with the console and a player Steve who starts with no
 * permissions. The tests cover opening shops, main-menu, world and game mode bans, opening for
 * others, reload, and the modifier and check subcommands. reconfigure edits config.yml, reloads
 * and consumes the reload reply, so the console's message queue is empty afterwards. Modifier
 * tests check each change twice: through the prices ShopItem gives for Steve and through what the
 * data manager reads back. The asserts trace stone at $2 buy and $0.5 sell, dirt at $1 buy and
 * coal at $5 buy, and in each case the most specific stored modifier sets the price.
 */
package net.galrevan.shopgui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import net.galrevan.shopgui.config.Lang;
import net.galrevan.shopgui.modifier.PriceModifierType;
import net.galrevan.shopgui.modifier.WrappedPriceModifiers;
import net.galrevan.shopgui.shop.item.ShopItem;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** /shop and its subcommands, run through the executor; the console and a player "Steve" without permissions. */
class CmdShopTest extends PluginTest {

    /**
     * Set in beforeStart so every test can send console commands and read the console's replies.
     */
    private ConsoleCommandSender console;

    @Override
    protected void beforeStart() {
        console = server.getConsoleSender();
    }

    private Player steve() {
        return join("Steve");
    }

    private static String msg(Lang lang) {
        return Lang.PREFIX + lang.toString();
    }

    /**
     * "Crafting" here means no shop menu is open.
     */
    private String title(Player player) {
        return player.getOpenInventory().getTitle();
    }

    /** Changes config.yml and reloads, as an admin would. */
    private void reconfigure(String path, Object value) throws Exception {
        config(path, value);
        shop(console, "reload");
        // Consumes the reload reply so later reads see only the test's own messages.
        assertEquals(msg(Lang.MSG_RELOADED), console.nextMessage());
    }

    private ShopItem item(String shopId, String itemId) {
        // Finds an item by id in a loaded shop; orElseThrow fails the test with
        // NoSuchElementException if no item has that id.
        return plugin.getShopManager().getShopById(shopId).getShopItems().stream()
                .filter(item -> item.getId().equals(itemId)).findFirst().orElseThrow();
    }

    /** The modifiers as stored in the database, read back by the data manager. */
    private WrappedPriceModifiers stored(Player player) throws Exception {
        // Reads through the data manager, not ShopItem, so the asserts show what was persisted.
        return plugin.getDataManager().loadPlayerData(player).getPriceModifiers();
    }

    @Test
    void shopOpensTheNamedShopAndTheApiOpensAPage() {
        Player player = steve();
        player.addPermission("shopguiplus.shops.ores");
        shop(player, "ores");
        assertEquals("§8Ores (page 1)", title(player));

        // The shop is found from the upper-case id "ORES".
        assertEquals("ores", ShopGuiPlusApi.getShop("ORES").getId());
        ShopGuiPlusApi.openShop(player, "ores", 2);
        // The page opened through the API is checked only after a tick.
        tick();
        assertEquals("§8Ores (page 2)", title(player));
    }

    @Test
    void mainMenuRulesAndWorldAndGameModeBans() throws Exception {
        Player player = steve();
        player.addPermission("shopguiplus.shop");
        player.addPermission("shopguiplus.shops.blocks");

        reconfigure("disableMainMenu", true);
        shop(player);
        // With the main menu disabled, bare /shop only sends a message and opens nothing.
        assertEquals(msg(Lang.MSG_MAINMENUDISABLED), player.nextMessage());
        assertEquals("Crafting", title(player));
        shop(player, "blocks");
        assertEquals("§8Blocks", title(player), "a shop still opens by its id");

        reconfigure("disableMainMenu", false);
        reconfigure("disableShopsInWorlds", List.of("Nether"));
        reconfigure("disableShopsInGamemodes", List.of("creative"));
        // The configured "Nether" matches the world added as "nether", and "creative" matches
        // GameMode.CREATIVE.
        player.setWorld(server.addWorld("nether"));
        shop(player);
        assertEquals(msg(Lang.MSG_WORLDBANNED), player.nextMessage());
        // Opening for Steve is refused as well, and the console is told the target's name.
        shop(console, "open", "Steve");
        assertEquals(msg(Lang.MSG_WORLDBANNEDTARGET).replace("%player%", "Steve"), console.nextMessage());
        assertEquals("Crafting", title(player));

        player.setWorld(server.getWorld("world"));
        player.setGameMode(GameMode.CREATIVE);
        shop(player, "blocks");
        assertEquals(msg(Lang.MSG_GAMEMODEBANNED).replace("%gamemode%", "creative"), player.nextMessage());
        shop(console, "open", "Steve", "blocks");
        assertEquals(msg(Lang.MSG_GAMEMODEBANNEDTARGET).replace("%player%", "Steve").replace("%gamemode%", "creative"), console.nextMessage());
        assertEquals("Crafting", title(player));

        player.setGameMode(GameMode.SURVIVAL);
        player.setWorld(server.getWorld("nether"));
        // This setting lets the console open the menu for Steve in the banned world, while Steve's
        // own /shop there is still refused.
        reconfigure("disableSudoWorldPermissionCheck", true);
        shop(console, "open", "Steve");
        assertEquals("§8Shop", title(player), "the world check is off for others only");
        shop(player);
        assertEquals(msg(Lang.MSG_WORLDBANNED), player.nextMessage());
    }

    @Test
    void openShowsTheMenuOrAShopToAnotherPlayer() throws Exception {
        Player player = steve();
        Player admin = join("Alex");
        admin.addPermission("shopguiplus.shop.others");

        // The name "steve" finds the player Steve.
        shop(admin, "open", "steve");
        assertEquals("§8Shop", title(player));
        // Steve sees the menu but lacks the blocks permission, so his click on slot 11 is refused.
        player.click(11, ClickType.LEFT);
        tick();
        // %shop% is filled with the shop's display name, colour code included.
        assertEquals(msg(Lang.MSG_NOACCESSTOSHOP).replace("%shop%", "§8Blocks"), player.nextMessage());

        shop(console, "open", "Steve", "ores");
        assertEquals(msg(Lang.MSG_NOACCESSTOSHOP).replace("%shop%", "§8Ores (page 1)"), player.nextMessage());

        // Skipping the shop permission check lets the console open ores for Steve.
        reconfigure("disableSudoShopPermissionCheck", true);
        shop(console, "open", "Steve", "ores");
        assertEquals("§8Ores (page 1)", title(player));

        // config alone does not reload; the new cooldown is read by the reload on the next line.
        config("gui.clickCooldown", 0);
        // With sudoAllowAllShopsAccess, Steve can enter blocks from a menu the console opened.
        reconfigure("sudoAllowAllShopsAccess", true);
        shop(console, "open", "Steve");
        player.click(11, ClickType.LEFT);
        tick();
        assertEquals("§8Blocks", title(player));
    }

    @Test
    void reloadClosesMenusAndReadsTheFilesAgain() throws Exception {
        Player player = steve();
        player.setOp(true);
        shop(player);
        assertEquals("§8Shop", title(player));

        // These file edits and the new shops/extra.yml take effect only at the reload below.
        setInFile("lang.yml", "lang.yml", "MSG.RELOADED", "Done!");
        setInFile("pricemodifiers.yml", "pricemodifiers.yml", "permissionModifiers.vip.permission", "shopguiplus.pricemodifiers.vip");
        setInFile("pricemodifiers.yml", "pricemodifiers.yml", "permissionModifiers.vip.global.sell", 2.0);
        YamlConfiguration extra = new YamlConfiguration();
        extra.set("extra.name", "Extra");
        extra.save(new File(pluginFolder(), "shops/extra.yml"));

        shop(console, "reload");
        assertEquals(Lang.PREFIX + "Done!", console.nextMessage());
        // The reload closed Steve's open menu.
        assertEquals("Crafting", title(player));
        assertEquals("Extra", plugin.getShopManager().getShopById("extra").getName());
        // After the reload, stone sells at 0.5 × 2 = 1.0 for the op player.
        assertEquals(1.0, item("blocks", "stone").getSellPrice(player));
    }

    @Test
    void addModifierStoresItemShopAndGlobalModifiers() throws Exception {
        Player player = steve();
        Player admin = join("Alex");
        admin.addPermission("shopguiplus.addmodifier");

        // "STONE" finds the item id stone, and a sell modifier of 2 is shown as 200%.
        shop(console, "addmodifier", "item", "Steve", "blocks", "STONE", "2", "sell");
        assertEquals(Lang.PREFIX + "You set §cSteve§f's sell price modifier for the stone item in blocks shop to §c200%§f.", console.nextMessage());
        assertEquals(Lang.PREFIX + "Your sell price modifier for the stone item in blocks shop was set to §c200%§f by §cConsole§f.", player.nextMessage());

        shop(admin, "addmodifier", "shop", "Steve", "ores", "0.5", "buy");
        assertEquals(Lang.PREFIX + "You set §cSteve§f's buy price modifier for all items in ores shop to §c50%§f.", admin.nextMessage());
        assertEquals(Lang.PREFIX + "Your buy price modifier for all items in ores shop was set to §c50%§f by §cAlex§f.", player.nextMessage());

        // "all" sets the global buy and sell modifiers to 1.5 (150%).
        shop(console, "addmodifier", "all", "Steve", "1.5");
        assertEquals(Lang.PREFIX + "You set §cSteve§f's buy & sell price modifier to §c150%§f.", console.nextMessage());

        // Stone sells at 0.5 × 2 = 1.0, with the global 1.5 not applied. Coal buys at 5 × 0.5 =
        // 2.5 from the ores shop modifier, and dirt buys at 1 × 1.5 from the global one.
        assertEquals(1.0, item("blocks", "stone").getSellPrice(player));
        assertEquals(2.5, item("ores", "coal").getBuyPrice(player));
        assertEquals(1.5, item("blocks", "dirt").getBuyPrice(player));

        WrappedPriceModifiers stored = stored(player);
        assertEquals(2.0, stored.getItemModifiers().get("blocks").get("stone").get(PriceModifierType.SELL));
        assertEquals(0.5, stored.getShopModifiers().get("ores").get(PriceModifierType.BUY));
        assertEquals(1.5, stored.getGlobalModifier().get(PriceModifierType.BUY));
    }

    @Test
    void resetModifierRemovesTheStoredModifier() throws Exception {
        Player player = steve();
        // With no type, each modifier is set for both buy and sell: item 3, shop 2, global 4. The
        // two loops below then drain every queued reply.
        shop(console, "addmodifier", "item", "Steve", "blocks", "stone", "3");
        shop(console, "addmodifier", "shop", "Steve", "blocks", "2");
        shop(console, "addmodifier", "global", "Steve", "4");
        while (console.nextMessage() != null) ;
        while (player.nextMessage() != null) ;

        shop(console, "resetmodifier", "item", "Steve", "blocks", "stone");
        assertEquals(Lang.PREFIX + "You reset §cSteve§f's buy & sell price modifier for the stone item in blocks shop.", console.nextMessage());
        assertEquals(Lang.PREFIX + "Your buy & sell price modifier for the stone item in blocks shop was reset by §cConsole§f.", player.nextMessage());
        // With the item modifier gone, the blocks shop's 2 applies: 2 × 2 = 4.
        assertEquals(4.0, item("blocks", "stone").getBuyPrice(player), "the shop modifier applies again");

        shop(console, "resetmodifier", "shop", "Steve", "blocks", "buy");
        assertEquals(Lang.PREFIX + "You reset §cSteve§f's buy price modifier for all items in blocks shop.", console.nextMessage());
        // Skips Steve's notice of the shop reset.
        player.nextMessage();
        shop(console, "resetmodifier", "global", "Steve", "sell");
        assertEquals(Lang.PREFIX + "Your sell price modifier was reset by §cConsole§f.", player.nextMessage());

        // The typed shop reset stores 1.0, and stone then buys at 2 × 1 = 2, not at the global 4.
        // Stone still sells at 0.5 × 2 = 1, and coal, with no ores shop modifier, buys at 5 × 4 =
        // 20.
        assertEquals(2.0, item("blocks", "stone").getBuyPrice(player));
        assertEquals(1.0, item("blocks", "stone").getSellPrice(player));
        assertEquals(20.0, item("ores", "coal").getBuyPrice(player));
        WrappedPriceModifiers stored = stored(player);
        // An item reset removes the entry, while shop and global resets leave 1.0.
        assertNull(stored.getItemModifiers().get("blocks").get("stone"));
        assertEquals(1.0, stored.getShopModifiers().get("blocks").get(PriceModifierType.BUY));
        assertEquals(1.0, stored.getGlobalModifier().get(PriceModifierType.SELL));
    }

    @Test
    void checkModifiersListsCommandAndPermissionModifiers() throws Exception {
        Player player = steve();
        setInFile("pricemodifiers.yml", "pricemodifiers.yml", "permissionModifiers.vip.permission", "shopguiplus.pricemodifiers.vip");
        // Holders of shopguiplus.pricemodifiers.vip get a 1.25 sell modifier on coal in ores.
        setInFile("pricemodifiers.yml", "pricemodifiers.yml", "permissionModifiers.vip.items.ores.coal.sell", 1.25);
        shop(console, "reload");
        player.addPermission("shopguiplus.pricemodifiers.vip");
        shop(console, "addmodifier", "item", "Steve", "blocks", "stone", "2", "sell");
        shop(console, "addmodifier", "shop", "Steve", "ores", "0.5");
        while (console.nextMessage() != null) ;

        // Command modifiers and permission modifiers come as two separate messages; any price
        // without a command modifier shows 100%.
        shop(console, "checkmodifiers", "Steve");
        assertEquals(Lang.PREFIX + "§cSteve§f's command modifiers:\nGlobal modifiers:\nBuy: §c100%§f, sell: §c100%§f\n"
                + "Shop modifiers:\nShop: §cores§f, buy: §c50%§f, sell: §c50%§f\n"
                + "Item modifiers:\nItem: §cstone§f, shop: §cblocks§f, buy: §c100%§f, sell: §c200%§f", console.nextMessage());
        String permissionView = console.nextMessage();
        assertTrue(permissionView.startsWith(Lang.PREFIX + "§cSteve§f's permission modifiers:"), permissionView);
        // Only the opening and the item part of the permission view are checked.
        assertTrue(permissionView.endsWith("Item modifiers:\nItem: §ccoal§f, shop: §cores§f, buy: §c100%§f, sell: §c125%§f"), permissionView);
    }

    @Test
    void checkShowsTypeAndDamageOfTheItemInHand() {
        Player player = steve();
        player.addPermission("shopguiplus.check");
        // Damage 7 is set through the ItemStack constructor with a durability argument and read
        // back by /shop check.
        player.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND_SWORD, 1, (short) 7));
        shop(player, "check");
        assertEquals(Lang.PREFIX + "This item's type is §cDIAMOND_SWORD§f with damage §c7§f.", player.nextMessage());
    }

    @Test
    void refusalsAndInvalidInput() throws Exception {
        Player player = steve();
        // Bare /shop, opening a shop and check all need a player.
        for (String[] args : new String[][]{{}, {"blocks"}, {"check"}}) {
            shop(console, args);
            assertEquals(msg(Lang.MSG_INGAMEONLY), console.nextMessage(), String.join(" ", args));
        }

        // Each subcommand is refused for lack of permission before its arguments are checked.
        for (String sub : new String[]{"reload", "open", "addmodifier", "resetmodifier", "checkmodifiers", "check"}) {
            shop(player, sub);
            assertEquals(msg(Lang.MSG_NOACCESS), player.nextMessage(), sub);
        }
        shop(player);
        assertEquals(msg(Lang.MSG_NOACCESS), player.nextMessage());

        // Every subcommand that takes a player rejects an unknown name.
        for (String[] args : new String[][]{{"open", "Nobody"}, {"addmodifier", "global", "Nobody", "2"}, {"resetmodifier", "global", "Nobody"}, {"checkmodifiers", "Nobody"}}) {
            shop(console, args);
            assertEquals(msg(Lang.MSG_INVALIDPLAYER), console.nextMessage(), String.join(" ", args));
        }

        shop(console, "open", "Steve", "nowhere");
        assertEquals(msg(Lang.MSG_INVALIDSHOP).replace("%shop%", "nowhere"), console.nextMessage());
        shop(console, "addmodifier", "shop", "Steve", "nowhere", "2");
        assertEquals(msg(Lang.MSG_INVALIDSHOP).replace("%shop%", "nowhere"), console.nextMessage());
        // gold is not an item of the blocks shop.
        shop(console, "resetmodifier", "item", "Steve", "blocks", "gold");
        assertEquals(msg(Lang.MSG_INVALIDITEM).replace("%item%", "gold").replace("%shop%", "blocks"), console.nextMessage());

        // Zero, negative, non-numeric, NaN and infinite amounts are all refused.
        for (String value : new String[]{"0", "-2", "abc", "NaN", "Infinity"}) {
            shop(console, "addmodifier", "global", "Steve", value);
            assertEquals(msg(Lang.MSG_MODIFIER_INVALIDAMOUNT), console.nextMessage(), value);
        }
        shop(console, "addmodifier", "global", "Steve", "2", "cheap");
        assertEquals(msg(Lang.MSG_MODIFIER_INVALIDTYPE), console.nextMessage());
        shop(console, "resetmodifier", "global", "Steve", "cheap");
        assertEquals(msg(Lang.MSG_MODIFIER_INVALIDTYPE), console.nextMessage());

        // An unknown target lists all three addmodifier usages joined by newlines, while an item
        // form with no amount lists only the item usage.
        shop(console, "addmodifier", "everything", "Steve", "2");
        assertEquals(msg(Lang.MSG_USAGE_SUBCOMMAND).replace("%usage%", Lang.MSG_CMD_SHOP_ADDMODIFIER_ITEM_USAGE + "\n"
                + Lang.MSG_CMD_SHOP_ADDMODIFIER_SHOP_USAGE + "\n" + Lang.MSG_CMD_SHOP_ADDMODIFIER_GLOBAL_USAGE), console.nextMessage());
        shop(console, "addmodifier", "item", "Steve", "blocks", "stone");
        assertEquals(msg(Lang.MSG_USAGE_SUBCOMMAND).replace("%usage%", Lang.MSG_CMD_SHOP_ADDMODIFIER_ITEM_USAGE.toString()), console.nextMessage());
        // Two types is one argument too many for a global reset.
        shop(console, "resetmodifier", "global", "Steve", "buy", "sell");
        assertEquals(msg(Lang.MSG_USAGE_SUBCOMMAND).replace("%usage%", Lang.MSG_CMD_SHOP_RESETMODIFIER_GLOBAL_USAGE.toString()), console.nextMessage());

        // None of the refused commands changed a price: stone still sells at its base $0.5.
        assertEquals(0.5, item("blocks", "stone").getSellPrice(player), "nothing was changed");
        assertNull(player.nextMessage());
        // The data manager returns null for a player with nothing stored.
        assertNull(plugin.getDataManager().loadPlayerData(player), "nothing was stored");

        player.addPermission("shopguiplus.check");
        shop(player, "check");
        // check with an empty hand.
        assertEquals(msg(Lang.MSG_CMD_SHOP_CHECK_NOITEM), player.nextMessage());
    }
}
