package net.galrevan.shopgui.command;

import net.galrevan.shopgui.ShopGuiPlugin;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * The sell command. Selling comes in a later change; for now the command does nothing.
 */
public class CmdSell implements CommandExecutor {

    private ShopGuiPlugin main;

    public CmdSell(ShopGuiPlugin main) {
        this.main = main;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return true;
    }

}
