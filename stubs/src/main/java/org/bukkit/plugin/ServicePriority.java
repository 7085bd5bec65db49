// Stand-in for the Bukkit API (org.bukkit.plugin.ServicePriority), written for this project's tests; not the real server.
package org.bukkit.plugin;

public enum ServicePriority {
    /**
     * The real enum has five levels, from Lowest to Highest.
     */
    Normal
}
