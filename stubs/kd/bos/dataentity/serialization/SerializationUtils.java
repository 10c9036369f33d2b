// Stand-in for the host platform: object serialization as JSON (and Base64 of that JSON).
package kd.bos.dataentity.serialization;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import com.alibaba.fastjson.JSON;

public class SerializationUtils {

    public static String toJsonString(Object value) {
        return JSON.toJSONString(value);
    }

    /** UTF-8 JSON 文本的 Base64 编码。 */
    public static String serializeToBase64(Object value) {
        return Base64.getEncoder().encodeToString(toJsonString(value).getBytes(StandardCharsets.UTF_8));
    }
}
