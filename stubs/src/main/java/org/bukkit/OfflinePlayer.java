// Stand-in for the Bukkit API (org.bukkit.OfflinePlayer), written for this project's tests; not the real server.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

    UUID getUniqueId();

    boolean isOnline();
}
