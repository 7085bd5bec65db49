/*
 * Checks how shop files and stack caps are loaded. beforeStart writes two shop files and sets
 * stack caps in config.yml. a.yml mixes valid items with ones that must be skipped. b.yml holds
 * the shop that a.yml links to, plus a shop whose id differs from first only in case. The test
 * then checks, in order, the logged warnings, the shops and items that loaded, a click on the
 * link, and the caps Settings.getMaxStackSize returns. Last come two items that the shield and
 * potion helpers build straight from config sections.
 */
package net.galrevan.shopgui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import net.galrevan.shopgui.config.Settings;
import net.galrevan.shopgui.shop.Shop;
import net.galrevan.shopgui.shop.item.ShopItem;
import net.galrevan.shopgui.shop.item.ShopItemType;
import net.galrevan.shopgui.util.ItemUtils;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Shop files and item caps written by the owner: what loads, what is skipped and what is logged. */
class ItemLoadingTest extends PluginTest {

    @Override
    protected void beforeStart() throws Exception {
        File shops = new File(pluginFolder(), "shops");
        shops.mkdirs();
        // Of these, named, enchanted (one item placed in slots 1 and 2), capped and link load;
        // unknown (bad material), noslot, badlink (no such shop) and nospecial are logged and
        // skipped. Lower-case material and enchantment names are accepted.
        Files.writeString(new File(shops, "a.yml").toPath(), String.join("\n",
                "first:",
                "  name: '&1First'",
                "  items:",
                "    named: {type: item, item: {material: DIAMOND_SWORD, name: '&bBlade', lore: ['&7Sharp']}, buyPrice: 100, slot: 0}",
                "    enchanted: {type: item, item: {material: diamond_pickaxe, enchantments: ['efficiency:3', 'DURABILITY:2']}, buyPrice: 50, slots: [1, 2]}",
                "    capped: {type: item, item: {material: DIAMOND, quantity: 4}, buyPrice: 8, slot: 3, maxStackSize: 32}",
                "    unknown: {type: item, item: {material: NOT_A_BLOCK}, buyPrice: 1, slot: 4}",
                "    noslot: {type: item, item: {material: STONE}, buyPrice: 1}",
                "    link: {type: shop_link, item: {material: CHEST}, shop: second, slot: 8}",
                "    badlink: {type: shop_link, item: {material: CHEST}, shop: nowhere, slot: 7}",
                "    nospecial: {type: special, slot: 6}",
                ""));
        // FIRST counts as the same id as first, so this shop is rejected and its stone in slot 5
        // never appears.
        Files.writeString(new File(shops, "b.yml").toPath(), String.join("\n",
                "second:",
                "  name: '&2Second'",
                "  items:",
                "    dirt: {type: item, item: {material: DIRT}, buyPrice: 1, slot: 0}",
                "FIRST:",
                "  name: '&4Duplicate'",
                "  items:",
                "    stone: {type: item, item: {material: STONE}, buyPrice: 1, slot: 5}",
                ""));
        // NOT_A_MATERIAL is logged and dropped; the lower-case cobblestone entry still matches its
        // material.
        config("itemsStackSizeCappedAt16", List.of("DIAMOND", "NOT_A_MATERIAL", "cobblestone"));
        config("itemStackSizeCappedAt.pearls.material", "ENDER_PEARL");
        config("itemStackSizeCappedAt.pearls.size", 8);
        config("itemStackSizeCappedAt.stone.material", "STONE");
        // A size of 0 imposes no cap, so stone keeps its own size of 64.
        config("itemStackSizeCappedAt.stone.size", 0);
        config("itemStackSizeCappedAt.swiftness.material", "POTION");
        // This cap applies to SWIFTNESS potions only; a potion of another type keeps its own size.
        config("itemStackSizeCappedAt.swiftness.potion.type", "SWIFTNESS");
        config("itemStackSizeCappedAt.swiftness.size", 4);
    }

    /**
     * Returns messages in log order: every record at WARNING or above, plus the duplicate-shop
     * notice, which is matched by its text whatever its level.
     */
    private List<String> warningsAndDuplicates() {
        List<String> messages = new ArrayList<>();
        for (LogRecord record : logged) {
            if (record.getLevel().intValue() >= Level.WARNING.intValue() || record.getMessage().contains("already exists")) {
                messages.add(record.getMessage());
            }
        }
        return messages;
    }

