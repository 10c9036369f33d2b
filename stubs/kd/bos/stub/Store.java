// Stand-in for the host platform: the one in-memory database, entity number -> rows by id, saved and read as copies.
package kd.bos.stub;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public final class Store {

    private static final Object LOCK = new Object();

    private static Map<String, Map<Object, DynamicObject>> tables = new LinkedHashMap<>();

    private Store() {
    }

    /** 满足全部条件的行（副本）；条件为空时返回全部行。 */
    public static DynamicObject[] query(String entity, QFilter... filters) {
        synchronized (LOCK) {
            List<DynamicObject> rows = new ArrayList<>();
            for (DynamicObject row : tables.getOrDefault(entity, Map.of()).values()) {
                if (matches(row, filters)) {
                    rows.add((DynamicObject) copy(row));
                }
            }
            return rows.toArray(new DynamicObject[0]);
        }
    }

    private static boolean matches(DynamicObject row, QFilter[] filters) {
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null && !filter.test(row)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static DynamicObject load(String entity, Object id) {
        synchronized (LOCK) {
            DynamicObject row = tables.getOrDefault(entity, Collections.emptyMap()).get(key(id));
            return row == null ? null : (DynamicObject) copy(row);
        }
    }

    /** 各对象按其自身实体类型保存；id 为 0 的对象及分录取得新 id（同时写回调用方对象）。 */
    public static void save(DynamicObject... objs) {
        synchronized (LOCK) {
            for (DynamicObject obj : objs) {
                if (obj == null) {
                    continue;
                }
                String entity = obj.getDataEntityType().getName();
                assignIds(obj, entity);
                tables.computeIfAbsent(entity, k -> new LinkedHashMap<>()).put(key(obj.getPkValue()), (DynamicObject) copy(obj));
            }
        }
    }

    private static void assignIds(DynamicObject obj, String entity) {
        if (key(obj.getPkValue()) == null) {
            obj.set("id", ORM.create().genLongId(entity));
        }
        for (Map.Entry<String, Object> e : obj.getDataMap().entrySet()) {
            if (e.getValue() instanceof DynamicObjectCollection) {
                for (DynamicObject entry : (DynamicObjectCollection) e.getValue()) {
                    assignIds(entry, entity + "." + e.getKey());
                }
            }
        }
    }

    public static void delete(String entity, Collection<?> ids) {
        synchronized (LOCK) {
            Map<Object, DynamicObject> rows = tables.get(entity);
            if (rows != null && ids != null) {
                ids.forEach(id -> rows.remove(key(id)));
            }
        }
    }

    public static List<String> entities() {
        synchronized (LOCK) {
            return new ArrayList<>(tables.keySet());
        }
    }

    public static void clear() {
        synchronized (LOCK) {
            tables = new LinkedHashMap<>();
        }
    }

    public static Object snapshot() {
        synchronized (LOCK) {
            return copyTables(tables);
        }
    }

    @SuppressWarnings("unchecked")
    public static void restore(Object snapshot) {
        synchronized (LOCK) {
            tables = copyTables((Map<String, Map<Object, DynamicObject>>) snapshot);
        }
    }

    private static Map<String, Map<Object, DynamicObject>> copyTables(Map<String, Map<Object, DynamicObject>> source) {
        Map<String, Map<Object, DynamicObject>> result = new LinkedHashMap<>();
        source.forEach((entity, rows) -> {
            Map<Object, DynamicObject> copied = new LinkedHashMap<>();
            rows.forEach((id, row) -> copied.put(id, (DynamicObject) copy(row)));
            result.put(entity, copied);
        });
        return result;
    }

    /** 行键：数值 id 统一为 Long；null、0 和空串视为无 id。 */
    private static Object key(Object id) {
        if (id instanceof DynamicObject) {
            id = ((DynamicObject) id).getPkValue();
        }
        if (id instanceof Number) {
            long value = ((Number) id).longValue();
            return value == 0L ? null : value;
        }
        if (id instanceof String) {
            String text = ((String) id).trim();
            if (text.isEmpty() || "0".equals(text)) {
                return null;
            }
            return text.matches("-?\\d+") ? Long.valueOf(text) : text;
        }
        return id;
    }

    /** 深复制：对象、集合、日期、列表与映射。 */
    @SuppressWarnings("unchecked")
    public static Object copy(Object value) {
        if (value instanceof DynamicObject) {
            DynamicObject source = (DynamicObject) value;
            DynamicObject target = new DynamicObject(source.getDataEntityType());
            source.getDataMap().forEach((k, v) -> target.getDataMap().put(k, copy(v)));
            return target;
        }
        if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection source = (DynamicObjectCollection) value;
            DynamicObjectType type = source.getDynamicObjectType();
            DynamicObjectCollection target = source instanceof MulBasedataDynamicObjectCollection
                    ? new MulBasedataDynamicObjectCollection(type, null) : new DynamicObjectCollection(type, null);
            source.forEach(row -> target.add((DynamicObject) copy(row)));
            return target;
        }
        if (value instanceof Date) {
            return ((Date) value).clone();
        }
        if (value instanceof List) {
            List<Object> target = new ArrayList<>();
            ((List<Object>) value).forEach(v -> target.add(copy(v)));
            return target;
        }
        if (value instanceof Map) {
            Map<Object, Object> target = new LinkedHashMap<>();
            ((Map<Object, Object>) value).forEach((k, v) -> target.put(k, copy(v)));
            return target;
        }
        return value;
    }
}
