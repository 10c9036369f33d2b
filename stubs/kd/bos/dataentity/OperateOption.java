// Stand-in for the host platform: the named string variables that go with an operation.
package kd.bos.dataentity;

import java.util.LinkedHashMap;
import java.util.Map;

public class OperateOption {

    private final Map<String, String> variables = new LinkedHashMap<>();

    public static OperateOption create() {
        return new OperateOption();
    }

    public void setVariableValue(String key, String value) {
        variables.put(key, value);
    }

    /** 变量存在时写入 out 并返回 true。 */
    public boolean tryGetVariableValue(String key, RefObject<String> out) {
        if (!variables.containsKey(key)) {
            return false;
        }
        out.setValue(variables.get(key));
        return true;
    }

    /** 全部变量（副本）。 */
    public Map<String, String> getVariables() {
        return new LinkedHashMap<>(variables);
    }
}
