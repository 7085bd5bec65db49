/*
 * Sets the contract for spawner plugin adapters. It also provides helpers that convert between
 * Bukkit entity names and numeric ids, falling back to a default value instead of throwing.
 */
package net.galrevan.shopgui.provider.spawner;

import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public abstract class SpawnerProvider {
    public abstract SpawnerProvider hook(Plugin plugin);

    public abstract ItemStack getSpawnerItem(String spawnerType, String spawnerName);

    public abstract String getSpawnerEntityId(ItemStack itemStack);

    public abstract String getSpawnerEntityName(ItemStack itemStack);

    protected short getNumericEntityId(String entityId) {
        short numericId = 0;
        try {
            // fromName returns null for an unknown name, so getTypeId throws the
            // NullPointerException caught below and the result stays 0.
            numericId = EntityType.fromName(entityId).getTypeId();
        } catch (NullPointerException e) {
            // Unknown entity name, keep the default id
        }

        return numericId;
    }

    protected String getStringEntityId(short entityId) {
        String stringId = "";
        try {
            // Likewise, an unknown id yields null, and the caught exception leaves the empty
            // string.
            stringId = EntityType.fromId(entityId).getName();
        } catch (NullPointerException e) {
            // Unknown entity id, keep the empty name
        }

        return stringId;
    }
}
