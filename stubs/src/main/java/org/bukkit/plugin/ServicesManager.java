// Stand-in for the Bukkit API (org.bukkit.plugin.ServicesManager), written for this project's tests; not the real server.
package org.bukkit.plugin;

/**
 * Service providers by service class; the highest priority registration wins (the earliest among
 * equals). An interface, as in the real API (the stand-in implementation is {@link StandInServicesManager}).
 */
public interface ServicesManager {

    <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority);

    void unregisterAll(Plugin plugin);

    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
