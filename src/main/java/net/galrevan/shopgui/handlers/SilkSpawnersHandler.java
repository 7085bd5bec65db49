/*
 * Creates spawner items from an entity id and name, and reads that id back from an item, through
 * one SilkUtil built from the SilkSpawners plugin.
 */
package net.galrevan.shopgui.handlers;

import de.dustplanet.silkspawners.SilkSpawners;
import de.dustplanet.util.SilkUtil;

import org.bukkit.inventory.ItemStack;

public class SilkSpawnersHandler {

	private SilkUtil silkUtil;
	
	public SilkSpawnersHandler(SilkSpawners silk) {
		this.silkUtil = new SilkUtil(silk);
	}

	public ItemStack getSpawnerItem(short entityId, String customName) {
		return silkUtil.newSpawnerItem(entityId, customName);
	}

	public short getSpawnerEntityId(ItemStack item){
		// Reads the entity id from the item's NBT data via SilkUtil's provider.
		return silkUtil.nmsProvider.getSilkSpawnersNBTEntityID(item);
	}

}
