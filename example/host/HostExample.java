// The host's part, and no more: seeds the stand-in store from a JSON file, runs one start the way the host calls it,
// and prints the store's rows and the journal as JSON.
package host;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.mq.MessageConsumer;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.stub.Journal;
import kd.bos.stub.Store;
import kd.bos.threads.ThreadPools;

/**
 * 用法: HostExample &lt;data.json&gt; task &lt;class&gt; | HostExample &lt;data.json&gt; mq &lt;class&gt; &lt;message-file&gt;
 */
public class HostExample {

    public static void main(String[] args) throws Exception {
        // The task mode needs the data file, the mode word and a class name; the mq mode also
        // needs a fourth argument, the file the message body is read from.
        if (args.length < 3 || ("mq".equals(args[1]) && args.length < 4)) {
            System.err.println("usage: <data.json> task <class> | <data.json> mq <class> <message-file>");
            // Exit status 2 ends the run before anything is seeded or instantiated.
            System.exit(2);
        }
        // The rows are seeded before the start class is created, so its constructor and its run
        // already find them in the store.
        seed(read(args[0]));
        // One fixed context (user 1, tenant "example", a fixed trace id) is built, passed to the
        // task and installed with RequestContext.set before the start class is created.
        RequestContext context = new RequestContext();
        context.setCurrUserId(1L);
        context.setTenantId("example");
        context.setTraceId("example-trace");
        RequestContext.set(context);
        // The class needs a declared no-argument constructor; in task mode it must extend
        // AbstractTask and otherwise implement MessageConsumer, or the cast below throws
        // ClassCastException.
        Object start = Class.forName(args[2]).getDeclaredConstructor().newInstance();
        // A task gets the context and an empty parameter map; a consumer gets the file's text, the
        // fixed id "example-message", false and an acknowledger that journals "mq.ack" with the id
        // it is given.
        if ("task".equals(args[1])) {
            ((AbstractTask) start).execute(context, new HashMap<>());
        } else {
            ((MessageConsumer) start).onMessage(read(args[3]), "example-message", false,
                messageId -> Journal.record("mq.ack", "messageId", messageId));
        }
        // work handed to the host's thread pools finishes before the store is printed
        ThreadPools.awaitIdle(30000L);
        // Insertion order puts "store" before "journal" in the printed JSON.
        Map<String, Object> out = new LinkedHashMap<>();
        Map<String, Object> store = new LinkedHashMap<>();
        // Each entity that Store.entities() lists is printed with all the rows Store.query returns
        // for it.
        for (String entity : Store.entities()) {
            store.put(entity, Store.query(entity));
        }
        out.put("store", store);
        out.put("journal", Journal.entries());
        // PrettyFormat indents the output, and WriteDateUseDateFormat writes Date values as
        // formatted text instead of millisecond numbers.
        System.out.println(JSON.toJSONString(out, SerializerFeature.PrettyFormat, SerializerFeature.WriteDateUseDateFormat));
    }

    /**
     * The whole file is read at once and decoded as UTF-8.
     */
    private static String read(String file) throws Exception {
        return new String(Files.readAllBytes(Path.of(file)), StandardCharsets.UTF_8);
    }

    /** 数据文件: 实体编码 -> 行数组; 嵌套对象为引用, 对象数组为分录, yyyy-MM-dd 字符串为日期, 整数为 Long。 */
    private static void seed(String json) throws ParseException {
        // Each top-level value must be an array of JSON objects; the cast below fails on any other
        // element, and rows are saved in file order.
        JSONObject data = JSON.parseObject(json);
        for (String entity : data.keySet()) {
            for (Object row : data.getJSONArray(entity)) {
                Store.save(toObject(entity, (JSONObject) row));
            }
        }
    }

    /**
     * The type is named after the entity code for top-level rows, and after the field key for
     * nested objects and entries; every JSON field is set under its own name.
     */
    private static DynamicObject toObject(String entity, JSONObject row) throws ParseException {
        DynamicObject dy = new DynamicObject(new DynamicObjectType(entity));
        for (Map.Entry<String, Object> entry : row.entrySet()) {
            dy.set(entry.getKey(), toValue(entry.getKey(), entry.getValue()));
        }
        return dy;
    }

    /**
     * The checks run in order: object, array, whole number, date-shaped string, and anything else
     * is passed through.
     */
    private static Object toValue(String key, Object value) throws ParseException {
        if (value instanceof JSONObject) {
            return toObject(key, (JSONObject) value);
        }
        if (value instanceof JSONArray) {
            // An entry collection gets a type named after its field key and no parent; each
            // element must be a JSON object.
            DynamicObjectCollection entries = new DynamicObjectCollection(new DynamicObjectType(key), null);
            for (Object entry : (JSONArray) value) {
                entries.add(toObject(key, (JSONObject) entry));
            }
            return entries;
        }
        // Integers such as 42 become Long 42; decimals, which fastjson parses as BigDecimal, keep
        // that type.
        if (value instanceof Number && !(value instanceof java.math.BigDecimal)) {
            return ((Number) value).longValue();
        }
        // Only four-, two- and two-digit groups joined by hyphens are turned into a Date at local
        // midnight; other strings stay text, and because the format is lenient, out-of-range
        // months or days roll over instead of failing.
        if (value instanceof String && ((String) value).matches("\\d{4}-\\d{2}-\\d{2}")) {
            return new SimpleDateFormat("yyyy-MM-dd").parse((String) value);
        }
        // Booleans, null, BigDecimal and ordinary strings reach the stored row unchanged.
        return value;
    }
}
