package net.galrevan.shopgui.util;

import org.bukkit.Color;

public class ColorUtils {

    /**
     * Reads "r,g,b" (e.g. "255,0,0") or a hex color (e.g. "#FF0000"). Null, empty or unreadable
     * values give null.
     */
    public static Color getColor(String colorString) {
        if (colorString == null || colorString.trim().isEmpty()) return null;

        colorString = colorString.trim();
        try {
            if (colorString.startsWith("#")) {
                // There is no short form: "#FFF" is read as 0x000FFF, a blue, not white.
                return Color.fromRGB(Integer.parseInt(colorString.substring(1), 16));
            }

            String[] split = colorString.split(",");
            // Two or four parts give null instead of throwing.
            if (split.length != 3) return null;

            return Color.fromRGB(Integer.parseInt(split[0].trim()), Integer.parseInt(split[1].trim()), Integer.parseInt(split[2].trim()));
        } catch (IllegalArgumentException e) {
            // NumberFormatException, or a component outside 0-255
            return null;
        }
    }
}
