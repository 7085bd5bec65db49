// Stand-in for the MySQL-Tokens plug-in (me.bukkit.mTokens.Inkzzz.Tokens), written for this project's tests; not the real plug-in.
package me.bukkit.mTokens.Inkzzz;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/** The last constructed instance is the one getInstance() returns. Balances are kept in memory by UUID. */
public class Tokens extends JavaPlugin {
    private static Tokens instance;

    private final TokensAPI api = new TokensAPI();

    public Tokens() {
        instance = this;
    }

    public static Tokens getInstance() {
        return instance;
    }

    public TokensAPI getAPI() {
        return api;
    }

    public static class TokensAPI {
        private final Map<UUID, Integer> balances = new HashMap<>();

        /** True once the player has a token record (given tokens or reset). */
        public boolean hasTokens(Player player) {
            return balances.containsKey(player.getUniqueId());
        }

        public int getTokens(Player player) {
            return balances.getOrDefault(player.getUniqueId(), 0);
        }

        public void giveTokens(Player player, int amount) {
            balances.merge(player.getUniqueId(), amount, Integer::sum);
        }

        public void takeTokens(Player player, int amount) {
            balances.merge(player.getUniqueId(), -amount, Integer::sum);
        }

        public void resetTokens(Player player) {
            balances.put(player.getUniqueId(), 0);
        }
    }
}
