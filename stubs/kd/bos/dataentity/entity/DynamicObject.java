// Stand-in for the host platform: a map-backed business object with dotted paths, x_id reads and references set from plain ids.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.annotation.JSONField;

import kd.bos.dataentity.exception.ORMDesignException;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObject {

    private final DynamicObjectType type;

    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    @JSONField(serialize = false)
    public DynamicObjectType getDataEntityType() {
        return type;
    }

    /**
     * 属性值本身（存储复制与 JSON 输出使用；序列化时展开为普通 JSON 对象）。
     */
    @JSONField(unwrapped = true)
    public Map<String, Object> getDataMap() {
        return values;
    }

    @JSONField(serialize = false)
    public Object getPkValue() {
        return values.get("id");
    }

    public Object get(String prop) {
        int dot = prop.indexOf('.');
        if (dot < 0) {
            return getLocal(prop);
        }
        String head = prop.substring(0, dot);
        Object value = getLocal(head);
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            value = idOnly(head, value);
        }
        if (!(value instanceof DynamicObject)) {
            throw new ORMDesignException("property path " + prop + " passes through a non-object value of " + typeName());
        }
        return ((DynamicObject) value).get(prop.substring(dot + 1));
    }

    private Object getLocal(String name) {
        if (values.containsKey(name)) {
            return values.get(name);
        }
        if (name.endsWith("_id") && name.length() > 3) {
            Object ref = values.get(name.substring(0, name.length() - 3));
            return ref instanceof DynamicObject ? ((DynamicObject) ref).getPkValue() : ref;
        }
        return null;
    }

    /**
     * Properties are not checked against the type here: any name can be set, and an unknown name
     * reads as null, whereas the platform's DynamicObject only accepts properties its type
     * declares.
     */
    public void set(String prop, Object value) {
        // "x_id" 赋值即把引用 x 设为该 id
        if (!values.containsKey(prop) && prop.endsWith("_id") && prop.length() > 3) {
            values.put(prop.substring(0, prop.length() - 3), value);
            return;
        }
        values.put(prop, value);
    }

    public boolean containsProperty(String prop) {
        return values.containsKey(prop)
                || (prop.endsWith("_id") && prop.length() > 3 && values.containsKey(prop.substring(0, prop.length() - 3)));
    }

    public long getLong(String prop) {
        return toLong(get(prop));
    }

    public String getString(String prop) {
        Object value = get(prop);
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        return value == null ? null : String.valueOf(value);
    }

    public Date getDate(String prop) {
        Object value = get(prop);
        if (value == null || value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        String text = value.toString().trim();
        if (text.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            throw new ClassCastException(prop + " is not a date: " + text);
        }
    }

    public boolean getBoolean(String prop) {
        Object value = get(prop);
        if (value == null) {
            return false;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue() != 0L;
        }
        String text = value.toString().trim();
        return "true".equalsIgnoreCase(text) || "1".equals(text);
    }

    public BigDecimal getBigDecimal(String prop) {
        Object value = get(prop);
        if (value == null || value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        return new BigDecimal(value.toString().trim());
    }

    public DynamicObject getDynamicObject(String prop) {
        Object value = get(prop);
        if (value instanceof Number) {
            int dot = prop.lastIndexOf('.');
            return idOnly(prop.substring(dot + 1), value);
        }
        return (DynamicObject) value;
    }

    public DynamicObjectCollection getDynamicObjectCollection(String prop) {
        return (DynamicObjectCollection) get(prop);
    }

    private static DynamicObject idOnly(String name, Object id) {
        DynamicObject ref = new DynamicObject(new DynamicObjectType(name));
        ref.values.put("id", ((Number) id).longValue());
        return ref;
    }

    private static long toLong(Object value) {
        if (value == null) {
            return 0L;
        }
        if (value instanceof DynamicObject) {
            return toLong(((DynamicObject) value).getPkValue());
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        String text = value.toString().trim();
        return text.isEmpty() ? 0L : Long.parseLong(text);
    }

    private String typeName() {
        return type == null ? null : type.getName();
    }

    @Override
    public String toString() {
        return typeName() + values;
    }
}
