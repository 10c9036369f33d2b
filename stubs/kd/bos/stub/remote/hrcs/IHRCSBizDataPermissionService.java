// Stand-in for the host platform: the hrcs data-permission service; matches the rows of an entity (by the given filters) against the user's data rules, rows of hrcs_userdatarule with fields user, app, entitynumber, permitem, field, value (a row passes when no rule applies or every applying rule's field equals its value).
package kd.bos.stub.remote.hrcs;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;

public final class IHRCSBizDataPermissionService {

    private static final String DATA_RULE = "hrcs_userdatarule";

    private IHRCSBizDataPermissionService() {
    }

    /** 返回 单据id -> 是否符合用户的数据规则。 */
    public static Map<Object, Boolean> matchDataRule(long userId, String appId, String entityNumber, String permItemId,
        QFilter[] filters, Object extParams) {
        DynamicObject[] rules = Store.query(DATA_RULE, new QFilter("user", "=", userId),
            new QFilter("app", "=", appId), new QFilter("entitynumber", "=", entityNumber),
            new QFilter("permitem", "=", permItemId));
        Map<Object, Boolean> result = new LinkedHashMap<>();
        for (DynamicObject row : Store.query(entityNumber, filters)) {
            boolean match = true;
            for (DynamicObject rule : rules) {
                String value = row.getString(rule.getString("field"));
                if (value == null || !value.equals(rule.getString("value"))) {
                    match = false;
                    break;
                }
            }
            result.put(row.getPkValue(), match);
        }
        return result;
    }
}
