package net.galrevan.shopgui.provider.economy;

import com.bencodez.votingplugin.user.UserManager;

import org.bukkit.entity.Player;

/**
 * Pays in VotingPlugin vote points. The amount is cast to int, so 12.9 counts as 12 points.
 */
public class EconomyVotingPluginProvider extends EconomyProvider {
    @Override
    public double getBalance(Player player) {
        // The VotingPlugin user is looked up again on every call, so nothing is kept here between
        // a balance check and a payment.
        return UserManager.getInstance().getVotingPluginUser(player).getPoints();
    }

    @Override
    public void deposit(Player player, double amount) {
        UserManager.getInstance().getVotingPluginUser(player).addPoints((int) amount);
    }

    @Override
    public void withdraw(Player player, double amount) {
        UserManager.getInstance().getVotingPluginUser(player).removePoints((int) amount);
    }
}
