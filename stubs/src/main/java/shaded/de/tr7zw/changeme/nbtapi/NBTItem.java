// Stand-in for the shaded NBT-API (de.tr7zw.changeme.nbtapi.NBTItem), written for this project's tests; not the real library.
package shaded.de.tr7zw.changeme.nbtapi;

import java.util.LinkedHashMap;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.StandInItemMeta;

/**
 * The custom tags of a copy of an item. Writes change only this wrapper; getItem() returns a new stack
 * carrying them (kept in the item meta). Air carries no tags: it reads as empty and getItem() leaves it bare.
 */
public class NBTItem extends NBTCompound {
    private final ItemStack item;

    public NBTItem(ItemStack item) {
        super(new LinkedHashMap<>());
        // Accepts air, unlike NBT-API, which throws for air or amount 0.
        if (item == null) {
            throw new NullPointerException("ItemStack can't be null!");
        }
        this.item = item.clone();
        if (item.getItemMeta() instanceof StandInItemMeta) {
            tags.putAll(((StandInItemMeta) item.getItemMeta()).getCustomTags());
        }
    }

    public ItemStack getItem() {
        ItemStack copy = item.clone();
        if (copy.getItemMeta() instanceof StandInItemMeta) {
            StandInItemMeta meta = (StandInItemMeta) copy.getItemMeta();
            meta.setCustomTags(tags);
            copy.setItemMeta(meta);
        }
        return copy;
    }
}
