// Stand-in for the Bukkit API (org.bukkit.block.Banner), written for this project's tests; not the real server.
package org.bukkit.block;

import org.bukkit.DyeColor;
import org.bukkit.block.banner.Pattern;

public interface Banner extends BlockState {

    void setBaseColor(DyeColor color);

    void addPattern(Pattern pattern);
}
