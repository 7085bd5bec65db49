// Stand-in for the TokenEnchant plug-in (com.vk2gpz.tokenenchant.api.TokenEnchantAPI), written for this project's tests; not the real plug-in.
package com.vk2gpz.tokenenchant.api;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in and its API in one class. The last constructed instance is the one getInstance()
 * returns. Tokens are kept in memory by player UUID; a player without a record has 0.
 */
public class TokenEnchantAPI extends JavaPlugin {
    private static TokenEnchantAPI instance;

    private final Map<UUID, Double> tokens = new HashMap<>();

    public TokenEnchantAPI() {
        instance = this;
    }

    public static TokenEnchantAPI getInstance() {
        return instance;
    }

    public double getTokens(OfflinePlayer player) {
        return tokens.getOrDefault(player.getUniqueId(), 0.0);
    }

    public void addTokens(OfflinePlayer player, double amount) {
        tokens.merge(player.getUniqueId(), amount, Double::sum);
    }

    public void removeTokens(OfflinePlayer player, double amount) {
        tokens.merge(player.getUniqueId(), -amount, Double::sum);
    }
}
