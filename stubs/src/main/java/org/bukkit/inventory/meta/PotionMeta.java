// Stand-in for the Bukkit API (org.bukkit.inventory.meta.PotionMeta), written for this project's tests; not the real server.
package org.bukkit.inventory.meta;

import org.bukkit.Color;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;

public interface PotionMeta extends ItemMeta {

    /** @deprecated since 1.20.5 the base potion is a PotionType (e.g. LONG_SWIFTNESS). */
    @Deprecated
    void setBasePotionData(PotionData data);

    void setBasePotionType(PotionType type);

    void setColor(Color color);
}
