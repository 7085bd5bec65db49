/*
 * Passes balance, deposit and withdraw straight to the Vault Economy given at construction.
 * Amounts keep their fractions here, unlike in the providers that cast them to int or long.
 */
package net.galrevan.shopgui.provider.economy;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;

public class EconomyVaultProvider extends EconomyProvider {

    private Economy economy;

    public EconomyVaultProvider(Economy economy) {
        this.economy = economy;
    }

    @Override
    public double getBalance(Player player) {
        return economy.getBalance(player);
    }

    @Override
    public void deposit(Player player, double amount) {
        economy.depositPlayer(player, amount);
    }

    @Override
    public void withdraw(Player player, double amount) {
        economy.withdrawPlayer(player, amount);
    }

}
