/*
 * Turns an enchantment name typed by a user into a Bukkit Enchantment and accepts either naming
 * scheme. A static table links legacy Bukkit constant names to namespaced Minecraft keys in both
 * directions. getEnchantment normalises the input, tries the namespaced key lookup on 1.13 and
 * newer, and then falls back to the legacy name lookup.
 */
package net.galrevan.shopgui.enchantment;

import java.util.HashMap;
import java.util.Map;

import net.galrevan.shopgui.util.NmsUtils;
import net.galrevan.shopgui.util.NmsVersion;

import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;

/**
 * Finds enchantments by their Bukkit name (e.g. DAMAGE_ALL) or their Minecraft name (e.g.
 * sharpness), ignoring case, on every server version.
 */
public class EnchantmentNames {

    // Bukkit names that differ from the Minecraft names
    private static final Map<String, String> BUKKIT_TO_MINECRAFT_NAMES = new HashMap<>();
    /**
     * Reverse of the table above, filled by the same addName calls so both maps hold the same
     * pairs.
     */
    private static final Map<String, String> MINECRAFT_TO_BUKKIT_NAMES = new HashMap<>();

    static {
        addName("PROTECTION_ENVIRONMENTAL", "protection");
        addName("PROTECTION_FIRE", "fire_protection");
        addName("PROTECTION_FALL", "feather_falling");
        addName("PROTECTION_EXPLOSIONS", "blast_protection");
        addName("PROTECTION_PROJECTILE", "projectile_protection");
        addName("OXYGEN", "respiration");
        addName("WATER_WORKER", "aqua_affinity");
        addName("DAMAGE_ALL", "sharpness");
        addName("DAMAGE_UNDEAD", "smite");
        addName("DAMAGE_ARTHROPODS", "bane_of_arthropods");
        addName("LOOT_BONUS_MOBS", "looting");
        addName("DIG_SPEED", "efficiency");
        addName("DURABILITY", "unbreaking");
        addName("LOOT_BONUS_BLOCKS", "fortune");
        addName("ARROW_DAMAGE", "power");
        addName("ARROW_KNOCKBACK", "punch");
        addName("ARROW_FIRE", "flame");
        addName("ARROW_INFINITE", "infinity");
        addName("LUCK", "luck_of_the_sea");
    }

    /**
     * Each name must be unique on its own side; a repeated name would overwrite an earlier mapping
     * in one map but not in the other.
     */
    private static void addName(String bukkitName, String minecraftName) {
        BUKKIT_TO_MINECRAFT_NAMES.put(bukkitName, minecraftName);
        MINECRAFT_TO_BUKKIT_NAMES.put(minecraftName, bukkitName);
    }

    /**
     * Spaces count as underscores, so "fire aspect" works too.
     *
     * @throws IllegalArgumentException for an unknown name
     */
    @SuppressWarnings("deprecation")
    public static Enchantment getEnchantment(String name) {
        // For example, " fire aspect " becomes FIRE_ASPECT and fire_aspect, and DAMAGE_ALL gives
        // damage_all, while the table maps DAMAGE_ALL to the key sharpness.
        String bukkitName = name.trim().toUpperCase().replace(" ", "_");
        String minecraftName = bukkitName.toLowerCase();

        Enchantment enchantment = null;
        // A name without a table entry is used as it is, which works wherever the Bukkit and
        // Minecraft names only differ in case, as FIRE_ASPECT and fire_aspect do.
        if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_13)) {
            enchantment = Enchantment.getByKey(NamespacedKey.minecraft(BUKKIT_TO_MINECRAFT_NAMES.getOrDefault(bukkitName, minecraftName)));
        }
        // Runs before 1.13, or when no key matched; a Minecraft name such as sharpness is turned
        // back into DAMAGE_ALL here.
        if (enchantment == null) {
            enchantment = Enchantment.getByName(MINECRAFT_TO_BUKKIT_NAMES.getOrDefault(minecraftName, bukkitName));
        }

        if (enchantment == null) {
            throw new IllegalArgumentException("Unknown enchantment: " + name);
        }
        return enchantment;
    }
}
