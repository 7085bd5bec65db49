// Stand-in for the Bukkit API (org.bukkit.command.CommandSender), written for this project's tests; not the real server.
package org.bukkit.command;

import org.bukkit.Server;

public interface CommandSender {

    void sendMessage(String message);

    void sendMessage(String... messages);

    Server getServer();

    String getName();

    boolean isPermissionSet(String name);

    boolean hasPermission(String name);

    boolean isOp();

    void setOp(boolean value);
}
