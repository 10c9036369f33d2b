// Stand-in for the host platform: date formatting.
package kd.bos.login.utils;

import java.text.SimpleDateFormat;

public class DateUtils {

    /** 日期（或毫秒数）按格式输出；null 得 null。 */
    public static String formatDate(Object date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }
}
