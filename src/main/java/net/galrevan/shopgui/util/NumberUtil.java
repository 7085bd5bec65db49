package net.galrevan.shopgui.util;

public class NumberUtil {
    public static boolean isPositiveDouble(String value) {
        double doubleValue = 0;
        try {
            doubleValue = Double.valueOf(value);
        } catch (NumberFormatException e) {
            return false;
        }
        // Zero, negatives, unparsable text and "NaN" all return false.
        if (doubleValue > 0) {
            return true;
        }
        return false;
    }
}
