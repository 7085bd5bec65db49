// Stand-in for the Bukkit API (org.bukkit.inventory.meta.EnchantmentStorageMeta), written for this project's tests; not the real server.
package org.bukkit.inventory.meta;

import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public interface EnchantmentStorageMeta extends ItemMeta {

    boolean hasStoredEnchants();

    boolean hasStoredEnchant(Enchantment ench);

    int getStoredEnchantLevel(Enchantment ench);

    Map<Enchantment, Integer> getStoredEnchants();

    boolean addStoredEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction);

    boolean removeStoredEnchant(Enchantment ench);

    boolean hasConflictingStoredEnchant(Enchantment ench);

    @Override
    EnchantmentStorageMeta clone();
}
