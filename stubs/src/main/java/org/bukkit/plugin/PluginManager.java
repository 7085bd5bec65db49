// Stand-in for the Bukkit API (org.bukkit.plugin.PluginManager), written for this project's tests; not the real server.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

/**
 * Loaded plugins, their enabled state and their event handlers; an interface, as in the real API (the
 * stand-in implementation is {@link StandInPluginManager}). {@link #callEvent(Event)} calls every
 * registered handler whose parameter type accepts the event, by priority, lowest first (registration
 * order within a priority). An exception thrown by a handler is passed on to the caller, where the real
 * server would only log it.
 */
public interface PluginManager {

    /** Test control (used by Server.loadPlugin): adds a loaded, not yet enabled plugin. */
    void addPlugin(Plugin plugin);

    Plugin getPlugin(String name);

    boolean isPluginEnabled(Plugin plugin);

    /** Marks the plugin enabled, then calls onEnable. */
    void enablePlugin(Plugin plugin);

    /** Test control: marks the plugin enabled without calling onEnable (for plugins started by hand in tests). */
    void markEnabled(Plugin plugin);

    /** If enabled: marks it disabled, calls onDisable, then cancels its tasks, services and listeners. */
    void disablePlugin(Plugin plugin);

    void registerEvents(Listener listener, Plugin plugin);

    void callEvent(Event event);
}