    @Test
    void shopFilesLoadWhatIsValidAndLogWhatIsNot() {
        // The list is compared in order: the config cap error comes first, then the duplicate
        // shop, then first's skipped items in file order.
        assertEquals(List.of(
                "Error occurred when loading itemsStackSizeCappedAt16 > NOT_A_MATERIAL (config.yml), item not loaded: Invalid material",
                "Shop 'FIRST' already exists, duplicate shop not loaded.",
                "Error occurred when loading first > unknown, item not loaded: Invalid material",
                "No slot specified for item first > noslot, item not loaded.",
                "Invalid shop ID specified for shop link first > badlink, item not loaded.",
                "Invalid special item type specified for first > nospecial, item not loaded."), warningsAndDuplicates());

        // first and second only; the duplicate FIRST is not counted.
        assertEquals(2, plugin.getShopManager().getShops().size());
        Shop first = plugin.getShopManager().getShopById("first");
        // The & colour code in the configured name is translated to §.
        assertEquals("§1First", first.getName());
        Map<Integer, ShopItem> bySlot = new TreeMap<>();
        // The enchanted item sits in two slots, so it adds two entries, keyed 1 and 2.
        first.getShopItems().forEach(item -> bySlot.put(item.getSlot(), item));
        // Slots 4, 6 and 7 belonged to skipped items and 5 only to the rejected duplicate, so none
        // of them appears.
        assertEquals(List.of(0, 1, 2, 3, 8), new ArrayList<>(bySlot.keySet()));

        ItemStack named = bySlot.get(0).getItem();
        assertEquals(Material.DIAMOND_SWORD, named.getType());
        assertEquals("§bBlade", named.getItemMeta().getDisplayName());
        assertEquals(List.of("§7Sharp"), named.getItemMeta().getLore());
        for (int slot : new int[]{1, 2}) {
            assertEquals("enchanted", bySlot.get(slot).getId());
            // efficiency:3 yields EFFICIENCY 3, and DURABILITY:2 yields UNBREAKING 2.
            assertEquals(Map.of(Enchantment.EFFICIENCY, 3, Enchantment.UNBREAKING, 2), bySlot.get(slot).getItem().getEnchantments());
        }
        assertEquals(ShopItemType.SHOP_LINK, bySlot.get(8).getType());
        assertEquals("second", bySlot.get(8).getShopLinkShopId());
        // Only dirt; second received nothing from the rejected FIRST.
        assertEquals(1, plugin.getShopManager().getShopById("second").getShopItems().size());

        // the link opens the shop defined after it
        Player player = join("Alex");
        // Grants access to both shops: the one opened here and the one the link leads to.
        player.addPermission("shopguiplus.shops.first");
        player.addPermission("shopguiplus.shops.second");
        shop(player, "first");
        assertEquals("§1First", player.getOpenInventory().getTitle());
        // Slot 8 holds the link to second.
        player.click(8, ClickType.LEFT);
        tick();
        assertEquals("§2Second", player.getOpenInventory().getTitle());
        assertEquals(Material.DIRT, player.getOpenInventory().getTopInventory().getItem(0).getType());

        // stack caps: the item's own cap, then config caps, then the material's own size
        assertEquals(32, bySlot.get(3).getMaxStackSize());
        // The sword has neither its own cap nor a config cap, so it keeps its material's size of
        // 1.
        assertEquals(1, bySlot.get(0).getMaxStackSize());
        assertEquals(16, Settings.getMaxStackSize(new ItemStack(Material.DIAMOND, 1)));
        assertEquals(8, Settings.getMaxStackSize(new ItemStack(Material.ENDER_PEARL, 1)));
        assertEquals(64, Settings.getMaxStackSize(new ItemStack(Material.STONE, 1)), "a cap of 0 caps nothing");
        // Matched through the lower-case cobblestone entry in the 16 list.
        assertEquals(16, Settings.getMaxStackSize(new ItemStack(Material.COBBLESTONE, 1)));
        assertEquals(4, Settings.getMaxStackSize(potion("SWIFTNESS")));
        assertEquals(1, Settings.getMaxStackSize(potion("HEALING")), "another potion keeps its own size");
        // With this off, an item with no config cap reports 64 instead of its material's size, as
        // the sword shows, while the config cap still holds the diamond at 16.
        Settings.enforceDefaultStackSize = false;
        assertEquals(64, Settings.getMaxStackSize(new ItemStack(Material.DIAMOND_SWORD, 1)));
        assertEquals(16, Settings.getMaxStackSize(new ItemStack(Material.DIAMOND, 1)));

        // a shield keeps its base color without a patterns section as with one
        assertEquals(shield(true).getItemMeta(), shield(false).getItemMeta());
    }

    /**
     * Builds a black shield; withPatterns adds a pattern whose type names no pattern, and the
     * metas can only match if that entry is dropped and the base colour kept.
     */
    private static ItemStack shield(boolean withPatterns) {
        YamlConfiguration section = new YamlConfiguration();
        section.set("material", "SHIELD");
        section.set("color", "BLACK");
        if (withPatterns) {
            section.set("patterns.skipped.type", "NO_SUCH_PATTERN");
        }
        return ItemUtils.loadItemStackFromConfig(section, "");
    }

    /**
     * A potion of the given type, so the swiftness cap can be checked against both its material
     * and its type.
     */
    private static ItemStack potion(String type) {
        YamlConfiguration section = new YamlConfiguration();
        section.set("material", "POTION");
        section.set("potion.type", type);
        return ItemUtils.loadItemStackFromConfig(section, "");
    }
}
