// Stand-in for the host platform: date formatting.
package kd.bos.login.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /** 日期（或毫秒数）按格式输出；null 得 null。 */
    public static String formatDate(Object date, String pattern) {
        if (date == null) {
            return null;
        }
        Date value = date instanceof Number ? new Date(((Number) date).longValue()) : (Date) date;
        return new SimpleDateFormat(pattern).format(value);
    }
}
