package net.galrevan.shopgui.nbt;

import org.bukkit.configuration.ConfigurationSection;

import shaded.de.tr7zw.changeme.nbtapi.NBTCompound;
import shaded.de.tr7zw.changeme.nbtapi.NBTItem;

/**
 * Writes an item's "nbt" config section as tags: a nested section becomes a compound, other
 * values a tag of their YAML type, e.g. nbt: { CustomTag: "x", Level: 3, Display: { Glow: true } }.
 */
public class NbtTagLoader {

    /**
     * A null compound writes to the item's root compound.
     */
    public static void loadNbt(NBTItem item, NBTCompound compound, ConfigurationSection section) {
        // NBTItem is itself a compound, so the root writes go straight onto the item.
        NBTCompound target = compound == null ? item : compound;

        for (String key : section.getKeys(false)) {
            Object value = section.get(key);

            // Checked first because a nested section matches none of the value types below.
            if (section.isConfigurationSection(key)) {
                // The new compound is passed on, so the nested keys land inside it.
                loadNbt(item, target.addCompound(key), section.getConfigurationSection(key));
            } else if (value instanceof String) {
                target.setString(key, (String) value);
            } else if (value instanceof Integer) {
                // Whole numbers too large for an int arrive as Long.
                target.setInteger(key, (Integer) value);
            } else if (value instanceof Long) {
                target.setLong(key, (Long) value);
            } else if (value instanceof Double) {
                target.setDouble(key, (Double) value);
            } else if (value instanceof Boolean) {
                // Values of any other type, such as lists, are skipped without a warning.
                target.setBoolean(key, (Boolean) value);
            }
        }
    }
}
