// Stand-in for the Bukkit API (org.bukkit.Location), written for this project's tests; not the real server.
package org.bukkit;

public class Location implements Cloneable {

    private World world;

    /**
     * The coordinates are ignored here; Bukkit keeps them.
     */
    public Location(World world, double x, double y, double z) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }

    public void setWorld(World world) {
        this.world = world;
    }

    @Override
    public Location clone() {
        try {
            return (Location) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }
}
