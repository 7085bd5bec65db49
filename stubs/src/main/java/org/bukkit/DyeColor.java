// Stand-in for the Bukkit API (org.bukkit.DyeColor), written for this project's tests; not the real server.
package org.bukkit;

/**
 * Only two of the sixteen dye colours.
 */
public enum DyeColor {
    WHITE(0xF0F0F0),
    BLACK(0x1E1B1B);

    private final Color fireworkColor;

    DyeColor(int fireworkColor) {
        this.fireworkColor = Color.fromRGB(fireworkColor);
    }

    public Color getFireworkColor() {
        return fireworkColor;
    }
}
