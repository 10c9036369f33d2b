// Stand-in for the host platform: turns a store row into the map form remote services answer with (a reference x becomes key "x_id" holding its id).
package kd.bos.stub.remote;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public final class RowMaps {

    private RowMaps() {
    }

    public static Map<String, Object> toMap(DynamicObject row) {
        Map<String, Object> map = new LinkedHashMap<>();
        row.getDataMap().forEach((k, v) -> {
            if (v instanceof DynamicObject) {
                Object id = ((DynamicObject) v).getPkValue();
                map.put(k + "_id", id instanceof Number ? Long.valueOf(((Number) id).longValue()) : id);
            } else if (!(v instanceof Collection)) {
                map.put(k, v);
            }
        });
        return map;
    }
}
