// Stand-in for the Bukkit API (org.bukkit.inventory.meta.BannerMeta), written for this project's tests; not the real server.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.DyeColor;
import org.bukkit.block.banner.Pattern;

public interface BannerMeta extends ItemMeta {

    /** @deprecated the banner material carries the colour since 1.13. */
    @Deprecated
    DyeColor getBaseColor();

    @Deprecated
    void setBaseColor(DyeColor color);

    List<Pattern> getPatterns();

    void setPatterns(List<Pattern> patterns);

    void addPattern(Pattern pattern);

    int numberOfPatterns();
}
