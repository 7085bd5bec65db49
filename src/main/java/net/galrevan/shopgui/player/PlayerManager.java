/*
 * Keeps an in-memory cache of each player's data keyed by UUID, filled from the plugin's data
 * manager and emptied on unload after a save. handlePlayerData serves cached data or falls back to
 * loadData, while getPlayerData throws when nothing is cached, so callers must load first or check
 * isPlayerLoaded. An SQLException while loading reaches the callback's onFailure with null, and
 * one while saving is only printed.
 */
package net.galrevan.shopgui.player;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.UUID;

import net.galrevan.shopgui.ShopGuiPlugin;
import net.galrevan.shopgui.database.Callback;
import net.galrevan.shopgui.exception.player.PlayerDataNotLoadedException;
import net.galrevan.shopgui.modifier.PriceModifierEntry;
import net.galrevan.shopgui.modifier.WrappedPriceModifiers;
import net.galrevan.shopgui.permission.PermissionManager;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class PlayerManager {
    private ShopGuiPlugin main;
    /**
     * Entries are added only by loadData and removed only by unloadData.
     */
    private HashMap<UUID, PlayerData> playerData = new HashMap<>();

    public PlayerManager(ShopGuiPlugin main) {
        this.main = main;
    }

    /**
     * Reads the player's row from the database; a player without one starts with empty price
     * modifiers.
     */
    public void loadData(Player player, Callback<PlayerData> callback) {
        PlayerData data;
        try {
            data = main.getDataManager().loadPlayerData(player);
        } catch (SQLException e) {
            e.printStackTrace();
            // No entry is cached on failure, so the next handlePlayerData call tries loading
            // again.
            callback.onFailure(null);
            return;
        }

        if (data == null) {
            WrappedPriceModifiers priceModifiers = new WrappedPriceModifiers(new PriceModifierEntry(new HashMap<>()), new HashMap<>(), new HashMap<>());
            data = new PlayerData(player.getUniqueId(), player.getName(), priceModifiers);
        }

        // put replaces any entry already held for this UUID, and the replaced data is not saved.
        playerData.put(player.getUniqueId(), data);
        callback.onSuccess(data);
    }

    /**
     * Saves the player's data before dropping it, together with the player's cached permissions.
     */
    public void unloadData(Player player) {
        // The permission cache is cleared even when the player has no loaded data.
        PermissionManager.clearCache(player);

        if(playerData.containsKey(player.getUniqueId())) {
            // savePlayerData swallows SQL errors, so the entry is removed even if the save failed.
            savePlayerData(playerData.get(player.getUniqueId()));
            playerData.remove(player.getUniqueId());
        }
    }

    public boolean isPlayerLoaded(OfflinePlayer player) {
        return playerData.containsKey(player.getUniqueId());
    }

    public PlayerData getPlayerData(OfflinePlayer player) throws PlayerDataNotLoadedException {
        PlayerData playerData = this.playerData.get(player.getUniqueId());
        if (playerData == null) {
            throw new PlayerDataNotLoadedException();
        }

        return playerData;
    }

    /**
     * Hands the player's data to the callback, loading it first when it is not loaded yet.
     */
    public void handlePlayerData(Player player, Callback<PlayerData> callback) {
        PlayerData playerData = this.playerData.get(player.getUniqueId());
        if (playerData != null) {
            callback.onSuccess(playerData);
            return;
        }

        // loadData runs on the calling thread, so the callback has been invoked by the time this
        // returns.
        loadData(player, callback);
    }

    public void savePlayerData(PlayerData playerData) {
        try {
            main.getDataManager().savePlayerData(playerData);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
