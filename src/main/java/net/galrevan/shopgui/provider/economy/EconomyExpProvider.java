package net.galrevan.shopgui.provider.economy;

import org.bukkit.entity.Player;

/**
 * Pays in experience points. The amount is cast to int, so 12.9 counts as 12 points.
 */
public class EconomyExpProvider extends EconomyProvider {

    @Override
    public double getBalance(Player player) {
        return player.getTotalExperience();
    }

    @Override
    public void deposit(Player player, double amount) {
        player.giveExp((int) amount);
    }

    @Override
    public void withdraw(Player player, double amount) {
        int experience = player.getTotalExperience() - (int) amount;

        // Levels and progress are rebuilt from zero so that they match the new total.
        player.setExp(0);
        player.setLevel(0);
        player.setTotalExperience(0);
        player.giveExp(experience);
    }

}
