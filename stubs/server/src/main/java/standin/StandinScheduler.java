/* Part of the stand-in Bukkit 1.12.2 server (stubs/): sync tasks run on the main thread at their tick. */
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;

public class StandinScheduler implements BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int nextId = 1;

    private static class Task {
        final int id;
        final Plugin plugin;
        final Runnable runnable;
        final long period;
        long nextRun;

        Task(int id, Plugin plugin, Runnable runnable, long nextRun, long period) {
            this.id = id;
            this.plugin = plugin;
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, -1);
    }

    @Override
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        // A period of zero or below becomes one tick here; Bukkit also turns zero into one, but a
        // negative period there makes the task run once.
        return schedule(plugin, task, delay, Math.max(1, period));
    }

    private synchronized int schedule(Plugin plugin, Runnable runnable, long delay, long period) {
        if (!plugin.isEnabled()) {
            // Bukkit throws IllegalPluginAccessException here instead.
            throw new IllegalArgumentException("Plugin attempted to register task while disabled");
        }
        Task task = new Task(nextId++, plugin, runnable, currentTick + Math.max(0, delay), period);
        tasks.add(task);
        return task.id;
    }

    public synchronized void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.plugin == plugin);
    }

    /** One tick: every task due by now runs once; a repeating one is set to its next tick. */
    public void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            for (Task task : tasks) {
                if (task.nextRun < currentTick) {
                    due.add(task);
                }
            }
            for (Task task : due) {
                if (task.period > 0) {
                    task.nextRun += task.period;
                } else {
                    tasks.remove(task);
                }
            }
        }
        for (Task task : due) {
            synchronized (this) {
                if (task.period > 0 && !tasks.contains(task)) {
                    continue;
                }
            }
            try {
                task.runnable.run();
            } catch (Throwable ex) {
                System.err.println("Task #" + task.id + " for " + task.plugin.getName() + " generated an exception");
                ex.printStackTrace();
            }
        }
    }
}
