// Stand-in for the Bukkit API (org.bukkit.inventory.meta.FireworkMeta), written for this project's tests; not the real server.
package org.bukkit.inventory.meta;

import org.bukkit.FireworkEffect;

public interface FireworkMeta extends ItemMeta {

    void addEffect(FireworkEffect effect);

    void setPower(int power);
}
