// Stand-in for the Bukkit API (org.bukkit.inventory.meta.EnchantmentStorageMeta), written for this project's tests; not the real server.
package org.bukkit.inventory.meta;

import org.bukkit.enchantments.Enchantment;

public interface EnchantmentStorageMeta extends ItemMeta {

    boolean addStoredEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction);
}
