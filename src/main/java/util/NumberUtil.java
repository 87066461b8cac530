/*
 * Lenient integer parsing and whitespace cleanup for text.
 */
package util;

public class NumberUtil {

    public static int parseInt(String text, int def) {
        // Null, " 12" with spaces, and values beyond int range all throw NumberFormatException and
        // give def.
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * 去掉首尾空白，中间连续空白合并为一个空格
     */
    public static String normalize(String text) {
        if (text == null) {
            return "";
        }
        // Example: "  a \t b " becomes "a b".
        return text.trim().replaceAll("\\s+", " ");
    }
}
