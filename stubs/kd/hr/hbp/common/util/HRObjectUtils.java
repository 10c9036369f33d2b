// Stand-in for the host platform: emptiness of any value (null, empty text, collection, map or array).
package kd.hr.hbp.common.util;

import kd.bos.dataentity.utils.ObjectUtils;

public final class HRObjectUtils {

    private HRObjectUtils() {
    }

    public static boolean isEmpty(Object value) {
        return ObjectUtils.isEmpty(value);
    }
}
