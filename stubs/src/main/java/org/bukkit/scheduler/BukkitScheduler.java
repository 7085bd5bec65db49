// Stand-in for the Bukkit API (org.bukkit.scheduler.BukkitScheduler), written for this project's tests; not the real server.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * An interface, as in the real API (the stand-in implementation is {@link StandInBukkitScheduler}).
 * Runs tasks only when a test calls {@link #tick(int)}. A task runs max(delay, 1) ticks after it was
 * scheduled; a timer then runs every period ticks (0 counts as 1, a negative period runs once).
 * Tasks due in the same tick run by due tick, then by task id.
 */
public interface BukkitScheduler {

    // Test controls

    /** Test control: ticks the given number of times. */
    void tick(int ticks);

    // Bukkit members

    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);

    BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);

    void cancelTask(int taskId);

    void cancelTasks(Plugin plugin);
}
