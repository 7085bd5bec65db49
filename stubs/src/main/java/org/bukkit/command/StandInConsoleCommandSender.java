// Stand-in for the server's implementation of the Bukkit API (org.bukkit.command.ConsoleCommandSender), written for this project's tests; not the real server.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/** The console: named "CONSOLE", holds every permission and records the messages sent to it. */
public class StandInConsoleCommandSender implements ConsoleCommandSender {

    private final List<String> messages = new ArrayList<>();
    private int read;

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    /** Test control: the oldest message not yet returned by this method, or null. */
    public String nextMessage() {
        return read < messages.size() ? messages.get(read++) : null;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    @Override
    public void setOp(boolean value) {
        throw new UnsupportedOperationException("Cannot change operator status of server console");
    }
}
