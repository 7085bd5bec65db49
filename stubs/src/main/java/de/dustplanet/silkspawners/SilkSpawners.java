// Stand-in for the SilkSpawners plug-in's main class, written for this project's tests; not the real plug-in.
package de.dustplanet.silkspawners;

import org.bukkit.plugin.java.JavaPlugin;

public class SilkSpawners extends JavaPlugin {
}
