// Stand-in for the SilkSpawners API (de.dustplanet.util.SilkUtil), written for this project's tests; not the real plug-in.
package de.dustplanet.util;

import de.dustplanet.silkspawners.SilkSpawners;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;

import shaded.de.tr7zw.changeme.nbtapi.NBTCompound;
import shaded.de.tr7zw.changeme.nbtapi.NBTItem;

/** Builds spawner items that carry their numeric entity id in the NBT compound "SilkSpawners" (key "entityID"). */
public class SilkUtil {
    static final String COMPOUND = "SilkSpawners";
    static final String ENTITY_ID = "entityID";

    public final NMSProvider nmsProvider = new NMSProvider();

    public SilkUtil(SilkSpawners plugin) {
    }

    public ItemStack newSpawnerItem(short entityId, String customName) {
        return newSpawnerItem(entityId, customName, 1, false);
    }

    /**
     * A spawner for the entity id. The display name is customName when given; otherwise, with forceName,
     * "<Mob> Spawner" (e.g. "Cave Spider Spawner"); otherwise none.
     */
    public ItemStack newSpawnerItem(short entityId, String customName, int amount, boolean forceName) {
        ItemStack item = new ItemStack(Material.SPAWNER, amount);
        EntityType type = EntityType.fromId(entityId);
        BlockStateMeta meta = (BlockStateMeta) item.getItemMeta();
        if (type != null) {
            CreatureSpawner spawner = (CreatureSpawner) meta.getBlockState();
            spawner.setSpawnedType(type);
            meta.setBlockState(spawner);
        }
        if (customName != null && !customName.isEmpty()) {
            meta.setDisplayName(customName);
        } else if (forceName) {
            meta.setDisplayName((type == null ? "Monster" : friendlyName(type)) + " Spawner");
        }
        item.setItemMeta(meta);

        NBTItem nbtItem = new NBTItem(item);
        nbtItem.addCompound(COMPOUND).setInteger(ENTITY_ID, (int) entityId);
        return nbtItem.getItem();
    }

    private static String friendlyName(EntityType type) {
        return Arrays.stream(type.name().split("_"))
                .map(word -> word.charAt(0) + word.substring(1).toLowerCase())
                .collect(Collectors.joining(" "));
    }

    public static class NMSProvider {
        /** The stored entity id; 0 when the item carries none. */
        public short getSilkSpawnersNBTEntityID(ItemStack item) {
            if (item == null) {
                return 0;
            }
            NBTCompound compound = new NBTItem(item).getCompound(COMPOUND);
            return compound == null ? 0 : compound.getInteger(ENTITY_ID).shortValue();
        }
    }
}
