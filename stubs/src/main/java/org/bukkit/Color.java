// Stand-in for the Bukkit API (org.bukkit.Color), written for this project's tests; not the real server.
package org.bukkit;

/**
 * Only building from RGB and asRGB exist in this stub; Bukkit's Color also has getters such as
 * getRed and constants such as WHITE.
 */
public final class Color {
    private final int red;
    private final int green;
    private final int blue;

    private Color(int red, int green, int blue) {
        check(red, "Red");
        check(green, "Green");
        check(blue, "Blue");
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    private static void check(int value, String part) {
        if (value < 0 || value > 255) {
            throw new IllegalArgumentException(part + " is not between 0-255: " + value);
        }
    }

    public static Color fromRGB(int red, int green, int blue) {
        return new Color(red, green, blue);
    }

    public static Color fromRGB(int rgb) {
        if ((rgb >> 24) != 0) {
            throw new IllegalArgumentException("Extraneous data in: " + rgb);
        }
        return new Color(rgb >> 16 & 0xFF, rgb >> 8 & 0xFF, rgb & 0xFF);
    }

    public int asRGB() {
        return red << 16 | green << 8 | blue;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Color && ((Color) o).asRGB() == asRGB();
    }

    @Override
    public int hashCode() {
        return asRGB() ^ Color.class.hashCode();
    }
}
