package net.galrevan.shopgui.dependency;

import de.dustplanet.silkspawners.SilkSpawners;
import de.dustplanet.util.SilkUtil;

import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

/**
 * Wraps SilkSpawners' SilkUtil so spawner items are built and read through one instance.
 */
public class SilkSpawnersHandler {
    private SilkUtil silkUtil;

    public SilkSpawnersHandler(SilkSpawners silkSpawnersAPI) {
        this.silkUtil = new SilkUtil(silkSpawnersAPI);
    }

    public ItemStack getSpawnerItem(short entityId, String customName) {
        return this.silkUtil.newSpawnerItem(entityId, customName);
    }

    public short getSpawnerEntityId(ItemStack spawnerItem) {
        return this.silkUtil.nmsProvider.getSilkSpawnersNBTEntityID(spawnerItem);
    }

    public String getSpawnerEntityName(ItemStack spawnerItem) {
        // The NBT id is mapped through EntityType.fromId, then lowercased with underscores
        // removed, so an id for CAVE_SPIDER yields "cavespider". An unknown id gives an empty name.
        EntityType entityType = EntityType.fromId(this.silkUtil.nmsProvider.getSilkSpawnersNBTEntityID(spawnerItem));
        return entityType == null ? "" : entityType.getName().toLowerCase().replace("_", "");
    }
}
