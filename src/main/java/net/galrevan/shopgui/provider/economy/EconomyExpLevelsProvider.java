package net.galrevan.shopgui.provider.economy;

import org.bukkit.entity.Player;

/**
 * Pays in experience levels. The amount is cast to int, so 2.5 counts as 2 levels.
 */
public class EconomyExpLevelsProvider extends EconomyProvider {

    @Override
    public double getBalance(Player player) {
        return player.getLevel();
    }

    @Override
    public void deposit(Player player, double amount) {
        // The cast truncates toward zero, so a fraction of a level is neither given nor taken.
        player.setLevel(player.getLevel() + (int) amount);
    }

    @Override
    public void withdraw(Player player, double amount) {
        player.setLevel(player.getLevel() - (int) amount);
    }

}
