/*
 * Base for the menu tests. Before the server starts it turns the click cooldown off, points the
 * main menu's blocks entry at the test shop and writes both shops below into shops/test.yml. Each
 * test then gets a player from player(), opens a shop with open() and drives it with click().
 * Every open and click is followed by a tick, so menu work the plug-in runs on the next tick is
 * done before the asserts. A listener added in player() records each ShopPostTransactionEvent in
 * postEvents, and results() turns those into strings. The remaining helpers read the open menu,
 * the player's inventory and chat with colour codes stripped.
 */
package net.galrevan.shopgui;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.galrevan.shopgui.event.ShopPostTransactionEvent;
import net.galrevan.shopgui.shop.ShopTransactionResult;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * Shop menus driven as a player would: the shops below are written into the plug-in's shops folder,
 * a player joins, opens a shop, clicks slots and the server ticks. The click cooldown is off.
 */
abstract class ShopClickTest extends PluginTest {

    // Slots of the bundled 1.21 config: amount selection buttons and the shop page buttons.
    static final int ADD1 = 24, ADD10 = 25, REMOVE1 = 20, CONFIRM = 39, CANCEL = 41, SELL_ALL = 49, BUY_MORE = 48, SELL_MORE = 50;
    /**
     * These are the same slots as BUY_MORE, SELL_ALL and SELL_MORE, so which button a click
     * reaches depends on whether a shop page or an amount menu is open.
     */
    static final int PREVIOUS = 48, BACK = 49, NEXT = 50;

    /**
     * Both shops go into one file. In test, slots 0 to 9 of page 1 hold one entry of each element
     * type, and gold sits on page 2. In other, per-item permissions are on and the buy and sell
     * amount menus are off. It also has its own LEFT and RIGHT actions, is blocked in a world
     * called Nether, and has its go-back button at slot 22. With the %page% name, the first page
     * of test is titled "Test 1".
     */
    static final String SHOPS = String.join("\n",
            "test:",
            "  name: 'Test %page%'",
            "  items:",
            "    stone: {type: item, item: {material: STONE}, buyPrice: 10, sellPrice: 4, slot: 0}",
            "    glass: {type: item, item: {material: GLASS, quantity: 16}, placeholder: {material: GLASS}, buyPrice: 32, sellPrice: 16, slot: 1}",
            "    diamond: {type: item, item: {material: DIAMOND}, sellPrice: 100, slot: 2}",
            "    fly: {type: command, item: {material: FEATHER, name: Fly}, commands: ['fly %PLAYER%'], buyPrice: 50, slot: 3}",
            "    vip: {type: permission, item: {material: NAME_TAG, name: VIP}, permission: shop.vip, buyPrice: 100, slot: 4}",
            "    sharp: {type: enchantment, item: {material: ENCHANTED_BOOK}, enchantment: SHARPNESS, enchantmentLevel: 2, buyPrice: 30, slot: 5}",
            "    link: {type: shop_link, item: {material: ARROW}, shop: other, slot: 6}",
            "    balance: {type: special, special: balance, slot: 7}",
            "    info: {type: dummy, item: {material: BOOK}, slot: 8, closeGuiOnClick: true,",
            "      commandsOnClick: ['hello %PLAYER%'], commandsOnClickConsole: ['note %PLAYER%']}",
            "    secret: {type: item, item: {material: EMERALD}, buyPrice: 1, requiredPermissions: [shop.secret], slot: 9}",
            "    gold: {type: item, item: {material: GOLD_INGOT}, buyPrice: 5, sellPrice: 2, page: 2, slot: 0}",
            "other:",
            "  name: Other",
            "  size: 27",
            "  enableBuyGUI: false",
            "  enableSellGUI: false",
            "  enablePerItemPermissions: true",
            "  clickActions: {LEFT: SELL, RIGHT: BUY}",
            "  worldsBlacklist: [Nether]",
            "  buttons: {goBack: {item: {material: BARRIER}, slot: 22}}",
            "  items:",
            "    iron: {type: item, item: {material: IRON_INGOT}, buyPrice: 8, sellPrice: 3, slot: 4}",
            "");

