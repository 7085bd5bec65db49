// Stand-in for the Bukkit API (org.bukkit.inventory.meta.BannerMeta), written for this project's tests; not the real server.
package org.bukkit.inventory.meta;

import org.bukkit.DyeColor;
import org.bukkit.block.banner.Pattern;

public interface BannerMeta extends ItemMeta {

    @Deprecated
    void setBaseColor(DyeColor color);

    void addPattern(Pattern pattern);
}
