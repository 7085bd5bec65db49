/*
 * Dispatches the shop command for players and console. "reload" is checked first, the named
 * subcommands next, and any other first argument is treated as a shop id the sending player opens
 * for themselves. canUseShops is static and package-visible so CmdSell can run the same
 * loaded/world/game-mode checks. The modifier subcommands fetch the target's PlayerData through
 * the player manager with a Callback and do their work inside onSuccess, where
 * addmodifier/resetmodifier also save the data. findPlayer, findShop and sendUsage send the error
 * message themselves, so callers just return when they get null.
 */
package net.galrevan.shopgui.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.galrevan.shopgui.ShopGuiPlugin;
import net.galrevan.shopgui.config.Lang;
import net.galrevan.shopgui.config.Settings;
import net.galrevan.shopgui.database.Callback;
import net.galrevan.shopgui.modifier.ModifierScope;
import net.galrevan.shopgui.modifier.PriceModifierEntry;
import net.galrevan.shopgui.modifier.PriceModifierType;
import net.galrevan.shopgui.modifier.WrappedPriceModifiers;
import net.galrevan.shopgui.permission.PermissionManager;
import net.galrevan.shopgui.player.PlayerData;
import net.galrevan.shopgui.shop.Shop;
import net.galrevan.shopgui.shop.item.ShopItem;
import net.galrevan.shopgui.util.NumberUtil;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Handles the shop command: no arguments opens the main menu, "reload" reloads the plugin,
 * "open", "addmodifier", "resetmodifier", "checkmodifiers" and "check" run those subcommands, any
 * other first argument opens that named shop.
 */
public class CmdShop implements CommandExecutor {

	/**
	 * Usage, result message for the sender and message for the player, per modifier scope in
	 * ModifierScope order (ITEM, SHOP, GLOBAL).
	 */
	private static final Lang[][] ADD_MESSAGES = {
			{Lang.MSG_CMD_SHOP_ADDMODIFIER_ITEM_USAGE, Lang.MSG_CMD_SHOP_ADDMODIFIER_ITEM_ADDED, Lang.MSG_CMD_SHOP_ADDMODIFIER_ITEM_ADDEDBY},
			{Lang.MSG_CMD_SHOP_ADDMODIFIER_SHOP_USAGE, Lang.MSG_CMD_SHOP_ADDMODIFIER_SHOP_ADDED, Lang.MSG_CMD_SHOP_ADDMODIFIER_SHOP_ADDEDBY},
			{Lang.MSG_CMD_SHOP_ADDMODIFIER_GLOBAL_USAGE, Lang.MSG_CMD_SHOP_ADDMODIFIER_GLOBAL_ADDED, Lang.MSG_CMD_SHOP_ADDMODIFIER_GLOBAL_ADDEDBY}
	};
	/**
	 * Same layout as ADD_MESSAGES with the reset texts. Both tables are indexed by
	 * ModifierScope.ordinal(), so reordering that enum would pair scopes with the wrong messages.
	 */
	private static final Lang[][] RESET_MESSAGES = {
			{Lang.MSG_CMD_SHOP_RESETMODIFIER_ITEM_USAGE, Lang.MSG_CMD_SHOP_RESETMODIFIER_ITEM_RESET, Lang.MSG_CMD_SHOP_RESETMODIFIER_ITEM_RESETBY},
			{Lang.MSG_CMD_SHOP_RESETMODIFIER_SHOP_USAGE, Lang.MSG_CMD_SHOP_RESETMODIFIER_SHOP_RESET, Lang.MSG_CMD_SHOP_RESETMODIFIER_SHOP_RESETBY},
			{Lang.MSG_CMD_SHOP_RESETMODIFIER_GLOBAL_USAGE, Lang.MSG_CMD_SHOP_RESETMODIFIER_GLOBAL_RESET, Lang.MSG_CMD_SHOP_RESETMODIFIER_GLOBAL_RESETBY}
	};

	/**
	 * Plugin instance giving access to the shop, player and price modifier managers and to load().
	 */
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

