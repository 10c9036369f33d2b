// Stand-in for the host platform: the work-role service of hrpi; for each {adminorg, workrole} asked, the holders from hrpi_workrolerel rows (adminorg, workrole, person, datastatus not "0"), keyed by the org id.
package kd.bos.stub.remote.hrpi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;

public final class IHRPIWorkRoleService {

    private IHRPIWorkRoleService() {
    }

    public static Map<Long, List<Map<String, Object>>> listSuperior(List<Map<String, Object>> orgAndRoleIds) {
        Map<Long, List<Map<String, Object>>> result = new HashMap<>();
        for (Map<String, Object> orgAndRole : orgAndRoleIds) {
            Object orgId = orgAndRole.get("adminorg");
            List<Map<String, Object>> list = result.computeIfAbsent(((Number) orgId).longValue(), k -> new ArrayList<>());
            for (DynamicObject row : Store.query("hrpi_workrolerel", new QFilter("adminorg", "=", orgId),
                    new QFilter("workrole", "=", orgAndRole.get("workrole")))) {
                if ("0".equals(row.getString("datastatus"))) {
                    continue;
                }
                Map<String, Object> map = new LinkedHashMap<>();
                map.put("id", row.getLong("id"));
                map.put("person.id", row.getLong("person.id"));
                map.put("adminorg.id", row.getLong("adminorg.id"));
                map.put("workrole.id", row.getLong("workrole.id"));
                list.add(map);
            }
        }
        return result;
    }
}
