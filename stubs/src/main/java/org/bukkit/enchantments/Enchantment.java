// Stand-in for the Bukkit API (org.bukkit.enchantments.Enchantment), written for this project's tests; not the real server.
package org.bukkit.enchantments;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;

/**
 * Only twenty-one enchantments are registered here, so getByName and getByKey give null for
 * others, such as MENDING or THORNS, that the server knows. Bukkit members such as isTreasure,
 * isCursed and getItemTarget are absent.
 */
public abstract class Enchantment {
    private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<>();

    // What each enchantment can go on, decided by material name.
    private static final Predicate<String> ARMOR = n -> n.endsWith("_HELMET") || n.endsWith("_CHESTPLATE") || n.endsWith("_LEGGINGS") || n.endsWith("_BOOTS");
    private static final Predicate<String> HELMET = n -> n.endsWith("_HELMET");
    private static final Predicate<String> BOOTS = n -> n.endsWith("_BOOTS");
    private static final Predicate<String> SWORD = n -> n.endsWith("_SWORD");
    private static final Predicate<String> AXE = n -> n.endsWith("_AXE");
    private static final Predicate<String> MINING = n -> n.endsWith("_PICKAXE") || n.endsWith("_SHOVEL") || n.endsWith("_AXE") || n.endsWith("_HOE");
    private static final Predicate<String> BOW = n -> n.equals("BOW");
    private static final Predicate<String> CROSSBOW = n -> n.equals("CROSSBOW");
    private static final Predicate<String> TRIDENT = n -> n.equals("TRIDENT");
    private static final Predicate<String> MACE = n -> n.equals("MACE");
    private static final Predicate<String> ROD = n -> n.equals("FISHING_ROD");
    private static final Predicate<String> DURABLE = ARMOR.or(SWORD).or(MINING).or(BOW).or(CROSSBOW).or(TRIDENT).or(MACE).or(ROD)
            .or(n -> Arrays.asList("SHIELD", "ELYTRA", "SHEARS", "FLINT_AND_STEEL", "CARROT_ON_A_STICK", "BRUSH").contains(n));

    public static final Enchantment PROTECTION = register("PROTECTION", "PROTECTION_ENVIRONMENTAL", 4, ARMOR);
    public static final Enchantment FIRE_PROTECTION = register("FIRE_PROTECTION", "PROTECTION_FIRE", 4, ARMOR);
    public static final Enchantment FEATHER_FALLING = register("FEATHER_FALLING", "PROTECTION_FALL", 4, BOOTS);
    public static final Enchantment BLAST_PROTECTION = register("BLAST_PROTECTION", "PROTECTION_EXPLOSIONS", 4, ARMOR);
    public static final Enchantment PROJECTILE_PROTECTION = register("PROJECTILE_PROTECTION", "PROTECTION_PROJECTILE", 4, ARMOR);
    public static final Enchantment RESPIRATION = register("RESPIRATION", "OXYGEN", 3, HELMET);
    public static final Enchantment AQUA_AFFINITY = register("AQUA_AFFINITY", "WATER_WORKER", 1, HELMET);
    public static final Enchantment SHARPNESS = register("SHARPNESS", "DAMAGE_ALL", 5, SWORD.or(AXE));
    public static final Enchantment SMITE = register("SMITE", "DAMAGE_UNDEAD", 5, SWORD.or(AXE).or(MACE));
    public static final Enchantment BANE_OF_ARTHROPODS = register("BANE_OF_ARTHROPODS", "DAMAGE_ARTHROPODS", 5, SWORD.or(AXE).or(MACE));
    public static final Enchantment LOOTING = register("LOOTING", "LOOT_BONUS_MOBS", 3, SWORD);
    public static final Enchantment EFFICIENCY = register("EFFICIENCY", "DIG_SPEED", 5, MINING.or(n -> n.equals("SHEARS")));
    public static final Enchantment SILK_TOUCH = register("SILK_TOUCH", "SILK_TOUCH", 1, MINING);
    public static final Enchantment UNBREAKING = register("UNBREAKING", "DURABILITY", 3, DURABLE);
    public static final Enchantment FORTUNE = register("FORTUNE", "LOOT_BONUS_BLOCKS", 3, MINING);
    public static final Enchantment POWER = register("POWER", "ARROW_DAMAGE", 5, BOW);
    public static final Enchantment PUNCH = register("PUNCH", "ARROW_KNOCKBACK", 2, BOW);
    public static final Enchantment FLAME = register("FLAME", "ARROW_FIRE", 1, BOW);
    public static final Enchantment INFINITY = register("INFINITY", "ARROW_INFINITE", 1, BOW);
    public static final Enchantment LUCK_OF_THE_SEA = register("LUCK_OF_THE_SEA", "LUCK", 3, ROD);
    public static final Enchantment LURE = register("LURE", "LURE", 3, ROD);

