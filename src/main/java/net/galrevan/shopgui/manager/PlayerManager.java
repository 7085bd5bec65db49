package net.galrevan.shopgui.manager;

import java.util.HashMap;
import java.util.UUID;

import net.galrevan.shopgui.ShopGuiPlugin;
import net.galrevan.shopgui.object.PlayerData;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class PlayerManager {
    private ShopGuiPlugin main;
    /**
     * Keyed by UUID, so a renamed player still maps to the same entry; holds only players loaded
     * since startup or their last unload.
     */
    private HashMap<UUID, PlayerData> playerData = new HashMap<>();

    public PlayerManager(ShopGuiPlugin main) {
        this.main = main;
    }

    public void loadData(Player player) {
        // Replaces any existing entry for this UUID with fresh data, discarding what was held
        // before.
        playerData.put(player.getUniqueId(), new PlayerData(player.getUniqueId(), player.getName()));
    }

    public void registerPlayer(Player player) {
        PlayerData playerData = new PlayerData(player.getUniqueId(), player.getName());
        this.playerData.put(player.getUniqueId(), playerData);
    }

    public void unloadData(OfflinePlayer player) {
        if(playerData.containsKey(player.getUniqueId())) {
            playerData.remove(player.getUniqueId());
        }
    }

    public boolean isPlayerLoaded(OfflinePlayer player) {
        return playerData.containsKey(player.getUniqueId());
    }

    /**
     * Returns null when the player was never loaded or has been unloaded; check isPlayerLoaded
     * first if that matters.
     */
    public PlayerData getPlayerData(OfflinePlayer player) {
        PlayerData playerData = this.playerData.get(player.getUniqueId());
        return playerData;
    }

}