			// The base permission is checked before the menu and shop-use checks, so a player
			// without it sees only MSG_NOACCESS.
			if(player.hasPermission("shopguiplus.shop")) {
				if (!canOpenMainMenu(sender) || !canUseShops(this.main, sender, player)) return true;
				this.main.getShopManager().openMainMenu(player);
			} else {
				player.sendMessage(Lang.PREFIX.toString() + Lang.MSG_NOACCESS.toString());
			}

			return true;
		} else if(args.length > 0) {
			// Reload works from the console too. GUIs are closed and the permission cache cleared
			// before load() runs, so no menu or cached permission from before the reload is kept.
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

			// Subcommand names match in any case; a shop whose id equals one of them cannot be
			// opened by name from here.
			switch (args[0].toLowerCase()) {
				case "open":
					openFor(sender, args);
					return true;
				case "addmodifier":
					changeModifier(sender, args, true);
					return true;
				case "resetmodifier":
					changeModifier(sender, args, false);
					return true;
				case "checkmodifiers":
					checkModifiers(sender, args);
					return true;
				case "check":
					check(sender);
					return true;
			}

			// Everything past the switch opens a shop for the sender, so the console is refused
			// here.
			if (!(sender instanceof Player)) {
				sender.sendMessage(Lang.PREFIX.toString() + Lang.MSG_INGAMEONLY.toString());
				return true;
			}

			Player player = (Player) sender;

			if (!canUseShops(this.main, sender, player)) return true;
			this.main.getShopManager().openShopMenu(player, args[0], true);
			return true;
		}
		
		return true;
	}

	/**
	 * Refuses, with a message to the sender, while the shops are not loaded or while the target
	 * stands in a world or game mode where shops are disabled. For another player the world check
	 * is skipped when disableSudoWorldPermissionCheck is set. /sell uses the same checks.
	 */
	static boolean canUseShops(ShopGuiPlugin main, CommandSender sender, Player target) {
		if (!main.getShopManager().areShopsLoaded()) {
			sender.sendMessage(Lang.MSG_NOTLOADED.toMsg());
			return false;
		}

		// Reference comparison: true only when the sender is the same player object as the target.
		boolean self = sender == target;
		// Own-world checks always apply; the setting only relaxes them when acting on someone
		// else.
		if (self || !Settings.disableSudoWorldPermissionCheck) {
			for (String world : Settings.disableShopsInWorlds) {
				if (world.equalsIgnoreCase(target.getWorld().getName())) {
					sender.sendMessage(Lang.PREFIX + (self ? Lang.MSG_WORLDBANNED : Lang.MSG_WORLDBANNEDTARGET).toString()
							.replace("%player%", target.getName()));
					return false;
				}
			}
		}

		// Unlike the world check, no setting skips the game-mode check for other players.
		if (Settings.disableShopsInGamemodes.contains(target.getGameMode())) {
			sender.sendMessage(Lang.PREFIX + (self ? Lang.MSG_GAMEMODEBANNED : Lang.MSG_GAMEMODEBANNEDTARGET).toString()
					.replace("%player%", target.getName())
					.replace("%gamemode%", target.getGameMode().name().toLowerCase()));
			return false;
		}

		return true;
	}

	/**
	 * The main-menu setting is checked separately from canUseShops, so it does not block opening a
	 * named shop.
	 */
	private boolean canOpenMainMenu(CommandSender sender) {
		if (Settings.disableMainMenu) {
			sender.sendMessage(Lang.PREFIX + Lang.MSG_MAINMENUDISABLED.toString());
			return false;
		}
		return true;
	}

	/**
	 * /shop open <player> [shop]: the main menu or a shop for another player. The shop opens
	 * without direct access, so its permission is checked unless disableSudoShopPermissionCheck is
	 * set; the main menu gives access to every shop when sudoAllowAllShopsAccess is set.
	 */
	private void openFor(CommandSender sender, String[] args) {
		if (!sender.hasPermission("shopguiplus.shop.others")) {
			sender.sendMessage(Lang.PREFIX + Lang.MSG_NOACCESS.toString());
			return;
		}
		if (args.length < 2) {
			sendUsage(sender, "/shop open <player> [shop]");
			return;
		}

		Player target = findPlayer(sender, args[1]);
		// The sender gets the TARGET variants of the world and game-mode messages, because sender
		// and target differ here.
		if (target == null || !canUseShops(this.main, sender, target)) return;

		Shop shop = null;
		if (args.length > 2) {
			shop = findShop(sender, args[2]);
			if (shop == null) return;
		} else if (!canOpenMainMenu(sender)) {
			return;
		}

		if (shop == null) {
			this.main.getShopManager().openMainMenu(target, Settings.sudoAllowAllShopsAccess);
		} else {
			this.main.getShopManager().openShopMenu(target, shop, false);
		}
	}

	/**
	 * /shop addmodifier|resetmodifier item|shop|global <player> [shop] [item] [value] [buy|sell|both]:
	 * sets or resets one of the player's stored price modifiers (both types when none is given) and
	 * saves the player's data.
	 */
	private void changeModifier(CommandSender sender, String[] args, boolean add) {
		if (!sender.hasPermission(add ? "shopguiplus.addmodifier" : "shopguiplus.resetmodifier")) {
			sender.sendMessage(Lang.PREFIX + Lang.MSG_NOACCESS.toString());
			return;
		}

		Lang[][] messages = add ? ADD_MESSAGES : RESET_MESSAGES;
		// getScope returning null for an unknown word sends all three scope usages, one per line.
		ModifierScope scope = args.length > 1 ? ModifierScope.getScope(args[1]) : null;
		if (scope == null) {
			sendUsage(sender, messages[0][0] + "\n" + messages[1][0] + "\n" + messages[2][0]);
			return;
		}

		Lang[] scopeMessages = messages[scope.ordinal()];
		// Subcommand, scope and player, then the shop and item the scope names, then the value.
		int required = 3 + (scope == ModifierScope.ITEM ? 2 : scope == ModifierScope.SHOP ? 1 : 0) + (add ? 1 : 0);
		if (args.length < required || args.length > required + 1) {
			sendUsage(sender, scopeMessages[0].toString());
			return;
		}

		Player target = findPlayer(sender, args[2]);
		if (target == null) return;

		// index walks the arguments after the player name, so the value and type positions shift
		// with the scope.
		int index = 3;
		Shop shop = null;
		ShopItem shopItem = null;
		if (scope != ModifierScope.GLOBAL) {
			shop = findShop(sender, args[index++]);
			if (shop == null) return;

			if (scope == ModifierScope.ITEM) {
				String itemId = args[index++];
				// The first item whose id matches, ignoring case, wins.
				for (ShopItem item : shop.getShopItems()) {
					if (item.getId().equalsIgnoreCase(itemId)) {
						shopItem = item;
						break;
					}
				}
				if (shopItem == null) {
					sender.sendMessage(Lang.PREFIX + Lang.MSG_INVALIDITEM.toString().replace("%item%", itemId).replace("%shop%", shop.getId()));
					return;
				}
			}
		}

		// For a reset this stays 1.0, which is what %modifier% shows in the reset messages.
		double value = 1.0;
		if (add) {
			// The value is validated with NumberUtil before parseDouble is called on it.
			if (!NumberUtil.isPositiveDouble(args[index])) {
				sender.sendMessage(Lang.PREFIX + Lang.MSG_MODIFIER_INVALIDAMOUNT.toString());
				return;
			}
			value = Double.parseDouble(args[index++]);
		}

		// An omitted type means BOTH; a given but unknown type yields null and is refused.
		PriceModifierType type = args.length > index ? PriceModifierType.getType(args[index]) : PriceModifierType.BOTH;
		if (type == null) {
			sender.sendMessage(Lang.PREFIX + Lang.MSG_MODIFIER_INVALIDTYPE.toString());
			return;
		}

		// shop, shopItem and value are reassigned above, so the anonymous callback needs these
		// final copies to capture them.
		final Shop modifierShop = shop;
		final ShopItem modifierItem = shopItem;
		final double modifierValue = value;
		this.main.getPlayerManager().handlePlayerData(target, new Callback<PlayerData>() {
			@Override
			public void onSuccess(PlayerData playerData) {
				WrappedPriceModifiers modifiers = playerData.getPriceModifiers();
				switch (scope) {
					case ITEM:
						if (add) modifiers.setItemModifier(modifierItem, type, modifierValue);
						else modifiers.resetItemModifier(modifierItem, type);
						break;
					case SHOP:
						if (add) modifiers.setShopModifier(modifierShop, type, modifierValue);
						else modifiers.resetShopModifier(modifierShop, type);
						break;
					case GLOBAL:
						if (add) modifiers.setGlobalModifier(type, modifierValue);
						else modifiers.resetGlobalModifier(type);
						break;
				}
				// The data is saved after each change, so the modifier is stored and not only held
				// in memory.
				main.getPlayerManager().savePlayerData(playerData);

				// Only the "by" name for the target's message uses the console label; the sender's
				// message always names the target.
				String by = sender instanceof Player ? sender.getName() : Lang.LANG_CONSOLE.toString();
				sender.sendMessage(Lang.PREFIX + fillModifierMessage(scopeMessages[1], target.getName()));
				// A player changing their own modifiers gets only the sender message, not both.
				if (sender != target) {
					target.sendMessage(Lang.PREFIX + fillModifierMessage(scopeMessages[2], by));
				}
			}

			@Override
			public void onFailure(PlayerData playerData) {
				sender.sendMessage(Lang.MSG_ERROR.toMsg());
			}

			private String fillModifierMessage(Lang message, String playerName) {
				return message.toString()
						.replace("%player%", playerName)
						.replace("%type%", type.getTranslation())
						.replace("%shop%", modifierShop != null ? modifierShop.getId() : "")
						.replace("%item%", modifierItem != null ? modifierItem.getId() : "")
						.replace("%modifier%", Settings.formatModifierString(modifierValue));
			}
		});
	}

	/**
	 * /shop checkmodifiers <player>: the player's stored (command) modifiers, then the permission
	 * modifiers of pricemodifiers.yml that apply to the player.
	 */
	private void checkModifiers(CommandSender sender, String[] args) {
		if (!sender.hasPermission("shopguiplus.checkmodifiers")) {
			sender.sendMessage(Lang.PREFIX + Lang.MSG_NOACCESS.toString());
			return;
		}
		if (args.length < 2) {
			sendUsage(sender, "/shop checkmodifiers <player>");
			return;
		}

		Player target = findPlayer(sender, args[1]);
		if (target == null) return;

		this.main.getPlayerManager().handlePlayerData(target, new Callback<PlayerData>() {
			@Override
			public void onSuccess(PlayerData playerData) {
				// The stored command modifiers are shown first, then the permission modifiers that
				// apply to the target.
				sender.sendMessage(Lang.PREFIX + formatModifiers(Lang.MSG_CMD_SHOP_CHECKMODIFIERS_VIEW_VIEW, target, playerData.getPriceModifiers()));
				sender.sendMessage(Lang.PREFIX + formatModifiers(Lang.MSG_CMD_SHOP_CHECKMODIFIERS_VIEW_VIEWPERMISSIONMODIFIERS, target,
						main.getPriceModifierManager().getPermissionModifiers(target)));
			}

			@Override
			public void onFailure(PlayerData playerData) {
				sender.sendMessage(Lang.MSG_ERROR.toMsg());
			}
		});
	}

	/**
	 * One ENTRY line per stored level: the global entry, then one line per shop and per item,
	 * each line separated by a line break.
	 */
	private String formatModifiers(Lang view, Player target, WrappedPriceModifiers modifiers) {
		List<String> shops = new ArrayList<>();
		for (Map.Entry<String, PriceModifierEntry> shop : modifiers.getShopModifiers().entrySet()) {
			shops.add(formatEntry(Lang.MSG_CMD_SHOP_CHECKMODIFIERS_VIEW_ENTRY_SHOP, shop.getValue()).replace("%shop%", shop.getKey()));
		}

		List<String> items = new ArrayList<>();
		// Item modifiers are nested as shop id, then item id, then entry, and each line gets both
		// ids filled in.
		for (Map.Entry<String, Map<String, PriceModifierEntry>> shop : modifiers.getItemModifiers().entrySet()) {
			for (Map.Entry<String, PriceModifierEntry> item : shop.getValue().entrySet()) {
				items.add(formatEntry(Lang.MSG_CMD_SHOP_CHECKMODIFIERS_VIEW_ENTRY_ITEM, item.getValue())
						.replace("%shop%", shop.getKey()).replace("%item%", item.getKey()));
			}
		}

		// %shop% and %item% become one entry per line, or empty when the player has none at that
		// level.
		return view.toString()
				.replace("%player%", target.getName())
				.replace("%global%", formatEntry(Lang.MSG_CMD_SHOP_CHECKMODIFIERS_VIEW_ENTRY_GLOBAL, modifiers.getGlobalModifier()))
				.replace("%shop%", String.join("\n", shops))
				.replace("%item%", String.join("\n", items));
	}

	private String formatEntry(Lang template, PriceModifierEntry entry) {
		return template.toString()
				.replace("%buy%", Settings.formatModifierString(entry.get(PriceModifierType.BUY)))
				.replace("%sell%", Settings.formatModifierString(entry.get(PriceModifierType.SELL)));
	}

	/**
	 * /shop check: the material and damage of the item in the main hand.
	 */
	@SuppressWarnings("deprecation")
	private void check(CommandSender sender) {
		// The player check comes before the permission check, so the console always gets
		// MSG_INGAMEONLY.
		if (!(sender instanceof Player)) {
			sender.sendMessage(Lang.PREFIX.toString() + Lang.MSG_INGAMEONLY.toString());
			return;
		}
		if (!sender.hasPermission("shopguiplus.check")) {
			sender.sendMessage(Lang.PREFIX + Lang.MSG_NOACCESS.toString());
			return;
		}

		ItemStack item = ((Player) sender).getInventory().getItemInMainHand();
		if (item == null || item.getType() == Material.AIR) {
			sender.sendMessage(Lang.PREFIX + Lang.MSG_CMD_SHOP_CHECK_NOITEM.toString());
			return;
		}

		// getDurability is the deprecated call the annotation on this method covers.
		sender.sendMessage(Lang.PREFIX + Lang.MSG_CMD_SHOP_CHECK_ITEM.toString()
				.replace("%material%", item.getType().name())
				.replace("%damage%", String.valueOf(item.getDurability())));
	}

	/**
	 * The online player with exactly this name (case ignored), or null after MSG_INVALIDPLAYER.
	 */
	private Player findPlayer(CommandSender sender, String name) {
		Player player = Bukkit.getPlayerExact(name);
		if (player == null) {
			sender.sendMessage(Lang.PREFIX + Lang.MSG_INVALIDPLAYER.toString());
		}
		return player;
	}

	/**
	 * The same lookup sellAll uses; the unknown id is echoed back in the message.
	 */
	private Shop findShop(CommandSender sender, String shopId) {
		Shop shop = this.main.getShopManager().getShopById(shopId);
		if (shop == null) {
			sender.sendMessage(Lang.PREFIX + Lang.MSG_INVALIDSHOP.toString().replace("%shop%", shopId));
		}
		return shop;
	}

	/**
	 * Every usage text here, including the multi-line scope usage, goes through
	 * MSG_USAGE_SUBCOMMAND.
	 */
	private void sendUsage(CommandSender sender, String usage) {
		sender.sendMessage(Lang.PREFIX + Lang.MSG_USAGE_SUBCOMMAND.toString().replace("%usage%", usage));
	}

}
