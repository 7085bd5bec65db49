// Stand-in for the Bukkit API (org.bukkit.command.CommandExecutor), written for this project's tests; not the real server.
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
