package net.galrevan.shopgui.handler;

import de.dustplanet.silkspawners.SilkSpawners;
import de.dustplanet.util.SilkUtil;

import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

/**
 * Thin wrapper that keeps shop code from touching the SilkSpawners API directly.
 */
public class SilkSpawnersHandler {

    private SilkUtil silkUtil;

    public SilkSpawnersHandler(SilkSpawners silkSpawners) {
        silkUtil = new SilkUtil(silkSpawners);
    }

    public ItemStack getSpawnerItem(short silkSpawnersEntityID, String customName) {
        return silkUtil.newSpawnerItem(silkSpawnersEntityID, customName);
    }

    public short getSpawnerEntityId(ItemStack spawnerItemStack) {
        return silkUtil.nmsProvider.getSilkSpawnersNBTEntityID(spawnerItemStack);
    }

    public String getSpawnerEntityName(ItemStack spawnerItemStack) {
        // Converts the spawner's stored entity ID to a lowercase type name with underscores
        // dropped, so CAVE_SPIDER style names become "cavespider". An ID with no matching entity
        // type gives an empty name.
        EntityType entityType = EntityType.fromId(silkUtil.nmsProvider.getSilkSpawnersNBTEntityID(spawnerItemStack));
        return entityType == null ? "" : entityType.getName().toLowerCase().replace("_", "");
    }
}
