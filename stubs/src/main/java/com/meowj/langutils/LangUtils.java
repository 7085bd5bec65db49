// Stand-in for the LangUtils plug-in's main class, written for this project's tests; not the real plug-in.
package com.meowj.langutils;

import org.bukkit.plugin.java.JavaPlugin;

public class LangUtils extends JavaPlugin {
}
