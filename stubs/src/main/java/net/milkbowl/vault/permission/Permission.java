// Stand-in for the Vault API (net.milkbowl.vault.permission.Permission), written for this project's tests; not the real plug-in.
package net.milkbowl.vault.permission;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**
 * Permissions kept on the stand-in players. World null means global; a permission given for a world
 * is only held while the player is in that world. Offline players hold nothing and cannot be changed.
 */
public class Permission {

    public boolean playerHas(String world, OfflinePlayer player, String permission) {
        Player online = online(player);
        if (online == null) {
            return false;
        }
        return world == null ? online.hasPermission(permission) : online.hasPermissionInWorld(world, permission);
    }

    public boolean playerAdd(String world, OfflinePlayer player, String permission) {
        Player online = online(player);
        if (online == null) {
            return false;
        }
        online.setPermission(world, permission, true);
        return true;
    }

    private static Player online(OfflinePlayer player) {
        if (player instanceof Player) {
            return (Player) player;
        }
        return player == null || Bukkit.getServer() == null ? null : Bukkit.getPlayer(player.getUniqueId());
    }
}
