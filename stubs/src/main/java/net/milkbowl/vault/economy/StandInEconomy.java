// Stand-in for an economy plug-in implementing the Vault API (net.milkbowl.vault.economy.Economy), written for this project's tests; not the real plug-in.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.EconomyResponse.ResponseType;
import org.bukkit.OfflinePlayer;

/** Balances by player UUID, starting at 0. Withdrawals that would go below zero and negative amounts are refused. */
public class StandInEconomy implements Economy {

    private final Map<UUID, Double> balances = new HashMap<>();

    public boolean isEnabled() {
        return true;
    }

    public String getName() {
        return "StandInEconomy";
    }

    public int fractionalDigits() {
        return 2;
    }

    public String format(double amount) {
        return String.format(java.util.Locale.ROOT, "%.2f", amount);
    }

    public String currencyNamePlural() {
        return "dollars";
    }

    public String currencyNameSingular() {
        return "dollar";
    }

    public boolean hasAccount(OfflinePlayer player) {
        return balances.containsKey(player.getUniqueId());
    }

    public boolean createPlayerAccount(OfflinePlayer player) {
        return balances.putIfAbsent(player.getUniqueId(), 0.0) == null;
    }

    public double getBalance(OfflinePlayer player) {
        return balances.getOrDefault(player.getUniqueId(), 0.0);
    }

    public boolean has(OfflinePlayer player, double amount) {
        return getBalance(player) >= amount;
    }

    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        double balance = getBalance(player);
        if (amount < 0) {
            return new EconomyResponse(0, balance, ResponseType.FAILURE, "Cannot withdraw negative funds");
        }
        if (balance < amount) {
            return new EconomyResponse(0, balance, ResponseType.FAILURE, "Insufficient funds");
        }
        balances.put(player.getUniqueId(), balance - amount);
        return new EconomyResponse(amount, balance - amount, ResponseType.SUCCESS, null);
    }

    public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        double balance = getBalance(player);
        if (amount < 0) {
            return new EconomyResponse(0, balance, ResponseType.FAILURE, "Cannot deposit negative funds");
        }
        balances.put(player.getUniqueId(), balance + amount);
        return new EconomyResponse(amount, balance + amount, ResponseType.SUCCESS, null);
    }
}
