// Stand-in for the TokenManager plug-in (me.realized.tokenmanager.TokenManagerPlugin), written for this project's tests; not the real plug-in.
package me.realized.tokenmanager;

import java.util.HashMap;
import java.util.Map;
import java.util.OptionalLong;
import java.util.UUID;

import me.realized.tokenmanager.api.TokenManager;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/** Tokens kept in memory by player UUID; only online players' data counts as loaded. */
public class TokenManagerPlugin extends JavaPlugin implements TokenManager {

    private final Map<UUID, Long> tokens = new HashMap<>();

    @Override
    public OptionalLong getTokens(Player player) {
        if (!player.isOnline()) {
            return OptionalLong.empty();
        }
        return OptionalLong.of(tokens.getOrDefault(player.getUniqueId(), 0L));
    }

    @Override
    public boolean addTokens(Player player, long amount) {
        if (!player.isOnline()) {
            return false;
        }
        tokens.merge(player.getUniqueId(), amount, Long::sum);
        return true;
    }

    @Override
    public boolean removeTokens(Player player, long amount) {
        OptionalLong balance = getTokens(player);
        if (!balance.isPresent() || balance.getAsLong() < amount) {
            return false;
        }
        tokens.put(player.getUniqueId(), balance.getAsLong() - amount);
        return true;
    }
}
