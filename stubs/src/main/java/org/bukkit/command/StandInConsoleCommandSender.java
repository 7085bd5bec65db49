// Stand-in for the server's implementation of the Bukkit API (org.bukkit.command.ConsoleCommandSender), written for this project's tests; not the real server.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Server;

/** The console: named "CONSOLE", holds every permission and records the messages sent to it. */
public class StandInConsoleCommandSender implements ConsoleCommandSender {

    private final Server server;
    private final List<String> messages = new ArrayList<>();
    private int read;

    public StandInConsoleCommandSender(Server server) {
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    @Override
    public void sendMessage(String... messages) {
        for (String message : messages) {
            sendMessage(message);
        }
    }

    /** Test control: every message sent, in order. */
    public List<String> getMessages() {
        return Collections.unmodifiableList(messages);
    }

    /** Test control: the oldest message not yet returned by this method, or null. */
    public String nextMessage() {
        return read < messages.size() ? messages.get(read++) : null;
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean isPermissionSet(String name) {
        return true;
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    @Override
    public boolean isOp() {
        return true;
    }

    @Override
    public void setOp(boolean value) {
        throw new UnsupportedOperationException("Cannot change operator status of server console");
    }
}
