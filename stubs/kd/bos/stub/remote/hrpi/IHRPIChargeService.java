// Stand-in for the host platform: the charge-person service of hrpi; reads hrpi_chargeperson rows (id, adminorg, person, changesource, depemp, datastatus, startdate, enddate).
package kd.bos.stub.remote.hrpi;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;

public final class IHRPIChargeService {

    private IHRPIChargeService() {
    }

    /** Org id -> its charge records valid on the date (no start date or not after it, no end date or not before it). */
    public static Map<Long, List<Map<String, Object>>> queryChargePersonByOrgId(List<Long> orgIds, Date date) {
        Map<Long, List<Map<String, Object>>> result = new HashMap<>();
        for (Long orgId : orgIds) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (DynamicObject row : Store.query("hrpi_chargeperson", new QFilter("adminorg", "=", orgId))) {
                if (!validOn(row, date)) {
                    continue;
                }
                Map<String, Object> map = new LinkedHashMap<>();
                map.put("id", row.getLong("id"));
                map.put("adminorg", row.getLong("adminorg.id"));
                map.put("person", row.getLong("person.id"));
                map.put("changesource.id", row.getLong("changesource.id"));
                map.put("depemp", row.getLong("depemp.id"));
                map.put("datastatus", row.getString("datastatus"));
                list.add(map);
            }
            result.put(orgId, list);
        }
        return result;
    }

    /**
     * Main charge persons of the orgs: hrpi_chargeperson rows (adminorg, person, startdate, enddate, datastatus) valid
     * today and not disabled (datastatus "0"), each as {id, adminorg, person}.
     */
    public static List<Map<String, Object>> listMainChargeByOrg(List<Long> orgIds) {
        List<Map<String, Object>> list = new ArrayList<>();
        Date today = new Date();
        for (DynamicObject row : Store.query("hrpi_chargeperson", new QFilter("adminorg", "in", orgIds))) {
            if (!validOn(row, today) || "0".equals(row.getString("datastatus"))) {
                continue;
            }
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("id", row.getLong("id"));
            map.put("adminorg", row.getLong("adminorg.id"));
            map.put("person", row.getLong("person.id"));
            list.add(map);
        }
        return list;
    }

    private static boolean validOn(DynamicObject row, Date date) {
        Date start = row.getDate("startdate");
        Date end = row.getDate("enddate");
        return (start == null || !start.after(date)) && (end == null || !end.before(date));
    }

    /** Superiors by org: the org's main charge persons (as listMainChargeByOrg), keyed by org id, each with "person.id". */
    public static Map<Long, List<Map<String, Object>>> listSuperiorByOrg(List<Long> orgIds) {
        Map<Long, List<Map<String, Object>>> result = new HashMap<>();
        for (Map<String, Object> charge : listMainChargeByOrg(orgIds)) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("id", charge.get("id"));
            map.put("person.id", charge.get("person"));
            result.computeIfAbsent((Long) charge.get("adminorg"), k -> new ArrayList<>()).add(map);
        }
        return result;
    }
}
