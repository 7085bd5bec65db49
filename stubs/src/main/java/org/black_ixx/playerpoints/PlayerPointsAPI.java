// Stand-in for the PlayerPoints plug-in (org.black_ixx.playerpoints.PlayerPointsAPI), written for this project's tests; not the real plug-in.
package org.black_ixx.playerpoints;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Points kept in memory by player UUID; a player without a record has 0. */
public class PlayerPointsAPI {
    private final Map<UUID, Integer> points = new HashMap<>();

    public int look(UUID playerId) {
        return points.getOrDefault(playerId, 0);
    }

    /** False (and nothing given) for a negative amount. */
    public boolean give(UUID playerId, int amount) {
        if (amount < 0) {
            return false;
        }
        points.merge(playerId, amount, Integer::sum);
        return true;
    }

    /** False (and nothing taken) for a negative amount or one above the balance. */
    public boolean take(UUID playerId, int amount) {
        if (amount < 0 || look(playerId) < amount) {
            return false;
        }
        points.put(playerId, look(playerId) - amount);
        return true;
    }
}
