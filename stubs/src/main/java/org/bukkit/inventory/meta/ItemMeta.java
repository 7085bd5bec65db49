// Stand-in for the Bukkit API (org.bukkit.inventory.meta.ItemMeta), written for this project's tests; not the real server.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.inventory.ItemFlag;

public interface ItemMeta extends Cloneable {

    boolean hasDisplayName();

    String getDisplayName();

    void setDisplayName(String name);

    boolean hasLore();

    List<String> getLore();

    void setLore(List<String> lore);

    boolean hasCustomModelData();

    int getCustomModelData();

    void setCustomModelData(Integer data);

    void addItemFlags(ItemFlag... itemFlags);

    boolean isUnbreakable();

    void setUnbreakable(boolean unbreakable);
}
