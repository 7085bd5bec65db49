// Stand-in for the Bukkit API (org.bukkit.GameMode), written for this project's tests; not the real server.
package org.bukkit;

/**
 * Only two modes; Bukkit also has ADVENTURE and SPECTATOR.
 */
public enum GameMode {
    CREATIVE,
    SURVIVAL
}
