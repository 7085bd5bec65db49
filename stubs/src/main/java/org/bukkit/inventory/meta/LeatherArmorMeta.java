// Stand-in for the Bukkit API (org.bukkit.inventory.meta.LeatherArmorMeta), written for this project's tests; not the real server.
package org.bukkit.inventory.meta;

import org.bukkit.Color;

public interface LeatherArmorMeta extends ItemMeta {

    void setColor(Color color);
}
