// Stand-in for the Bukkit API (org.bukkit.block.banner.PatternType), written for this project's tests; not the real server.
package org.bukkit.block.banner;

/** A subset of the 1.21 pattern names. */
public enum PatternType {
    BASE
}
