// Stand-in for the Bukkit API (org.bukkit.command.ConsoleCommandSender), written for this project's tests; not the real server.
package org.bukkit.command;

/**
 * The console: named "CONSOLE", holds every permission and records the messages sent to it. An
 * interface, as in the real API (the stand-in implementation is {@link StandInConsoleCommandSender}).
 */
public interface ConsoleCommandSender extends CommandSender {

    /** Test control: the oldest message not yet returned by this method, or null. */
    String nextMessage();
}
