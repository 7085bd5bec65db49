package net.galrevan.shopgui.provider.economy;

import org.bukkit.entity.Player;

/**
 * Pays in experience points. The amount is cast to int, so 12.9 counts as 12 points.
 */
public class EconomyExpProvider extends EconomyProvider {

    @Override
    public double getBalance(Player player) {
        return getExperience(player);
    }

    @Override
    public void deposit(Player player, double amount) {
        player.giveExp((int) amount);
    }

    @Override
    public void withdraw(Player player, double amount) {
        // The new total is computed before the reset, because getExperience reads the current
        // level and bar progress.
        int experience = getExperience(player) - (int) amount;

        // Levels and progress are rebuilt from zero so that they match the new total.
        player.setExp(0);
        player.setLevel(0);
        player.setTotalExperience(0);
        player.giveExp(experience);
    }

    /**
     * The points the player holds now: those of the level reached plus the progress into the next.
     * getTotalExperience() counts every point ever collected, and spending levels does not lower it.
     */
    private int getExperience(Player player) {
        int level = player.getLevel();
        double points;
        // One quadratic per level bracket: 0–16, 17–31, and 32 and up.
        if (level <= 16) {
            points = level * level + 6 * level;
        } else if (level <= 31) {
            points = 2.5 * level * level - 40.5 * level + 360;
        } else {
            points = 4.5 * level * level - 162.5 * level + 2220;
        }
        // For example, level 10 with half of a 27-point bar gives 100 + 60 = 160 points, plus
        // round(13.5) = 14, so 174.
        return (int) points + Math.round(player.getExp() * player.getExpToLevel());
    }

}
