// Stand-in for the Bukkit API (org.bukkit.Material), written for this project's tests; not the real server.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

/** A subset of the 1.21 materials: no-arg = stacking to 64, (n) = stacking to n. */
public enum Material {
    // air
    AIR,
    // natural and building blocks
    STONE, COBBLESTONE, DIRT, GRASS_BLOCK, SAND, GRAVEL, GLASS, OBSIDIAN,
    // ores and storage blocks
    GOLD_BLOCK,
    // plants
    SUNFLOWER,
    // coloured blocks and dyes
    LIME_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE, BLACK_STAINED_GLASS_PANE,
    // functional and redstone blocks
    CHEST, SPAWNER, BARRIER, PLAYER_HEAD,
    // materials
    COAL, IRON_INGOT, GOLD_INGOT, DIAMOND, EMERALD, REDSTONE, QUARTZ, STICK, FEATHER, NETHER_STAR, PAPER, BOOK, ARROW,
    TIPPED_ARROW, FIREWORK_ROCKET, FIREWORK_STAR, NAME_TAG, ENDER_PEARL(16), ENCHANTED_BOOK(1),
    // tools, weapons, armour and potions
    DIAMOND_SWORD(1), DIAMOND_PICKAXE(1), LEATHER_HELMET(1), LEATHER_CHESTPLATE(1), LEATHER_LEGGINGS(1), LEATHER_BOOTS(1),
    SHIELD(1), POTION(1), SPLASH_POTION(1), LINGERING_POTION(1);

    private static final Map<String, Material> BY_NAME = new HashMap<>();

    static {
        for (Material material : values()) {
            BY_NAME.put(material.name(), material);
        }
    }

    private final int maxStackSize;

    Material() {
        this(64);
    }

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    /**
     * Only AIR exists here; Bukkit also counts CAVE_AIR and VOID_AIR.
     */
    public boolean isAir() {
        return this == AIR;
    }

    /** Exact constant name lookup; null when unknown. */
    public static Material getMaterial(String name) {
        return name == null ? null : BY_NAME.get(name);
    }
}
