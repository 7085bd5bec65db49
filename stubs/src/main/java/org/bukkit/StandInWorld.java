// Stand-in for the server's implementation of the Bukkit API (org.bukkit.World), written for this project's tests; not the real server.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;

/** A named world; created by {@link Server#addWorld(String)}. */
public class StandInWorld implements World {

    private final Server server;
    private final String name;
    private final UUID uid = UUID.randomUUID();

    public StandInWorld(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public UUID getUID() {
        return uid;
    }

    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<>();
        for (Player player : server.getOnlinePlayers()) {
            if (player.getWorld() == this) {
                players.add(player);
            }
        }
        return players;
    }

    public Location getSpawnLocation() {
        return new Location(this, 0, 64, 0);
    }

    @Override
    public String toString() {
        return "World{name=" + name + "}";
    }
}
