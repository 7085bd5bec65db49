/*
 * Adapts the EpicSpawners plugin to the spawner provider contract, converting between entity type
 * names and spawner items. A successful hook call must come first, because every other method
 * reads the plugin reference it stores.
 */
package net.galrevan.shopgui.provider.spawner;

import com.songoda.epicspawners.EpicSpawnersPlugin;

import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class SpawnerEpicSpawnersProvider extends SpawnerProvider {
    private EpicSpawnersPlugin epicSpawnersPlugin;

    @Override
    public SpawnerProvider hook(Plugin plugin) {
        try {
            // When EpicSpawners classes cannot be loaded, this cast fails with
            // NoClassDefFoundError, and returning null marks this provider as unavailable.
            this.epicSpawnersPlugin = (EpicSpawnersPlugin) plugin;
        } catch (NoClassDefFoundError e) {
            return null;
        }

        return this;
    }

    @Override
    public ItemStack getSpawnerItem(String spawnerType, String spawnerName) {
        // The name is upper-cased to match the enum constant, so "zombie" resolves to ZOMBIE; a
        // name with no matching constant makes valueOf throw IllegalArgumentException.
        EntityType entityType = EntityType.valueOf(spawnerType.toUpperCase());
        return this.epicSpawnersPlugin.getSpawnerManager().getSpawnerData(entityType).toItemStack();
    }

    @Override
    public String getSpawnerEntityId(ItemStack itemStack) {
        // Unlike the SilkSpawners provider, this returns the numeric type id as a string.
        return String.valueOf(getEntityType(itemStack).getTypeId());
    }

    @Override
    public String getSpawnerEntityName(ItemStack itemStack) {
        return getEntityType(itemStack).getName().toLowerCase().replace("_", "");
    }

    private EntityType getEntityType(ItemStack itemStack) {
        // Spaces become underscores before upper-casing, so the identifying name "Cave Spider"
        // becomes "CAVE_SPIDER".
        String spawnerName = this.epicSpawnersPlugin.getSpawnerDataFromItem(itemStack)
                .getIdentifyingName().replace(" ", "_").toUpperCase();
        return EntityType.valueOf(spawnerName);
    }
}
