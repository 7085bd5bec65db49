// Stand-in for the Bukkit API (org.bukkit.command.TabCompleter), written for this project's tests; not the real server.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {

    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
