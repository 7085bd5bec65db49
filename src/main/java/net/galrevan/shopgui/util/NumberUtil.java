package net.galrevan.shopgui.util;

public class NumberUtil {
    public static boolean isPositiveDouble(String value) {
        double doubleValue = 0;
        try {
            doubleValue = Double.valueOf(value);
        } catch (NumberFormatException e) {
            return false;
        }
        // Zero, negatives, unparsable text, "NaN" and "Infinity" all return false.
        if (doubleValue > 0 && !Double.isInfinite(doubleValue)) {
            return true;
        }
        return false;
    }
}
