/*
 * Inventory helpers for a shop: checking room for a purchase, counting and removing a player's
 * matching items, handing out items one per slot, and naming or stripping stacks. Counting and
 * removal both match slots through compareItemStacks, while canCarryItem uses its own type and
 * durability check. Every method walks the player's inventory from slot 0 up to getSize().
 */
package net.galrevan.shopgui.util;

import java.util.ArrayList;

import net.galrevan.shopgui.ShopGuiPlugin;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemUtil {
	/**
	 * Counts room for item.getAmount(). An empty slot counts as the item's max stack size, and a
	 * slot of the same type and durability counts as that size minus its amount. Example: 100
	 * items of 64 with one empty slot and one slot holding 40 gives 100-64-24=12 left, so false.
	 */
	public static boolean canCarryItem(Player p, ItemStack item) {
		int itemAmount = item.getAmount();
		for(int i=0;i<p.getInventory().getSize();i++) {
			// Tested before each slot is read, so an amount of 0 or less returns true at once.
			if(itemAmount <= 0) return true;
			ItemStack slotItem = p.getInventory().getItem(i);
			if(slotItem == null || slotItem.getType() == Material.AIR) {
				itemAmount -= item.getMaxStackSize();
			} else if(slotItem.getType() == item.getType()) {
				if(slotItem.getDurability() == item.getDurability()) {
					itemAmount -= (item.getMaxStackSize() - slotItem.getAmount());
				}
			}
		}
		if(itemAmount <= 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Sums every matching slot and ignores item's own amount; slots of 64 and 10 give 74.
	 */
	public static int getPlayersItemAmount(Player p, ItemStack item) {
		int itemAmount = 0;
		for(int i=0;i<p.getInventory().getSize();i++) {
			ItemStack slotItem = p.getInventory().getItem(i);
			if(compareItemStacks(slotItem, item)) {
				itemAmount += slotItem.getAmount();
			}
		}
		return itemAmount;
	}
	
	/**
	 * Clears slots that fit within what is left and shrinks the first one that does not; removing
	 * 70 from matching slots of 64 and 10 clears the first and leaves 4 in the second. Asking for
	 * more than the player has clears every match.
	 */
	public static void removeItemFromPlayer(Player p, ItemStack item, int amount) {
		int itemAmount = amount;
		for(int i=0;i<p.getInventory().getSize();i++) {
			ItemStack slotItem = p.getInventory().getItem(i);
			if(compareItemStacks(slotItem, item)) {
				if(itemAmount >= slotItem.getAmount()) {
					p.getInventory().clear(i);
					itemAmount -= slotItem.getAmount();
				} else {
					if(itemAmount > 0) {
						slotItem.setAmount(slotItem.getAmount() - itemAmount);
						itemAmount = 0;
					} else {
						// Reached at the next match once nothing is left to remove.
						break;
					}
				}
			}
		}
		p.updateInventory();
	}
	
	public static String formatItemName(ItemStack itemStack) {
		if(itemStack.hasItemMeta() && itemStack.getItemMeta().hasDisplayName()) {
			return itemStack.getItemMeta().getDisplayName();
		}
		// Without a display name the material name is used, e.g. DIAMOND_SWORD becomes "diamond
		// sword".
		return itemStack.getType().toString().toLowerCase().replace("_", " ");
	}
	
	/**
	 * Puts one single-item copy in each empty slot until item.getAmount() copies are placed; 3
	 * asked with 2 empty slots places 2, and the third is not given.
	 */
	public static void addUnstackedItem(Player p, ItemStack item) {
		int amount = item.getAmount();
		ItemStack formattedItem = item.clone();
		formattedItem.setAmount(1);
		for(int i=0;i<p.getInventory().getSize();i++) {
			if(amount < 1) {
				return;
			}
			ItemStack invItem = p.getInventory().getItem(i);
			if(invItem == null || invItem.getType() == Material.AIR) {
				p.getInventory().setItem(i, formattedItem.clone());
				amount--;
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	public static int getEmptyInventorySlots(Player p) {
		int slots = 0;
		for(int i=0;i<p.getInventory().getSize();i++) {
			if(p.getInventory().getItem(i) == null || p.getInventory().getItem(i).getType() == Material.AIR) {
				slots++;
			}
		}
		return slots;
	}
	
	/**
	 * Amount, name and lore are not compared; only type, durability and the two extra checks below
	 * decide a match.
	 */
	public static boolean compareItemStacks(ItemStack item1, ItemStack item2) {
		if(item1 == null || item2 == null) {
			return false;
		}
		if(item1.getType() != item2.getType()) {
			return false;
		} else if(item1.getDurability() != item2.getDurability()) {
			return false;
		}
		if(ShopGuiPlugin.getInstance().enableSilkSpawners) {
			if(item1.getType() == Material.MOB_SPAWNER && item2.getType() == Material.MOB_SPAWNER) {
				if(ShopGuiPlugin.getInstance().silkSpawnersHandler.getSpawnerEntityId(item1) != ShopGuiPlugin.getInstance().silkSpawnersHandler.getSpawnerEntityId(item2)) {
					return false;
				}
			}
		}
		if(NMSUtil.getNMSVersion().startsWith("v1_9")) {
			if(item1.getType() == Material.POTION || item1.getType() == Material.LINGERING_POTION || item1.getType() == Material.SPLASH_POTION) {
				if(!item1.getItemMeta().equals(item2.getItemMeta())) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Edits the given stack in place and returns that same stack.
	 */
	public static ItemStack stripItemMeta(ItemStack item) {
		ItemMeta itemMeta = item.getItemMeta();
		if(itemMeta.hasDisplayName()) {
			itemMeta.setDisplayName("");
		}
		if(itemMeta.hasLore()) {
			itemMeta.setLore(new ArrayList<String>());
		}
		item.setItemMeta(itemMeta);
		return item;
	}
}
