// Stand-in for the server's implementation of the Bukkit API (org.bukkit.World), written for this project's tests; not the real server.
package org.bukkit;

/** A named world; created by {@link Server#addWorld(String)}. */
public class StandInWorld implements World {

    private final String name;

    public StandInWorld(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
