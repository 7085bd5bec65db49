// Stand-in for the Bukkit API (org.bukkit.configuration.ConfigurationSection), written for this project's tests; not the real server.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

/**
 * This declares only part of Bukkit's ConfigurationSection: getLong, getList, getValues,
 * getParent, getRoot and the default-section methods are not declared here.
 */
public interface ConfigurationSection {

    Set<String> getKeys(boolean deep);

    boolean contains(String path);

    boolean isSet(String path);

    String getCurrentPath();

    String getName();

    Object get(String path);

    void set(String path, Object value);

    ConfigurationSection createSection(String path);

    String getString(String path);

    String getString(String path, String def);

    boolean isString(String path);

    int getInt(String path);

    int getInt(String path, int def);

    boolean isInt(String path);

    boolean getBoolean(String path);

    boolean getBoolean(String path, boolean def);

    double getDouble(String path);

    double getDouble(String path, double def);

    boolean isList(String path);

    List<String> getStringList(String path);

    List<Integer> getIntegerList(String path);

    ConfigurationSection getConfigurationSection(String path);

    boolean isConfigurationSection(String path);
}
