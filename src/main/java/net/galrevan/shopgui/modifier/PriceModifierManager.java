/*
 * Loads price modifier groups tied to permissions from the price modifier config and works out the
 * factor that applies to a player and an item. loadPriceModifiers must run before any lookup; it
 * rebuilds two maps keyed by group name. getPermissionModifiers builds a new merged set on each
 * call from the groups whose permission the player has. getPriceModifier multiplies that merged
 * factor by the factor stored in the player's own data.
 */
package net.galrevan.shopgui.modifier;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.galrevan.shopgui.ShopGuiPlugin;
import net.galrevan.shopgui.exception.player.PlayerDataNotLoadedException;
import net.galrevan.shopgui.permission.PermissionManager;
import net.galrevan.shopgui.player.PlayerData;
import net.galrevan.shopgui.shop.item.ShopItem;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/**
 * Combines the price modifiers stored for a player with the permission modifiers of
 * pricemodifiers.yml.
 */
public class PriceModifierManager {

    private ShopGuiPlugin main;
    /**
     * Both keyed by group name, in config order.
     */
    private Map<String, String> groupPermissions = new LinkedHashMap<>();
    /**
     * Kept in step with groupPermissions: each group is put into both maps or into neither.
     */
    private Map<String, WrappedPriceModifiers> groupModifiers = new LinkedHashMap<>();

    public PriceModifierManager(ShopGuiPlugin main) {
        this.main = main;
    }

    /**
     * Reads permissionModifiers.<group>: permission, global, shops.<shop> and items.<shop>.<item>,
     * each level with optional buy and sell values.
     */
    public void loadPriceModifiers() {
        // Cleared first so that a reload drops groups that were removed from the file.
        groupPermissions.clear();
        groupModifiers.clear();

        ConfigurationSection groupsSection = main.getConfigPriceModifiers().getConfig().getConfigurationSection("permissionModifiers");
        // Without a permissionModifiers section no group is loaded, and getPermissionModifiers
        // returns an empty merge.
        if (groupsSection == null) {
            return;
        }

        for (String group : groupsSection.getKeys(false)) {
            ConfigurationSection groupSection = groupsSection.getConfigurationSection(group);
            // A key whose value is not a section, or a group without a permission string, is
            // skipped with a warning; the other groups still load.
            if (groupSection == null || groupSection.getString("permission") == null) {
                main.warning("Missing permission for price modifier group '" + group + "', group not loaded.");
                continue;
            }

            // A missing global section gives an empty entry, not null.
            PriceModifierEntry globalModifier = loadEntry(groupSection.getConfigurationSection("global"));

            Map<String, PriceModifierEntry> shopModifiers = new HashMap<>();
            ConfigurationSection shopsSection = groupSection.getConfigurationSection("shops");
            if (shopsSection != null) {
                for (String shopId : shopsSection.getKeys(false)) {
                    shopModifiers.put(shopId, loadEntry(shopsSection.getConfigurationSection(shopId)));
                }
            }

            Map<String, Map<String, PriceModifierEntry>> itemModifiers = new HashMap<>();
            ConfigurationSection itemsSection = groupSection.getConfigurationSection("items");
            if (itemsSection != null) {
                for (String shopId : itemsSection.getKeys(false)) {
                    ConfigurationSection shopItemsSection = itemsSection.getConfigurationSection(shopId);
                    // A shop key under items whose value is not a section is skipped without a
                    // warning.
                    if (shopItemsSection == null) {
                        continue;
                    }

                    Map<String, PriceModifierEntry> shopItemModifiers = new HashMap<>();
                    for (String itemId : shopItemsSection.getKeys(false)) {
                        shopItemModifiers.put(itemId, loadEntry(shopItemsSection.getConfigurationSection(itemId)));
                    }
                    itemModifiers.put(shopId, shopItemModifiers);
                }
            }

            // Both maps are filled only after the whole group has been read.
            groupPermissions.put(group, groupSection.getString("permission"));
            groupModifiers.put(group, new WrappedPriceModifiers(globalModifier, shopModifiers, itemModifiers));
        }

        main.info("Loaded " + groupModifiers.size() + " permission price modifier groups.");
    }

