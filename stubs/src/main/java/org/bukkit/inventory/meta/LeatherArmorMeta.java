// Stand-in for the Bukkit API (org.bukkit.inventory.meta.LeatherArmorMeta), written for this project's tests; not the real server.
package org.bukkit.inventory.meta;

import org.bukkit.Color;

public interface LeatherArmorMeta extends ItemMeta {

    /** The dyed colour, or the default leather colour when undyed. */
    Color getColor();

    void setColor(Color color);

    @Override
    LeatherArmorMeta clone();
}
