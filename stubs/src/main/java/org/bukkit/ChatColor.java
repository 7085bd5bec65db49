// Stand-in for the Bukkit API (org.bukkit.ChatColor), written for this project's tests; not the real server.
package org.bukkit;

import java.util.regex.Pattern;

/**
 * Only RED and YELLOW exist in this stub, unlike Bukkit's ChatColor, which has every colour and
 * format code, such as BLACK, BOLD and RESET.
 */
public enum ChatColor {
    RED('c'),
    YELLOW('e');

    public static final char COLOR_CHAR = '\u00A7';
    private static final Pattern STRIP_COLOR_PATTERN = Pattern.compile("(?i)" + COLOR_CHAR + "[0-9A-FK-ORX]");

    private final String toString;

    ChatColor(char code) {
        this.toString = new String(new char[] {COLOR_CHAR, code});
    }

    @Override
    public String toString() {
        return toString;
    }

    public static String stripColor(String input) {
        if (input == null) {
            return null;
        }
        return STRIP_COLOR_PATTERN.matcher(input).replaceAll("");
    }

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        char[] b = textToTranslate.toCharArray();
        for (int i = 0; i < b.length - 1; i++) {
            if (b[i] == altColorChar && "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx".indexOf(b[i + 1]) > -1) {
                b[i] = COLOR_CHAR;
                b[i + 1] = Character.toLowerCase(b[i + 1]);
            }
        }
        return new String(b);
    }
}
