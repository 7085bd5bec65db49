// Stand-in for the Bukkit API (org.bukkit.World), written for this project's tests; not the real server.
package org.bukkit;

/** A named world; created by {@link Server#addWorld(String)} (the stand-in implementation is {@link StandInWorld}). */
public interface World {

    String getName();
}
