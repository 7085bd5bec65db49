// Stand-in for the Bukkit API (org.bukkit.command.CommandSender), written for this project's tests; not the real server.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    String getName();

    boolean hasPermission(String name);

    void setOp(boolean value);
}
