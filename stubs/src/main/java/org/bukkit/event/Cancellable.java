// Stand-in for the Bukkit API (org.bukkit.event.Cancellable), written for this project's tests; not the real server.
package org.bukkit.event;

public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}
