/*
 * Checks a purchase in each non-Vault currency, and that the plug-in refuses to start when a
 * currency plug-in is absent. The base class calls beforeStart before the plug-in loads. Here it
 * lists VAULT and the six types as economyTypes, writes one shop per type selling a stone for 5 in
 * slot 0, and enables the currency plug-ins except the one named by missingPlugin.
 * buyInEveryCurrency gives a fresh player 12 in each currency, so every purchase must leave 7.
 * missingCurrencyPluginRefusesStart restarts once per plug-in and must set missingPlugin before
 * each start, because beforeStart reads it then.
 */
package net.galrevan.shopgui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.ToDoubleFunction;

import com.bencodez.votingplugin.VotingPluginMain;
import com.bencodez.votingplugin.user.UserManager;
import com.vk2gpz.tokenenchant.api.TokenEnchantAPI;

import me.realized.tokenmanager.TokenManagerPlugin;
import me.realized.tokenmanager.api.TokenManager;

import org.black_ixx.playerpoints.PlayerPoints;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

/**
 * One shop per currency (shop id = economy type in lower case), a stone for 5 in slot 0, bought
 * with one click. The currency plug-ins are loaded before the start unless one is left out.
 */
class CurrencyTest extends PluginTest {

    /**
     * Also fixes the order of the shops in currencies.yml and of economyTypes after VAULT; EXP and
     * EXP_LEVELS need no plug-in, so PLUGINS has no entry for them.
     */
    private static final String[] TYPES = {"PLAYER_POINTS", "TOKEN_ENCHANT", "TOKEN_MANAGER", "VOTING_PLUGIN", "EXP", "EXP_LEVELS"};
    /**
     * Maps plug-in name to main class; the linked map keeps the enabling and restart order fixed,
     * and later lookups by name, as getPlugin("TokenManager"), use these keys.
     */
    private static final Map<String, Class<? extends JavaPlugin>> PLUGINS = new LinkedHashMap<>();

    static {
        PLUGINS.put("PlayerPoints", PlayerPoints.class);
        PLUGINS.put("TokenEnchant", TokenEnchantAPI.class);
        PLUGINS.put("TokenManager", TokenManagerPlugin.class);
        PLUGINS.put("VotingPlugin", VotingPluginMain.class);
    }

    /**
     * Null on the normal start, so no name matches it and all four plug-ins are enabled; only
     * missingCurrencyPluginRefusesStart sets it.
     */
    private String missingPlugin;

    @Override
    protected void beforeStart() throws Exception {
        // A mutable copy because the six types are appended after it, leaving VAULT first.
        List<String> types = new ArrayList<>(List.of("VAULT"));
        StringBuilder shops = new StringBuilder();
        for (String type : TYPES) {
            types.add(type);
            // For PLAYER_POINTS this appends "player_points: {name: PLAYER_POINTS, economy:
            // PLAYER_POINTS, enableBuyGUI: false, items: {stone: ...}}", one flow-style shop per
            // line, so each shop id is the lower-case type that buy opens.
            shops.append(type.toLowerCase(Locale.ROOT)).append(": {name: ").append(type).append(", economy: ").append(type)
                    .append(", enableBuyGUI: false, items: {stone: {type: item, item: {material: STONE}, buyPrice: 5, slot: 0}}}\n");
        }
        config("economyTypes", types);
        File folder = new File(pluginFolder(), "shops");
        folder.mkdirs();
        Files.writeString(new File(folder, "currencies.yml").toPath(), shops.toString());

        for (Map.Entry<String, Class<? extends JavaPlugin>> entry : PLUGINS.entrySet()) {
            // Skips only the plug-in whose name equals missingPlugin; a null missingPlugin matches
            // no name.
            if (!entry.getKey().equals(missingPlugin)) {
                enablePlugin(entry.getKey(), entry.getValue());
            }
        }
    }

    @Test
    void buyInEveryCurrency() {
        // Looked up under the name beforeStart enabled it with, then cast to the API type its
        // lambdas call.
        TokenManager tokenManager = (TokenManager) server.getPluginManager().getPlugin("TokenManager");

        buy("PLAYER_POINTS", " points", p -> PlayerPoints.getInstance().getAPI().give(p.getUniqueId(), 12),
                p -> PlayerPoints.getInstance().getAPI().look(p.getUniqueId()));
        buy("TOKEN_ENCHANT", " tokens", p -> TokenEnchantAPI.getInstance().addTokens(p, 12),
                p -> TokenEnchantAPI.getInstance().getTokens(p));
        buy("TOKEN_MANAGER", " tokens", p -> tokenManager.addTokens(p, 12),
                p -> tokenManager.getTokens(p).getAsLong());
        buy("VOTING_PLUGIN", " points", p -> UserManager.getInstance().getVotingPluginUser(p).setPoints(12),
                p -> UserManager.getInstance().getVotingPluginUser(p).getPoints());
        // 40 points collected, then levels spent (as enchanting does): the player holds 12 points
        buy("EXP", " exp", p -> {
            p.giveExp(40);
            // Level 1 takes 7 points, and 5/9 of the 9-point bar toward level 2 is 5 more, so the
            // level and bar stand for 12.
            p.setLevel(1);
            p.setExp(5f / 9);
        }, Player::getTotalExperience);
        // 12 levels less the price of 5 leaves the 7 that buy expects.
        buy("EXP_LEVELS", " exp levels", p -> p.setLevel(12), Player::getLevel);
    }

    /** A new player with 12 in the currency (and no Vault money) buys a stone for 5 in its shop. */
    private void buy(String type, String suffix, Consumer<Player> fund, ToDoubleFunction<Player> balance) {
        // A separate player per type, named without underscores (PLAYER_POINTS joins as
        // PLAYERPOINTS), so no balance carries over from an earlier purchase.
        Player player = join(type.replace("_", ""));
        String shopId = type.toLowerCase(Locale.ROOT);
        // The node uses the same lower-case id as the shop key written in beforeStart.
        player.addPermission("shopguiplus.shops." + shopId);
        fund.accept(player);

        plugin.getShopManager().openShopMenu(player, shopId, true);
        // The menu opens a tick later, so the click has to wait for it.
        tick();
        player.click(0, ClickType.LEFT);
        tick();

        // 12 funded minus the price of 5; the type tells which currency failed.
        assertEquals(7, balance.applyAsDouble(player), type);
        assertTrue(player.getInventory().contains(Material.STONE), type);
        // The suffix closes the message, giving "for 5 points." for PLAYER_POINTS; colour codes
        // are stripped before comparing.
        assertEquals("Shop > You bought 1 x Stone for 5" + suffix + ".", ChatColor.stripColor(player.nextMessage()), type);
    }

    @Test
    void missingCurrencyPluginRefusesStart() throws Exception {
        for (String name : PLUGINS.keySet()) {
            // Stops the server left by the BeforeEach start or by the previous pass, so each pass
            // starts anew.
            stopServer();
            // Must be set before startServer, whose beforeStart call reads it to leave this
            // plug-in out.
            missingPlugin = name;
            startServer();

            assertFalse(plugin.getShopManager().areShopsLoaded(), name);
            assertFalse(server.getPluginManager().isPluginEnabled(plugin), name);
        }
    }
}
