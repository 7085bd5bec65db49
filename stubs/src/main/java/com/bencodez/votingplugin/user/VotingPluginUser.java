// Stand-in for the VotingPlugin plug-in (com.bencodez.votingplugin.user.VotingPluginUser), written for this project's tests; not the real plug-in.
package com.bencodez.votingplugin.user;

/** A player's vote points, kept in memory. */
public class VotingPluginUser {
    private int points;

    public int getPoints() {
        return points;
    }

    public void setPoints(int value) {
        points = value;
    }

    /** Returns the new balance. */
    public int addPoints(int value) {
        points += value;
        return points;
    }

    /** False (and nothing taken) when the balance is below the amount. */
    public boolean removePoints(int value) {
        if (points < value) {
            return false;
        }
        points -= value;
        return true;
    }
}
