package net.galrevan.shopgui.permission;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.galrevan.shopgui.config.Settings;

import org.bukkit.entity.Player;

/**
 * Caches permission checks per player and node until the player quits or the plugin is reloaded,
 * unless disablePermissionCache is set.
 */
public class PermissionManager {

    /**
     * Keyed by player id, then permission node. A stored answer is reused until one of the
     * clearCache methods removes it.
     */
    private static Map<UUID, Map<String, Boolean>> cache = new HashMap<>();

    public static boolean hasPermission(Player player, String permission) {
        // With the cache off, every call asks the player and nothing is stored.
        if (Settings.disablePermissionCache) {
            return player.hasPermission(permission);
        }

        // A change to a player's permissions shows here only after clearCache.
        return cache.computeIfAbsent(player.getUniqueId(), uuid -> new HashMap<>())
                .computeIfAbsent(permission, player::hasPermission);
    }

    public static void clearCache(Player player) {
        cache.remove(player.getUniqueId());
    }

    public static void clearCache() {
        cache.clear();
    }

}
