// Stand-in for the EpicSpawners plug-in's API, written for this project's tests; not the real plug-in.
package com.songoda.epicspawners;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;

import shaded.de.tr7zw.changeme.nbtapi.NBTItem;

/** Spawner items carry their identifying name (e.g. "Cave Spider") in the NBT string "EpicSpawnersType". */
public class EpicSpawnersPlugin extends org.bukkit.plugin.java.JavaPlugin {
    static final String TYPE_TAG = "EpicSpawnersType";

    private final SpawnerManager spawnerManager = new SpawnerManager();

    public SpawnerManager getSpawnerManager() {
        return spawnerManager;
    }

    /** The spawner data named by the item's tag; null for items EpicSpawners did not make. */
    public SpawnerData getSpawnerDataFromItem(ItemStack item) {
        if (item == null || item.getType() != Material.SPAWNER) {
            return null;
        }
        String name = new NBTItem(item).getString(TYPE_TAG);
        return name.isEmpty() ? null : spawnerManager.getSpawnerData(name);
    }

    public static class SpawnerManager {
        private final Map<String, SpawnerData> spawners = new LinkedHashMap<>();

        public SpawnerData getSpawnerData(EntityType type) {
            String name = Arrays.stream(type.name().split("_"))
                    .map(word -> word.charAt(0) + word.substring(1).toLowerCase())
                    .collect(Collectors.joining(" "));
            return getSpawnerData(name);
        }

        public SpawnerData getSpawnerData(String identifyingName) {
            return spawners.computeIfAbsent(identifyingName, SpawnerData::new);
        }
    }

    public static class SpawnerData {
        private final String identifyingName;

        SpawnerData(String identifyingName) {
            this.identifyingName = identifyingName;
        }

        public String getIdentifyingName() {
            return identifyingName;
        }

        public ItemStack toItemStack() {
            return toItemStack(1);
        }

        /** A spawner named "<Name> Spawner", spawning the matching entity type when there is one. */
        public ItemStack toItemStack(int amount) {
            ItemStack item = new ItemStack(Material.SPAWNER, amount);
            BlockStateMeta meta = (BlockStateMeta) item.getItemMeta();
            try {
                CreatureSpawner spawner = (CreatureSpawner) meta.getBlockState();
                spawner.setSpawnedType(EntityType.valueOf(identifyingName.replace(" ", "_").toUpperCase()));
                meta.setBlockState(spawner);
            } catch (IllegalArgumentException ignored) {
                // a custom spawner with no entity type
            }
            meta.setDisplayName(identifyingName + " Spawner");
            item.setItemMeta(meta);

            NBTItem nbtItem = new NBTItem(item);
            nbtItem.setString(TYPE_TAG, identifyingName);
            return nbtItem.getItem();
        }
    }
}
