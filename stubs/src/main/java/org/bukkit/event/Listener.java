// Stand-in for the Bukkit API (org.bukkit.event.Listener), written for this project's tests; not the real server.
package org.bukkit.event;

public interface Listener {
}
