package net.galrevan.shopgui.legacy;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Item kinds checked by material name, so the checks work with the names before 1.13 (e.g.
 * MOB_SPAWNER, SKULL_ITEM:3) and after (SPAWNER, PLAYER_HEAD).
 */
public class LegacyItemStackHandler {

    public static boolean isSpawner(Material material) {
        return material.name().equals("SPAWNER") || material.name().equals("MOB_SPAWNER");
    }

    public static boolean isSpawnEgg(Material material) {
        // Covers the single MONSTER_EGG of old versions and every per-mob *_SPAWN_EGG material.
        return material.name().equals("MONSTER_EGG") || material.name().endsWith("_SPAWN_EGG");
    }

    /**
     * Before 1.13 a player head is SKULL_ITEM with damage 3.
     */
    @SuppressWarnings("deprecation")
    public static boolean isPlayerHead(ItemStack itemStack) {
        String name = itemStack.getType().name();
        // && binds tighter than ||, so the damage check applies only to SKULL_ITEM.
        return name.equals("PLAYER_HEAD") || name.equals("SKULL_ITEM") && itemStack.getDurability() == 3;
    }

    public static boolean isFirework(Material material) {
        return material.name().equals("FIREWORK") || material.name().equals("FIREWORK_ROCKET");
    }

    public static boolean isFireworkStar(Material material) {
        return material.name().equals("FIREWORK_CHARGE") || material.name().equals("FIREWORK_STAR");
    }

    public static boolean isBanner(Material material) {
        // Any name ending in _BANNER matches, wall banners included.
        return material.name().equals("BANNER") || material.name().endsWith("_BANNER");
    }
}
