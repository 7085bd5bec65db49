// Stand-in for the Bukkit API (org.bukkit.block.BlockState), written for this project's tests; not the real server.
package org.bukkit.block;

public interface BlockState {

    /** The stand-in's states are never placed in a world, so this only reports success. */
    boolean update();
}
