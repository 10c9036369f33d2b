// Stand-in for the host platform: the generic person-data service of hrpi; saves / deletes the rows of every "hisDyns" collection of params "data" (any entity). A saved version (boid != id, iscurrentversion "1") makes the other current versions of its boid non-current (iscurrentversion "0").
package kd.bos.stub.remote.hrpi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;

public final class IHRPIPersonGenericService {

    private IHRPIPersonGenericService() {
    }

    public static Map<String, Object> saveBatch(Map<String, Object> params) {
        Object snapshot = Boolean.TRUE.equals(params.get("mustAllSuccess")) ? Store.snapshot() : null;
        List<Object> ids = new ArrayList<>();
        try {
            for (DynamicObject dy : rows(params)) {
                Store.save(dy);
                retireOtherVersions(dy);
                ids.add(dy.getPkValue());
            }
        } catch (RuntimeException e) {
            if (snapshot != null) {
                Store.restore(snapshot);
            }
            return result(false, e.getMessage(), ids, params);
        }
        return result(true, null, ids, params);
    }

    public static Map<String, Object> deleteBatch(Map<String, Object> params) {
        List<Object> ids = new ArrayList<>();
        for (DynamicObject dy : rows(params)) {
            Store.delete(dy.getDataEntityType().getName(), Collections.singletonList(dy.getPkValue()));
            ids.add(dy.getPkValue());
        }
        return result(true, null, ids, params);
    }

    @SuppressWarnings("unchecked")
    private static List<DynamicObject> rows(Map<String, Object> params) {
        List<DynamicObject> rows = new ArrayList<>();
        List<Map<String, Object>> data = (List<Map<String, Object>>) params.get("data");
        if (data != null) {
            data.forEach(item -> rows.addAll((Collection<DynamicObject>) item.get("hisDyns")));
        }
        return rows;
    }

    private static void retireOtherVersions(DynamicObject dy) {
        long boid = dy.getLong("boid");
        if (boid == 0L || boid == dy.getLong("id") || !"1".equals(dy.getString("iscurrentversion"))) {
            return;
        }
        String entity = dy.getDataEntityType().getName();
        for (DynamicObject other : Store.query(entity, new QFilter("boid", "=", boid), new QFilter("iscurrentversion", "=", "1"))) {
            if (other.getLong("id") != dy.getLong("id")) {
                other.set("iscurrentversion", "0");
                Store.save(other);
            }
        }
    }

    private static Map<String, Object> result(boolean success, String message, List<Object> ids, Map<String, Object> params) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("success", success);
        result.put("message", message);
        result.put("eventId", params.get("eventId"));
        result.put("data", ids);
        return result;
    }
}
