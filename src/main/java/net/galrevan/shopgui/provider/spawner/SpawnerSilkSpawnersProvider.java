/*
 * Adapts SilkSpawners through its SilkUtil helper, which hook creates and the other methods use.
 * Spawner items are built from, and read back as, numeric entity ids.
 */
package net.galrevan.shopgui.provider.spawner;

import de.dustplanet.silkspawners.SilkSpawners;
import de.dustplanet.util.SilkUtil;

import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class SpawnerSilkSpawnersProvider extends SpawnerProvider {
    private SilkUtil silkUtil;

    @Override
    public SpawnerProvider hook(Plugin plugin) {
        try {
            // A missing SilkSpawners class shows up here as NoClassDefFoundError, which becomes a
            // null provider.
            this.silkUtil = new SilkUtil((SilkSpawners) plugin);
        } catch (NoClassDefFoundError e) {
            return null;
        }

        return this;
    }

    @Override
    public ItemStack getSpawnerItem(String spawnerType, String spawnerName) {
        // An unknown type name falls back to id 0 through getNumericEntityId, and a single item is
        // created with the given display name.
        return silkUtil.newSpawnerItem(getNumericEntityId(spawnerType), spawnerName, 1, false);
    }

    @Override
    public String getSpawnerEntityId(ItemStack itemStack) {
        // Returns the entity name rather than a number, so an id with no matching type gives an
        // empty string.
        return getStringEntityId(silkUtil.nmsProvider.getSilkSpawnersNBTEntityID(itemStack));
    }

    @Override
    public String getSpawnerEntityName(ItemStack itemStack) {
        // Same lower-case, underscore-free form as the EpicSpawners provider; an unknown id gives
        // an empty name.
        return getStringEntityId(silkUtil.nmsProvider.getSilkSpawnersNBTEntityID(itemStack))
                .toLowerCase().replace("_", "");
    }
}
