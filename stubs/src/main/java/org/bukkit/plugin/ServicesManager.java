// Stand-in for the Bukkit API (org.bukkit.plugin.ServicesManager), written for this project's tests; not the real server.
package org.bukkit.plugin;

import java.util.Collection;

/**
 * Service providers by service class; the highest priority registration wins (the earliest among
 * equals). An interface, as in the real API (the stand-in implementation is {@link StandInServicesManager}).
 */
public interface ServicesManager {

    <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority);

    void unregisterAll(Plugin plugin);

    void unregister(Object provider);

    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);

    <T> Collection<RegisteredServiceProvider<T>> getRegistrations(Class<T> service);

    <T> T load(Class<T> service);

    <T> boolean isProvidedFor(Class<T> service);
}
