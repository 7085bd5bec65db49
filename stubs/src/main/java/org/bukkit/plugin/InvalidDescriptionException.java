// Stand-in for the Bukkit API (org.bukkit.plugin.InvalidDescriptionException), written for this project's tests; not the real server.
package org.bukkit.plugin;

public class InvalidDescriptionException extends Exception {

    public InvalidDescriptionException(String message) {
        super(message);
    }

    public InvalidDescriptionException(Throwable cause, String message) {
        super(message, cause);
    }
}