    static {
        exclusive(SHARPNESS, SMITE, BANE_OF_ARTHROPODS);
        exclusive(PROTECTION, FIRE_PROTECTION, BLAST_PROTECTION, PROJECTILE_PROTECTION);
        exclusive(SILK_TOUCH, FORTUNE);
    }

    private final NamespacedKey key;
    private final String name;
    private final String legacyName;
    private final int maxLevel;
    private final Predicate<String> target;
    private final List<Enchantment> conflicts = new ArrayList<>();

    protected Enchantment(String name, String legacyName, int maxLevel, Predicate<String> target) {
        this.key = NamespacedKey.minecraft(name.toLowerCase(Locale.ROOT));
        this.name = name;
        this.legacyName = legacyName;
        this.maxLevel = maxLevel;
        this.target = target;
    }

    private static Enchantment register(String name, String legacyName, int maxLevel, Predicate<String> target) {
        Enchantment enchantment = new Enchantment(name, legacyName, maxLevel, target) {
        };
        BY_NAME.put(name, enchantment);
        return enchantment;
    }

    private static void exclusive(Enchantment... group) {
        for (Enchantment a : group) {
            for (Enchantment b : group) {
                if (a != b) {
                    a.conflicts.add(b);
                }
            }
        }
    }

    public NamespacedKey getKey() {
        return key;
    }

    /** The 1.21 constant name, e.g. "SHARPNESS". */
    public String getName() {
        return name;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public int getStartLevel() {
        return 1;
    }

    /** As in the server, an enchantment also conflicts with itself. */
    public boolean conflictsWith(Enchantment other) {
        return other != null && (other == this || conflicts.contains(other));
    }

    /** Whether the item is one this enchantment supports; as on 1.21, an enchanted book is not. */
    public boolean canEnchantItem(ItemStack item) {
        if (item == null) {
            throw new IllegalArgumentException("Item cannot be null");
        }
        // The server decides this by item tags; this stub only matches the material name against
        // fixed suffixes and names.
        return target.test(item.getType().name());
    }

    public static Enchantment getByKey(NamespacedKey key) {
        if (key == null || !NamespacedKey.MINECRAFT.equals(key.getNamespace())) {
            return null;
        }
        return BY_NAME.get(key.getKey().toUpperCase(Locale.ROOT));
    }

    /** Accepts the 1.21 name, the key or the pre-1.20.5 Bukkit name (e.g. DAMAGE_ALL), in any case; null when unknown. */
    public static Enchantment getByName(String name) {
        if (name == null) {
            return null;
        }
        String upper = name.toUpperCase(Locale.ROOT);
        if (upper.startsWith("MINECRAFT:")) {
            upper = upper.substring("MINECRAFT:".length());
        }
        Enchantment enchantment = BY_NAME.get(upper);
        if (enchantment != null) {
            return enchantment;
        }
        for (Enchantment candidate : BY_NAME.values()) {
            if (candidate.legacyName.equals(upper)) {
                return candidate;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "Enchantment[" + key + ", " + name + "]";
    }
}
