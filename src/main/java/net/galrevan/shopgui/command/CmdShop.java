package net.galrevan.shopgui.command;

import net.galrevan.shopgui.ShopGuiPlugin;
import net.galrevan.shopgui.config.Lang;
import net.galrevan.shopgui.permission.PermissionManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles the shop command: no arguments opens the main menu, "reload" reloads the plugin, any
 * other first argument opens that named shop.
 */
public class CmdShop implements CommandExecutor {

	private ShopGuiPlugin main;

	public CmdShop(ShopGuiPlugin main) {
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
				this.main.getShopManager().openMainMenu(player);
			} else {
				player.sendMessage(Lang.PREFIX.toString() + Lang.MSG_NOACCESS.toString());
			}

			return true;
		} else if(args.length > 0) {
			// Reload is checked before the player check so the console can run it; shops are
			// closed before reloading.
			if(args[0].equalsIgnoreCase("reload")) {
				if(sender.hasPermission("shopguiplus.reload")) {
					this.main.getShopManager().closeAllGuis();
					PermissionManager.clearCache();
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

			this.main.getShopManager().openShopMenu(player, args[0], true);
			return true;
		}
		
		// Not reached, since the length is either zero or greater than zero.
		return true;
	}

}
