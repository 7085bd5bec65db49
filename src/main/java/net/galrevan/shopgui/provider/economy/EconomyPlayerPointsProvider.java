package net.galrevan.shopgui.provider.economy;

import org.black_ixx.playerpoints.PlayerPoints;

import org.bukkit.entity.Player;

/**
 * Pays in PlayerPoints points. The amount is cast to int, so 12.9 counts as 12 points.
 */
public class EconomyPlayerPointsProvider extends EconomyProvider {
    @Override
    public double getBalance(Player player) {
        // Each call reaches PlayerPoints through its static instance, so that plugin must be
        // enabled before any of these run.
        return PlayerPoints.getInstance().getAPI().look(player.getUniqueId());
    }

    @Override
    public void deposit(Player player, double amount) {
        PlayerPoints.getInstance().getAPI().give(player.getUniqueId(), (int) amount);
    }

    @Override
    public void withdraw(Player player, double amount) {
        PlayerPoints.getInstance().getAPI().take(player.getUniqueId(), (int) amount);
    }
}
