// Stand-in for the host platform: runs the registered customer plug-ins of an extension point, or the default when none is registered.
package kd.bos.extplugin;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import kd.hr.hbp.business.service.diff.HRPlugInProxyFactory;

public class PluginProxy<T> {

    private final T defaultImpl;

    private final Class<T> type;

    private final String extPointName;

    private PluginProxy(T defaultImpl, Class<T> type, String extPointName) {
        this.defaultImpl = defaultImpl;
        this.type = type;
        this.extPointName = extPointName;
    }

    public static <T> PluginProxy<T> create(T defaultImpl, Class<T> type, String extPointName, Object filter) {
        return new PluginProxy<>(defaultImpl, type, extPointName);
    }

    /** 有注册插件时逐个调用（插件登记在 HRPlugInProxyFactory），否则调用默认实现。 */
    public <R> List<R> callReplaceIfPresent(Function<T, R> fn) {
        List<R> results = HRPlugInProxyFactory.create(null, type, extPointName, null).callReplace(fn);
        return results.isEmpty() ? Collections.singletonList(fn.apply(defaultImpl)) : results;
    }
}
