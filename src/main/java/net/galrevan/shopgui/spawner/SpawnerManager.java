/*
 * Chooses a spawner plugin from the spawnerProvider setting, then builds spawner items for an
 * entity type and reads the entity type back from an item. setup sets spawnerProvider. Both other
 * methods use that provider when it is set, and otherwise the spawner block state stored in the
 * item meta. Calling setup again starts from no provider, so it can follow a changed setting.
 */
package net.galrevan.shopgui.spawner;

import net.galrevan.shopgui.ShopGuiPlugin;
import net.galrevan.shopgui.config.Settings;
import net.galrevan.shopgui.provider.spawner.SpawnerEpicSpawnersProvider;
import net.galrevan.shopgui.provider.spawner.SpawnerProvider;
import net.galrevan.shopgui.provider.spawner.SpawnerSilkSpawnersProvider;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.plugin.Plugin;

/**
 * Builds and reads spawner items through the configured spawner plugin, or through the vanilla
 * spawner block state when none is used.
 */
public class SpawnerManager {

    private ShopGuiPlugin main;
    /**
     * Null means the vanilla block state path is used.
     */
    private SpawnerProvider spawnerProvider;

    public SpawnerManager(ShopGuiPlugin main) {
        this.main = main;
    }

    public void setup() {
        spawnerProvider = null;

        String providerName;
        SpawnerProvider provider;
        if (Settings.spawnerProvider.equalsIgnoreCase("SilkSpawners")) {
            providerName = "SilkSpawners";
            provider = new SpawnerSilkSpawnersProvider();
        } else if (Settings.spawnerProvider.equalsIgnoreCase("EpicSpawners")) {
            providerName = "EpicSpawners";
            provider = new SpawnerEpicSpawnersProvider();
        } else {
            // Any other setting value leaves the vanilla path on, without a log line.
            return;
        }

        // hook returns null when the plugin's classes cannot be loaded
        Plugin plugin = Bukkit.getPluginManager().getPlugin(providerName);
        if (plugin != null) {
            // Both a missing plugin and a failed hook leave spawnerProvider null, which leads to
            // the warning below.
            spawnerProvider = provider.hook(plugin);
        }

        if (spawnerProvider != null) {
            main.info(providerName + " support enabled.");
        } else {
            main.warning(providerName + " not found, vanilla spawners will be used.");
        }
    }

    public ItemStack getSpawnerItem(EntityType entityType) {
        if (spawnerProvider != null) {
            // Passes the provider both the constant name and the entity type's getName value.
            return spawnerProvider.getSpawnerItem(entityType.name(), entityType.getName());
        }

        ItemStack itemStack = new ItemStack(Material.SPAWNER, 1);
        BlockStateMeta itemMeta = (BlockStateMeta) itemStack.getItemMeta();
        CreatureSpawner spawner = (CreatureSpawner) itemMeta.getBlockState();
        spawner.setSpawnedType(entityType);
        // The spawned type is set on the CreatureSpawner state, then the state is written back
        // into the meta and the meta into the item, so the change is stored on the item.
        itemMeta.setBlockState(spawner);
        itemStack.setItemMeta(itemMeta);

        return itemStack;
    }

    /**
     * Null when the spawner's entity is not known.
     */
    public EntityType getEntityType(ItemStack itemStack) {
        if (spawnerProvider != null) {
            // Providers give names like "cavespider": lower case without underscores
            String entityName = spawnerProvider.getSpawnerEntityName(itemStack);
            for (EntityType entityType : EntityType.values()) {
                // Underscores are removed from the constant and case is ignored, so a name like
                // "irongolem" matches IRON_GOLEM. The first match in EntityType order wins.
                if (entityType.name().replace("_", "").equalsIgnoreCase(entityName)) {
                    return entityType;
                }
            }

            return null;
        }

        BlockStateMeta itemMeta = (BlockStateMeta) itemStack.getItemMeta();
        // Without a provider the type comes from the item's stored spawner state.
        return ((CreatureSpawner) itemMeta.getBlockState()).getSpawnedType();
    }

}
