// Stand-in for the Bukkit API (org.bukkit.scheduler.BukkitTask), written for this project's tests; not the real server.
package org.bukkit.scheduler;

/**
 * Exposes only getTaskId.
 */
public interface BukkitTask {

    int getTaskId();
}
