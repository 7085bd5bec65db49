package net.galrevan.shopgui.provider.economy;

import com.vk2gpz.tokenenchant.api.TokenEnchantAPI;

import org.bukkit.entity.Player;

/**
 * Pays in TokenEnchant tokens, which are fractional, so amounts are passed on as they are.
 */
public class EconomyTokenEnchantProvider extends EconomyProvider {
    @Override
    public double getBalance(Player player) {
        // The API instance is fetched on every call rather than held, so nothing is bound when the
        // provider is built.
        return TokenEnchantAPI.getInstance().getTokens(player);
    }

    @Override
    public void deposit(Player player, double amount) {
        TokenEnchantAPI.getInstance().addTokens(player, amount);
    }

    @Override
    public void withdraw(Player player, double amount) {
        TokenEnchantAPI.getInstance().removeTokens(player, amount);
    }
}
