// Stand-in for the host platform: calls a function once on every plug-in registered for an extension point and returns the results.
package kd.hr.hbp.business.service.diff;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class HRPluginProxy<T> {

    private final Class<T> type;

    private final String extPointName;

    public HRPluginProxy(Class<T> type, String extPointName) {
        this.type = type;
        this.extPointName = extPointName;
    }

    public <R> List<R> callReplace(Function<T, R> fn) {
        List<R> results = new ArrayList<>();
        for (Object plugin : HRPlugInProxyFactory.getPlugins(extPointName)) {
            results.add(fn.apply(type.cast(plugin)));
        }
        return results;
    }
}
