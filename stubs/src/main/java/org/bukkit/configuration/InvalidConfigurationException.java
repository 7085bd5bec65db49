// Stand-in for the Bukkit API (org.bukkit.configuration.InvalidConfigurationException), written for this project's tests; not the real server.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {

    public InvalidConfigurationException(String msg) {
        super(msg);
    }

    public InvalidConfigurationException(Throwable cause) {
        super(cause);
    }
}
