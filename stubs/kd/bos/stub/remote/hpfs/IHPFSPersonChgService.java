// Stand-in for the host platform: the person-change service of hpfs; reads change actions (hpfs_chgaction: laborrelstatus, the labour status after the change, full row from hbss_laborrelstatus) and the register of change bills under way (hpfs_inprocessbill: depemp, billid, billno, billsource, level "error"/"warning") for the cross validation.
package kd.bos.stub.remote.hpfs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;

public final class IHPFSPersonChgService {

    private IHPFSPersonChgService() {
    }

    /** Action id -> its after-change labour status (one element, or empty when not set); unknown actions are left out. */
    public static Map<Long, List<DynamicObject>> getLaborRelStatusByActionIds(List<Long> actionIds) {
        Map<Long, List<DynamicObject>> result = new LinkedHashMap<>();
        for (Long actionId : actionIds) {
            DynamicObject action = Store.load("hpfs_chgaction", actionId);
            if (action == null) {
                continue;
            }
            DynamicObject status = action.getDynamicObject("laborrelstatus");
            if (status == null) {
                result.put(actionId, new ArrayList<>());
                continue;
            }
            DynamicObject stored = Store.load("hbss_laborrelstatus", status.getPkValue());
            result.put(actionId, new ArrayList<>(Collections.singletonList(stored != null ? stored : status)));
        }
        return result;
    }

    /**
     * For each bill ({billId, depEmpId, ...}): the other change bills under way on its dep-emp, as
     * {billId, billNo, billSource, level}; {success, data: depEmpId -> rows, errorMsg}.
     */
    public static Map<String, Object> crossValidateBatch(List<Map<String, Object>> bills) {
        Map<Long, List<Map<String, Object>>> data = new LinkedHashMap<>();
        for (Map<String, Object> bill : bills) {
            Long depEmpId = (Long) bill.get("depEmpId");
            List<Map<String, Object>> rows = data.computeIfAbsent(depEmpId, key -> new ArrayList<>());
            for (DynamicObject inProcess : Store.query("hpfs_inprocessbill", new QFilter("depemp", "=", depEmpId))) {
                long billId = inProcess.getLong("billid");
                if (billId == ((Long) bill.get("billId")).longValue()
                        || rows.stream().anyMatch(row -> Long.valueOf(billId).equals(row.get("billId")))) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("billId", billId);
                row.put("billNo", inProcess.getString("billno"));
                row.put("billSource", inProcess.getString("billsource"));
                String level = inProcess.getString("level");
                row.put("level", level == null ? "error" : level);
                rows.add(row);
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("success", Boolean.TRUE);
        result.put("data", data);
        result.put("errorMsg", null);
        return result;
    }
}
