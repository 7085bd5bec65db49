package net.galrevan.shopgui.provider.economy;

import me.realized.tokenmanager.api.TokenManager;

import org.bukkit.entity.Player;

/**
 * Pays in TokenManager tokens. The amount is cast to long, so 12.9 counts as 12 tokens.
 */
public class EconomyTokenManagerProvider extends EconomyProvider {

    /**
     * Passed in at construction, unlike the providers that reach their plugin through a static
     * instance.
     */
    private TokenManager tokenManager;

    public EconomyTokenManagerProvider(TokenManager tokenManager) {
        this.tokenManager = tokenManager;
    }

    @Override
    public double getBalance(Player player) {
        // A player whose data is not loaded reports a balance of 0.
        return tokenManager.getTokens(player).orElse(0);
    }

    @Override
    public void deposit(Player player, double amount) {
        // A long cast allows whole amounts beyond the int range, while still dropping any
        // fraction.
        tokenManager.addTokens(player, (long) amount);
    }

    @Override
    public void withdraw(Player player, double amount) {
        tokenManager.removeTokens(player, (long) amount);
    }
}
