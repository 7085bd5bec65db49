// Stand-in for the Bukkit API (org.bukkit.inventory.meta.FireworkEffectMeta), written for this project's tests; not the real server.
package org.bukkit.inventory.meta;

import org.bukkit.FireworkEffect;

public interface FireworkEffectMeta extends ItemMeta {

    void setEffect(FireworkEffect effect);
}
