// Stand-in for the server's implementation of the Bukkit API (org.bukkit.plugin.PluginManager), written for this project's tests; not the real server.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Loaded plugins, their enabled state and their event handlers. {@link #callEvent(Event)} calls every
 * registered handler whose parameter type accepts the event, by priority, lowest first (registration
 * order within a priority). An exception thrown by a handler is passed on to the caller, where the real
 * server would only log it.
 */
public class StandInPluginManager implements PluginManager {

    private final Server server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Set<Plugin> enabled = new HashSet<>();
    private final List<Registration> registrations = new ArrayList<>();

    public StandInPluginManager(Server server) {
        this.server = server;
    }

    /** Test control (used by Server.loadPlugin): adds a loaded, not yet enabled plugin. */
    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name.replace(' ', '_'));
    }

    public boolean isPluginEnabled(Plugin plugin) {
        return plugin != null && enabled.contains(plugin);
    }

    /** Marks the plugin enabled, then calls onEnable. */
    public void enablePlugin(Plugin plugin) {
        if (enabled.add(plugin)) {
            plugin.onEnable();
        }
    }

    /** Test control: marks the plugin enabled without calling onEnable (for plugins started by hand in tests). */
    public void markEnabled(Plugin plugin) {
        enabled.add(plugin);
    }

    /** If enabled: marks it disabled, calls onDisable, then cancels its tasks, services and listeners. */
    public void disablePlugin(Plugin plugin) {
        if (!enabled.remove(plugin)) {
            return;
        }
        try {
            plugin.onDisable();
        } finally {
            server.getScheduler().cancelTasks(plugin);
            server.getServicesManager().unregisterAll(plugin);
            registrations.removeIf(registration -> registration.plugin == plugin);
        }
    }

    /**
     * Unlike the real manager, which throws for a null or disabled plugin, this stub accepts both.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        Set<Method> methods = new LinkedHashSet<>();
        for (Method method : listener.getClass().getMethods()) {
            methods.add(method);
        }
        for (Method method : listener.getClass().getDeclaredMethods()) {
            methods.add(method);
        }
        for (Method method : methods) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler == null || method.isBridge() || method.isSynthetic()) {
                continue;
            }
            Class<?>[] parameters = method.getParameterTypes();
            if (parameters.length != 1 || !Event.class.isAssignableFrom(parameters[0])) {
                throw new IllegalArgumentException((plugin == null ? null : plugin.getName()) + " attempted to register an invalid EventHandler method signature \""
                        + method.toGenericString() + "\" in " + listener.getClass());
            }
            method.setAccessible(true);
            registrations.add(new Registration(listener, method, parameters[0], handler, plugin));
        }
    }

    /**
     * Unlike the real manager, this stub has no thread check; the real one throws for an
     * asynchronous event on the main thread or a synchronous one off it.
     */
    public void callEvent(Event event) {
        List<Registration> handlers = new ArrayList<>();
        for (Registration registration : registrations) {
            if (registration.eventType.isInstance(event)) {
                handlers.add(registration);
            }
        }
        handlers.sort(Comparator.comparingInt(registration -> registration.handler.priority().getSlot()));
        for (Registration registration : handlers) {
            if (registration.handler.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled()) {
                continue;
            }
            try {
                registration.method.invoke(registration.listener, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new IllegalStateException("Could not pass event " + event.getEventName() + " to " + (registration.plugin == null ? null : registration.plugin.getName()), cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static final class Registration {

        private final Listener listener;
        private final Method method;
        private final Class<?> eventType;
        private final EventHandler handler;
        private final Plugin plugin;

        private Registration(Listener listener, Method method, Class<?> eventType, EventHandler handler, Plugin plugin) {
            this.listener = listener;
            this.method = method;
            this.eventType = eventType;
            this.handler = handler;
            this.plugin = plugin;
        }
    }
}
