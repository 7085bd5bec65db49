package net.galrevan.shopgui.shop.item;

import lombok.Getter;

import net.galrevan.shopgui.ShopGuiPlugin;

import org.bukkit.entity.Player;

/**
 * One permission node sold by a PERMISSION item, optionally limited to a world (null means all
 * worlds).
 */
public class ShopItemPermission {

    @Getter private final String permissionNode;
    @Getter private final String world;

    public ShopItemPermission(String permissionNode, String world) {
        this.permissionNode = permissionNode;
        this.world = world;
    }

    /**
     * Asked through Vault, which also grants the node on purchase, so the answer is never a
     * cached one.
     */
    public boolean has(Player player) {
        // Each call asks the permission provider again, so the result can change between calls.
        return ShopGuiPlugin.getInstance().getPermissions().playerHas(world, player, permissionNode);
    }
}
