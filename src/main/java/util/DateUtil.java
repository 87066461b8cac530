/*
 * Converts a Unix time in seconds, given as text, to a yyyy-MM-dd HH:mm string in the default
 * locale and time zone.
 */
package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * 秒级时间戳文本转为日期时间，无法解析时返回 ""
     */
    public static String formatTime(String seconds) {
        try {
            // Null, blank or non-numeric text throws here and ends in the empty string; " 60 "
            // becomes 60000 ms.
            long time = Long.parseLong(seconds.trim()) * 1000;
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
        } catch (Exception e) {
            return "";
        }
    }
}