    /**
     * Only the values present in the section are stored.
     */
    private PriceModifierEntry loadEntry(ConfigurationSection section) {
        // Each entry gets its own mutable map, because set and the merge write into it.
        PriceModifierEntry entry = new PriceModifierEntry(new HashMap<>());
        if (section == null) {
            return entry;
        }

        // isSet tells an absent key from an explicit zero: buy: 0 is stored as 0.0, while an
        // absent buy is not stored and reads as 1.0 through get.
        if (section.isSet("buy")) {
            entry.set(PriceModifierType.BUY, section.getDouble("buy"));
        }
        if (section.isSet("sell")) {
            entry.set(PriceModifierType.SELL, section.getDouble("sell"));
        }

        return entry;
    }

    /**
     * Merges the groups whose permission the player has. A value set by a later group replaces
     * the same value of an earlier one.
     */
    public WrappedPriceModifiers getPermissionModifiers(Player player) {
        // New empty containers on each call, so merging never writes into the loaded group
        // entries.
        WrappedPriceModifiers merged = new WrappedPriceModifiers(new PriceModifierEntry(new HashMap<>()), new HashMap<>(), new HashMap<>());

        for (Map.Entry<String, WrappedPriceModifiers> group : groupModifiers.entrySet()) {
            // Groups are checked in config order, which the LinkedHashMap keeps; a group whose
            // permission the player lacks adds nothing.
            if (!PermissionManager.hasPermission(player, groupPermissions.get(group.getKey()))) {
                continue;
            }

            WrappedPriceModifiers modifiers = group.getValue();
            // For example, group A with global buy 0.9 followed by group B with global buy 0.8
            // gives a merged buy of 0.8, while a sell value set only by A is kept.
            mergeEntry(merged.getGlobalModifier(), modifiers.getGlobalModifier());

            for (Map.Entry<String, PriceModifierEntry> shop : modifiers.getShopModifiers().entrySet()) {
                // computeIfAbsent creates an empty target entry the first time a shop appears in
                // any matching group.
                mergeEntry(merged.getShopModifiers().computeIfAbsent(shop.getKey(), id -> new PriceModifierEntry(new HashMap<>())), shop.getValue());
            }

            for (Map.Entry<String, Map<String, PriceModifierEntry>> shop : modifiers.getItemModifiers().entrySet()) {
                Map<String, PriceModifierEntry> mergedItems = merged.getItemModifiers().computeIfAbsent(shop.getKey(), id -> new HashMap<>());
                for (Map.Entry<String, PriceModifierEntry> item : shop.getValue().entrySet()) {
                    mergeEntry(mergedItems.computeIfAbsent(item.getKey(), id -> new PriceModifierEntry(new HashMap<>())), item.getValue());
                }
            }
        }

        return merged;
    }

    private void mergeEntry(PriceModifierEntry target, PriceModifierEntry source) {
        // putAll replaces values type by type, not whole entries: only the types present in the
        // source overwrite the target.
        target.getModifiers().putAll(source.getModifiers());
    }

    /**
     * The player's own modifier times the permission modifier. 1.0 while the player's data is not
     * loaded.
     */
    public double getPriceModifier(Player player, ShopItem item, PriceModifierType type) {
        PlayerData playerData;
        try {
            // getPlayerData throws when the data is not loaded yet, and the neutral factor 1.0 is
            // returned in that case.
            playerData = main.getPlayerManager().getPlayerData(player);
        } catch (PlayerDataNotLoadedException e) {
            return 1.0;
        }

        // The permission part is rebuilt on every call by checking every group; for example, a
        // player factor of 0.5 and a permission factor of 0.8 give 0.4.
        return playerData.getPriceModifiers().getModifier(item, type) * getPermissionModifiers(player).getModifier(item, type);
    }

}
