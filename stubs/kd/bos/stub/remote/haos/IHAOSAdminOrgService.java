// Stand-in for the host platform: the haos organisation service; answers the version of each administrative organisation valid on a date, from rows of haos_adminorghis with fields boid, longnumber, bsed, bsled.
package kd.bos.stub.remote.haos;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;

public final class IHAOSAdminOrgService {

    private static final String ADMIN_ORG_HIS = "haos_adminorghis";

    private IHAOSAdminOrgService() {
    }

    /** 返回 组织boid -> {id: 版本id, boid, longnumber}，只含在该日期有效的版本。 */
    public static Map<Long, Map<String, Object>> getAdminOrgVersions(List<Long> boIds, Date date) {
        Map<Long, Map<String, Object>> result = new HashMap<>();
        for (DynamicObject his : Store.query(ADMIN_ORG_HIS, new QFilter("boid", "in", boIds),
            new QFilter("bsed", "<=", date), new QFilter("bsled", ">=", date))) {
            Map<String, Object> version = new HashMap<>(4);
            version.put("id", his.getLong("id"));
            version.put("boid", his.getLong("boid"));
            version.put("longnumber", his.getString("longnumber"));
            result.put(his.getLong("boid"), version);
        }
        return result;
    }
}
