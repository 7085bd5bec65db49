// Stand-in for the Vault API (net.milkbowl.vault.economy.Economy), written for this project's tests; not the real plug-in.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

/**
 * An interface, as in Vault (the stand-in implementation is {@link StandInEconomy}, keeping balances
 * by player UUID).
 */
public interface Economy {

    double getBalance(OfflinePlayer player);

    EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);

    EconomyResponse depositPlayer(OfflinePlayer player, double amount);
}
