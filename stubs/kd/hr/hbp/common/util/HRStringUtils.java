// Stand-in for the host platform: string checks; equals compares two values by their text.
package kd.hr.hbp.common.util;

public final class HRStringUtils {

    private HRStringUtils() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean equals(Object a, Object b) {
        return a == null || b == null ? a == b : a.toString().equals(b.toString());
    }
}
