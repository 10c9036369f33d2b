// Stand-in for the host platform: the registry of customer plug-ins by extension-point name (empty by default) and the factory of HRPluginProxy.
package kd.hr.hbp.business.service.diff;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HRPlugInProxyFactory {

    private static final Map<String, List<Object>> PLUGINS = new ConcurrentHashMap<>();

    private HRPlugInProxyFactory() {
    }

    public static void register(String extPointName, Object plugin) {
        PLUGINS.computeIfAbsent(extPointName, k -> new CopyOnWriteArrayList<>()).add(plugin);
    }

    public static void clear() {
        PLUGINS.clear();
    }

    /** The plug-ins registered under the name, in registration order. */
    static List<Object> getPlugins(String extPointName) {
        return PLUGINS.getOrDefault(extPointName, List.of());
    }

    public static <T> HRPluginProxy<T> create(Object context, Class<T> type, String extPointName, Object filter) {
        return new HRPluginProxy<>(type, extPointName);
    }
}
