// Stand-in for the Bukkit API (org.bukkit.scheduler.BukkitScheduler), written for this project's tests; not the real server.
package org.bukkit.scheduler;

import java.util.List;

import org.bukkit.plugin.Plugin;

/**
 * An interface, as in the real API (the stand-in implementation is {@link StandInBukkitScheduler}).
 * Runs tasks only when a test calls {@link #tick()}. A task runs max(delay, 1) ticks after it was
 * scheduled; a timer then runs every period ticks (0 counts as 1, a negative period runs once).
 * Asynchronous tasks run the same way, on the ticking thread. Tasks due in the same tick run by
 * due tick, then by task id.
 */
public interface BukkitScheduler {

    // Test controls

    /** Test control: advances one tick and runs every task due by then. */
    void tick();

    /** Test control: ticks the given number of times. */
    void tick(int ticks);

    /** Test control: the number of ticks run so far. */
    long getCurrentTick();

    // Bukkit members

    BukkitTask runTask(Plugin plugin, Runnable task);

    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);

    BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);

    BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);

    BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay);

    BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period);

    int scheduleSyncDelayedTask(Plugin plugin, Runnable task);

    int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay);

    int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period);

    void cancelTask(int taskId);

    void cancelTasks(Plugin plugin);

    boolean isQueued(int taskId);

    List<BukkitTask> getPendingTasks();
}
