// Stand-in for the Bukkit API (org.bukkit.command.PluginCommand), written for this project's tests; not the real server.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

/**
 * A command declared in plugin.yml. Its executor defaults to the plugin. Unlike the real server the
 * stand-in runs the executor even while the owning plugin is not enabled (tests start plugins by hand).
 */
public final class PluginCommand extends Command {

    private final Plugin owningPlugin;
    private CommandExecutor executor;

    public PluginCommand(String name, Plugin owner) {
        super(name);
        this.owningPlugin = owner;
        this.executor = owner instanceof CommandExecutor ? (CommandExecutor) owner : null;
        this.usageMessage = "";
    }

    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        if (!testPermission(sender)) {
            return true;
        }
        // Executor exceptions propagate as thrown; Bukkit wraps them in CommandException.
        boolean success = executor != null && executor.onCommand(sender, this, commandLabel, args);
        if (!success && !usageMessage.isEmpty()) {
            for (String line : usageMessage.replace("<command>", commandLabel).split("\n")) {
                sender.sendMessage(line);
            }
        }
        return success;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor == null ? (owningPlugin instanceof CommandExecutor ? (CommandExecutor) owningPlugin : null) : executor;
    }

    public Plugin getPlugin() {
        return owningPlugin;
    }
}