    /**
     * This is an instance field, so with JUnit's default one instance per test method, each test
     * starts with an empty list.
     */
    final List<ShopPostTransactionEvent> postEvents = new ArrayList<>();

    @Override
    protected void beforeStart() throws Exception {
        // With a cooldown of 0, clicks that follow each other within a tick are not dropped.
        // TransactionRulesTest raises it again to check the cooldown itself.
        config("gui.clickCooldown", 0);
        // This makes the main menu's blocks entry open the test shop instead.
        config("shopMenuItems.blocks.shop", "test");
        File shops = new File(pluginFolder(), "shops");
        shops.mkdirs();
        // The file is written in beforeStart so the plug-in finds it when it loads its shops at
        // enable.
        Files.writeString(new File(shops, "test.yml").toPath(), SHOPS);
    }

    /** A player with access to both shops, the given permissions and money, its ShopPostTransactionEvents recorded. */
    Player player(double money, String... permissions) {
        // Each call registers one more listener, so a test should call player() only once, or
        // every event would be recorded twice.
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void post(ShopPostTransactionEvent event) {
                postEvents.add(event);
            }
        }, plugin);
        // The name is always Steve, which the expected chat, command and log texts rely on.
        Player player = join("Steve");
        player.addPermission("shopguiplus.shops.test");
        // Access to each shop only. Iron in other also needs shopguiplus.item.other.iron, because
        // that shop has per-item permissions on, so tests pass it in permissions.
        player.addPermission("shopguiplus.shops.other");
        for (String permission : permissions) {
            player.addPermission(permission);
        }
        economy.depositPlayer(player, money);
        return player;
    }

    Player open(Player player, String shop) {
        plugin.getShopManager().openShopMenu(player, shop, true);
        tick();
        return player;
    }

    void click(Player player, int slot, ClickType type) {
        player.click(slot, type);
        tick();
    }

    /**
     * These are left clicks in order. For example, click(player, 0, CONFIRM) clicks stone in the
     * shop, then slot 39 of the amount menu that click opens.
     */
    void click(Player player, int... slots) {
        for (int slot : slots) {
            click(player, slot, ClickType.LEFT);
        }
    }

    /** The post-transaction results so far, as "ACTION RESULT amount price". */
    List<String> results() {
        List<String> results = new ArrayList<>();
        for (ShopPostTransactionEvent event : postEvents) {
            ShopTransactionResult result = event.getResult();
            // The price is a double, so one stone bought for 10 reads "BUY SUCCESS 1 10.0".
            results.add(result.getShopAction() + " " + result.getResult() + " " + result.getAmount() + " " + result.getPrice());
        }
        return results;
    }

    /** The open menu's top inventory item at the slot, or null. */
    static ItemStack top(Player player, int slot) {
        return player.getOpenInventory().getTopInventory().getItem(slot);
    }

    static List<String> lore(ItemStack item) {
        List<String> lore = new ArrayList<>();
        item.getItemMeta().getLore().forEach(line -> lore.add(ChatColor.stripColor(line)));
        return lore;
    }

    static String title(Player player) {
        // A title such as "§8Shop" comes back as "Shop".
        return ChatColor.stripColor(player.getOpenInventory().getTitle());
    }

    static int count(Player player, Material material) {
        int count = 0;
        for (ItemStack item : player.getInventory().getContents()) {
            // Amounts are summed over all stacks, so 63 stone in one slot and 1 in another counts
            // as 64.
            if (item != null && item.getType() == material) count += item.getAmount();
        }
        return count;
    }

    /** The messages received since the last call, colours stripped. */
    static List<String> messages(Player player) {
        List<String> messages = new ArrayList<>();
        // Each nextMessage() call consumes one message, so the loop empties the queue and a later
        // call sees only newer messages.
        for (String message; (message = player.nextMessage()) != null; ) {
            messages.add(ChatColor.stripColor(message));
        }
        return messages;
    }
}
