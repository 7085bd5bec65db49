package net.galrevan.shopgui.util;

import net.galrevan.shopgui.ShopGuiPlugin;
import net.galrevan.shopgui.object.PlayerData;
import net.galrevan.shopgui.object.gui.OpenGUI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InvUtil {
	/**
	 * The inventory opens one tick later and is checked a tick after that. switchingGui stays true
	 * until the player is confirmed to be viewing this inventory. Otherwise the GUI is cleared and
	 * the view closed.
	 */
	public static void openInventory(final Player player, final PlayerData data, final Inventory inventory, final OpenGUI gui) {
		data.setSwitchingGui(true);
		Bukkit.getScheduler().runTaskLater(ShopGuiPlugin.getInstance(), new Runnable() {
			public void run() {
				player.openInventory(inventory);
				Bukkit.getScheduler().runTaskLater(ShopGuiPlugin.getInstance(), new Runnable() {
					public void run() {
						// The check compares type, title and items rather than object identity.
						if(player.getOpenInventory().getTopInventory() != null && compareInventories(inventory, player.getOpenInventory().getTopInventory())) {
							gui.setOpenInventory(inventory);
							data.setSwitchingGui(false);
							data.setOpenGui(gui);
						} else {
							data.setOpenGui(null);
							player.closeInventory();
							InvUtil.updateInventory(player);
						}
					}
				}, 1L);
			}
		}, 1L);
	}
	
	@SuppressWarnings("deprecation")
	public static void updateInventory(final Player p) {
		Bukkit.getScheduler().runTaskLater(ShopGuiPlugin.getInstance(), new Runnable() {
			public void run() {
				// The client refresh is skipped for players not loaded, or for players who already
				// have a GUI open again by the time the task runs.
				if(ShopGuiPlugin.getInstance().playerManager.isPlayerLoaded(p)) {
					if(!ShopGuiPlugin.getInstance().playerManager.getPlayerData(p).hasOpenGui()) {
						p.updateInventory();
					}
				}
			}
		}, 1L);
	}
	
	/**
	 * Inventories match when type, title (case ignored) and slot count match and every slot is
	 * either empty in both or isSimilar. isSimilar ignores stack size.
	 */
	public static boolean compareInventories(Inventory inv1, Inventory inv2) {
		if(inv1.getType() != inv2.getType()) {
			return false;
		} else if(!inv1.getName().equalsIgnoreCase(inv2.getName())) {
			return false;
		}
		ItemStack[] contents1 = inv1.getContents();
		ItemStack[] contents2 = inv2.getContents();
		if(contents1.length != contents2.length) {
			return false;
		}
		for(int i=0;i<contents1.length;i++) {
			if(contents1[i] == null && contents2[i] == null) {
				continue;
			} else if(contents1[i] == null && contents2[i] != null) {
				return false;
			} else if(contents1[i] != null && contents2[i] == null) {
				return false;
			}
			
			if(!contents1[i].isSimilar(contents2[i])) {
				return false;
			}
		}
		return true;
	}
}
