// Stand-in for the PlayerPoints plug-in (org.black_ixx.playerpoints.PlayerPoints), written for this project's tests; not the real plug-in.
package org.black_ixx.playerpoints;

import org.bukkit.plugin.java.JavaPlugin;

/** The last constructed instance is the one getInstance() returns; its API keeps the balances. */
public class PlayerPoints extends JavaPlugin {
    private static PlayerPoints instance;

    private final PlayerPointsAPI api = new PlayerPointsAPI();

    public PlayerPoints() {
        instance = this;
    }

    public static PlayerPoints getInstance() {
        return instance;
    }

    public PlayerPointsAPI getAPI() {
        return api;
    }
}
