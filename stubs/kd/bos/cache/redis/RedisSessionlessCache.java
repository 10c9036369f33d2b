// Stand-in for the host platform: a shared in-memory key-value cache whose entries expire.
package kd.bos.cache.redis;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Entries live only in this JVM's memory, not in a Redis server, so other processes never see
 * them.
 */
public class RedisSessionlessCache {

    /** 键 -> {值, 过期时刻毫秒}，所有实例共用（同一区域）。 */
    private static final Map<String, Object[]> ENTRIES = new ConcurrentHashMap<>();

    private final String region;

    public RedisSessionlessCache(String region) {
        this.region = region == null ? "" : region;
    }

    public void put(String key, String value, int timeout, TimeUnit unit) {
        ENTRIES.put(region + "/" + key, new Object[]{value, System.currentTimeMillis() + unit.toMillis(timeout)});
    }

    public String get(String key) {
        Object[] entry = ENTRIES.get(region + "/" + key);
        if (entry == null) {
            return null;
        }
        if ((Long) entry[1] <= System.currentTimeMillis()) {
            ENTRIES.remove(region + "/" + key, entry);
            return null;
        }
        return (String) entry[0];
    }
}
