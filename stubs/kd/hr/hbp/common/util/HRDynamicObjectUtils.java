// Stand-in for the host platform: copies every property value of one business object onto another (deep copies).
package kd.hr.hbp.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.stub.Store;

public final class HRDynamicObjectUtils {

    private HRDynamicObjectUtils() {
    }

    public static void copy(DynamicObject source, DynamicObject target) {
        source.getDataMap().forEach((k, v) -> target.getDataMap().put(k, Store.copy(v)));
    }
}
