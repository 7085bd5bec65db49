package net.galrevan.shopgui.commands;

import net.galrevan.shopgui.ShopGuiPlugin;
import net.galrevan.shopgui.data.Lang;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles the shop command: no arguments opens the main menu, "reload" reloads the plugin, any
 * other first argument opens that named shop.
 */
public class ShopCmd implements CommandExecutor {

	private ShopGuiPlugin main;

	public ShopCmd(ShopGuiPlugin main) {
		this.main = main;
	}

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		if(args.length == 0) {
			if (!(sender instanceof Player)) {
				sender.sendMessage(Lang.PREFIX.toString() + Lang.MSG_INGAMEONLY.toString());
				return true;
			}

			Player player = (Player) sender;

			if(player.hasPermission("shopguiplus.shop")) {
				player.openInventory(this.main.shopMenuManager.shopMenuInventory);
			} else {
				player.sendMessage(Lang.PREFIX.toString() + Lang.MSG_NOACCESS.toString());
			}

			return true;
		} else if(args.length > 0) {
			// Reload is checked before the player check so the console can run it; shops are
			// closed before reloading.
			if(args[0].equalsIgnoreCase("reload")) {
				if(sender.hasPermission("shopguiplus.reload")) {
					this.main.closeAllShops();
					this.main.load();

					sender.sendMessage(Lang.PREFIX.toString() + Lang.MSG_RELOADED.toString());
				} else {
					sender.sendMessage(Lang.PREFIX.toString() + Lang.MSG_NOACCESS.toString());
				}
				return true;
			}

			// Opening a named shop needs a player; extra arguments after the first are ignored.
			if (!(sender instanceof Player)) {
				sender.sendMessage(Lang.PREFIX.toString() + Lang.MSG_INGAMEONLY.toString());
				return true;
			}

			Player player = (Player) sender;

			this.main.shopManager.openShopMenu(player, args[0]);
			return true;
		}
		
		// Not reached, since the length is either zero or greater than zero.
		return true;
	}

}
