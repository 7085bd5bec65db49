/*
 * Connects the shop's EconomyProvider to the Tokens plugin, fetching the plugin's API from its
 * singleton on every balance read, deposit and withdrawal.
 */
package net.galrevan.shopgui.provider.economy;

import me.bukkit.mTokens.Inkzzz.Tokens;

import org.bukkit.entity.Player;

public class EconomyMySQLTokensProvider extends EconomyProvider {
    @Override
    public double getBalance(Player player) {
        // A player for whom hasTokens is false reads as a balance of 0.
        if (Tokens.getInstance().getAPI().hasTokens(player)) {
            return Tokens.getInstance().getAPI().getTokens(player);
        }

        return 0;
    }

    @Override
    public void deposit(Player player, double amount) {
        // The int cast truncates toward zero, so a deposit of 2.9 gives 2 tokens.
        Tokens.getInstance().getAPI().giveTokens(player, (int) amount);
    }

    @Override
    public void withdraw(Player player, double amount) {
        // The check uses the full double amount, but the take uses the truncated int; a shortfall
        // calls resetTokens instead of taking part of the amount.
        if (Tokens.getInstance().getAPI().getTokens(player) >= amount) {
            Tokens.getInstance().getAPI().takeTokens(player, (int) amount);
        } else {
            Tokens.getInstance().getAPI().resetTokens(player);
        }
    }
}
