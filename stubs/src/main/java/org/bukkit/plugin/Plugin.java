// Stand-in for the Bukkit API (org.bukkit.plugin.Plugin), written for this project's tests; not the real server.
package org.bukkit.plugin;

public interface Plugin {

    void onEnable();

    void onDisable();

    String getName();
}
