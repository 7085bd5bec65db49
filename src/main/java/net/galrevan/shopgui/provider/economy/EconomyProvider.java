/*
 * The common contract for the currencies shops trade in. has() compares the amount against
 * getBalance, so subclasses implement only balance, deposit and withdraw.
 */
package net.galrevan.shopgui.provider.economy;

import org.bukkit.entity.Player;

public abstract class EconomyProvider {

    public boolean has(Player player, double amount) {
        return getBalance(player) >= amount;
    }

    public abstract double getBalance(Player player);

    public abstract void deposit(Player player, double amount);

    public abstract void withdraw(Player player, double amount);

}
