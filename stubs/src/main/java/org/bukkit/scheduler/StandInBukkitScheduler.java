// Stand-in for the server's implementation of the Bukkit API (org.bukkit.scheduler.BukkitScheduler), written for this project's tests; not the real server.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.Plugin;

/**
 * Runs tasks only when a test calls {@link #tick()}. A task runs max(delay, 1) ticks after it was
 * scheduled; a timer then runs every period ticks (0 counts as 1, a negative period runs once).
 * Tasks due in the same tick run by due tick, then by task id.
 */
public class StandInBukkitScheduler implements BukkitScheduler {

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int nextId = 1;

    // Test controls

    /** Advances one tick and runs every task due by then. */
    public void tick() {
        currentTick++;
        List<Task> due = new ArrayList<>();
        for (Task task : tasks) {
            if (task.nextRun <= currentTick) {
                due.add(task);
            }
        }
        due.sort(Comparator.comparingLong((Task task) -> task.nextRun).thenComparingInt(task -> task.id));
        for (Task task : due) {
            if (task.cancelled) {
                continue;
            }
            if (task.period > 0) {
                task.nextRun = currentTick + task.period;
            } else {
                tasks.remove(task);
                task.cancelled = true;
            }
            // An exception thrown here escapes tick() and skips later due tasks; the real
            // scheduler logs it and continues.
            task.runnable.run();
        }
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    // Bukkit members

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, -1);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, period == 0 ? 1 : period);
    }

    public void cancelTask(int taskId) {
        for (Task task : new ArrayList<>(tasks)) {
            if (task.id == taskId) {
                task.cancel();
            }
        }
    }

    public void cancelTasks(Plugin plugin) {
        for (Task task : new ArrayList<>(tasks)) {
            if (task.owner == plugin) {
                task.cancel();
            }
        }
    }

    private BukkitTask schedule(Plugin plugin, Runnable runnable, long delay, long period) {
        // Disabled plugins are not rejected here, unlike the real scheduler.
        if (plugin == null) {
            throw new IllegalArgumentException("Plugin cannot be null");
        }
        if (runnable == null) {
            throw new IllegalArgumentException("Task cannot be null");
        }
        Task task = new Task(nextId++, plugin, runnable, period, currentTick + Math.max(delay, 1));
        tasks.add(task);
        return task;
    }

    private final class Task implements BukkitTask {

        private final int id;
        private final Plugin owner;
        private final Runnable runnable;
        private final long period;
        private long nextRun;
        private boolean cancelled;

        private Task(int id, Plugin owner, Runnable runnable, long period, long nextRun) {
            this.id = id;
            this.owner = owner;
            this.runnable = runnable;
            this.period = period;
            this.nextRun = nextRun;
        }

        @Override
        public int getTaskId() {
            return id;
        }

        public void cancel() {
            cancelled = true;
            tasks.remove(this);
        }
    }
}
