// Stand-in for the host platform: day arithmetic and day comparisons (by calendar day).
package kd.hr.hbp.common.util;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;

public final class HRDateTimeUtils {

    private HRDateTimeUtils() {
    }

    public static Date addDay(Date date, long days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, (int) days);
        return calendar.getTime();
    }

    /** True when the day of a is after the day of b. */
    public static boolean dayAfter(Date a, Date b) {
        return day(a).isAfter(day(b));
    }

    public static boolean dayEquals(Date a, Date b) {
        return day(a).isEqual(day(b));
    }

    private static LocalDate day(Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
