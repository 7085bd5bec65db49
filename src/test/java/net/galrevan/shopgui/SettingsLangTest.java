/*
 * Checks that owner edits to config.yml and lang.yml survive the start, and that missing keys fall
 * back to defaults. beforeStart writes some values in lower case, lists an unknown and a repeated
 * economy type, removes the gui section, the database type and two lang entries, and customizes
 * one message. The test reads both files back, then checks the parsed Settings and every Lang
 * entry. Finally it sends /shop without and with permission, edits config.yml and reloads from the
 * console.
 */
package net.galrevan.shopgui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.galrevan.shopgui.config.Lang;
import net.galrevan.shopgui.config.Settings;
import net.galrevan.shopgui.database.DataManager;
import net.galrevan.shopgui.economy.EconomyType;
import net.galrevan.shopgui.modifier.PriceModifierType;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** config.yml and lang.yml edited by the owner before the start. */
class SettingsLangTest extends PluginTest {

    @Override
    protected void beforeStart() throws Exception {
        config("shopMenuName", "&5Market");
        config("priceModifiersType", "sell");
        config("roundPrices", "nearest");
        // NO_SUCH_ECONOMY is dropped and the second EXP folds into the first, leaving EXP, VAULT
        // in that order.
        config("economyTypes", List.of("EXP", "NO_SUCH_ECONOMY", "VAULT", "EXP"));
        // Setting null removes the key, so the checks below expect defaults such as the 250 click
        // cooldown.
        config("gui", null);
        // With no type given, the database falls back to SQLITE.
        config("database.type", null);
        setInFile("lang.yml", "lang.yml", "MSG.NOACCESS", "&cNope, %player%.");
        setInFile("lang.yml", "lang.yml", "MSG.ERROR", null);
        // Removes the whole NUMBERFORMAT section, and the start writes back its entries, such as
        // SHORTSCALE.MILLION.
        setInFile("lang.yml", "lang.yml", "MSG.NUMBERFORMAT", null);
    }

    @Test
    void editedTextIsKeptAndMissingKeysGetTheirDefaults() throws Exception {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(pluginFolder(), "config.yml"));
        assertEquals("&5Market", config.getString("shopMenuName"), "config.yml is not overwritten");
        assertEquals(PriceModifierType.SELL, Settings.priceModifiersType);
        assertEquals(Settings.RoundType.NEAREST, Settings.priceRoundType);
        assertEquals(List.of(EconomyType.EXP, EconomyType.VAULT), new ArrayList<>(Settings.economyTypes));
        assertEquals(250L, Settings.guiClickCooldown);
        assertEquals(DataManager.DatabaseType.SQLITE, Settings.databaseType);
        assertEquals(27, Settings.shopMenuSize);

        YamlConfiguration lang = YamlConfiguration.loadConfiguration(new File(pluginFolder(), "lang.yml"));
        assertEquals("&cNope, %player%.", lang.getString("MSG.NOACCESS"));
        assertEquals(Lang.MSG_ERROR.getDefaultValue(), lang.getString("MSG.ERROR"));
        assertEquals(Lang.MSG_NUMBERFORMAT_SHORTSCALE_MILLION.getDefaultValue(), lang.getString("MSG.NUMBERFORMAT.SHORTSCALE.MILLION"));
        for (Lang entry : Lang.values()) {
            // Each entry prints its file text with & codes turned into §, including the restored
            // defaults.
            assertEquals(ChatColor.translateAlternateColorCodes('&', lang.getString(entry.getPath())), entry.toString(), entry.getPath());
        }

        Player player = join("Alex");
        shop(player);
        // %player% stays as written; the default prefix comes before the edited text.
        assertEquals("§aShop > §f§cNope, %player%.", player.nextMessage());
        player.addPermission("shopguiplus.shop");
        shop(player);
        assertEquals("§5Market", player.getOpenInventory().getTitle());
        assertEquals("§aShop > §fError occurred, please contact the server owner.", Lang.MSG_ERROR.toMsg());

        // a single economyType that names no type is skipped as list entries are, and the rest loads
        config("economyType", "vault");
        config("disableShopsInWorlds", List.of("world_nether"));
        shop(server.getConsoleSender(), "reload");
        // The reload reads the edited config.yml and reports through the console with the prefix.
        assertEquals(Lang.PREFIX.toString() + Lang.MSG_RELOADED, server.getConsoleSender().nextMessage());
        assertEquals(List.of(), new ArrayList<>(Settings.economyTypes));
        assertEquals(List.of("world_nether"), Settings.disableShopsInWorlds);
    }
}
