// Stand-in for the Bukkit API (org.bukkit.block.banner.Pattern), written for this project's tests; not the real server.
package org.bukkit.block.banner;

import java.util.Objects;

import org.bukkit.DyeColor;

/**
 * No getColor or getPattern, unlike Bukkit's Pattern.
 */
public class Pattern {
    private final DyeColor color;
    private final PatternType pattern;

    public Pattern(DyeColor color, PatternType pattern) {
        this.color = color;
        this.pattern = pattern;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Pattern && ((Pattern) o).color == color && ((Pattern) o).pattern == pattern;
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, pattern);
    }
}
