// Stand-in for the host platform: the headcount query service of haos; reads haos_staffdimension rows (billentity, mapfield, ...) and haos_staff rows (adminorg, staffnum, usenum).
package kd.bos.stub.remote.haos;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;
import kd.bos.stub.remote.RowMaps;
import kd.hr.hbp.common.model.org.staff.StaffQueryInParam;
import kd.hr.hbp.common.model.org.staff.StaffQueryOutParamMap;
import kd.hr.hbp.common.model.org.staff.StaffResponse;

public final class IHAOSStaffService {

    private IHAOSStaffService() {
    }

    /** The headcount dimensions configured for a bill entity, each row as a map of texts (mapfield: a bill property; a row without one fails the query). */
    public static StaffResponse<List<Map<String, String>>> queryStaffDynamicdimension(String billEntity) {
        List<Map<String, String>> list = new ArrayList<>();
        for (DynamicObject row : Store.query("haos_staffdimension", new QFilter("billentity", "=", billEntity))) {
            Map<String, String> map = new LinkedHashMap<>();
            RowMaps.toMap(row).forEach((k, v) -> map.put(k, v == null ? null : String.valueOf(v)));
            if (map.get("mapfield") == null) {
                return StaffResponse.fail("编制维度" + row.getPkValue() + "未设置单据字段");
            }
            list.add(map);
        }
        return StaffResponse.success(list);
    }

    /** Per organisation asked: staffNum and useNum summed over its haos_staff rows, remainNum, and whether the bill occupies. */
    public static StaffResponse<StaffQueryOutParamMap> getStaffUseInfoDetail(List<StaffQueryInParam> params) {
        StaffQueryOutParamMap out = new StaffQueryOutParamMap();
        for (StaffQueryInParam param : params) {
            long staffNum = 0L;
            long useNum = 0L;
            for (DynamicObject row : Store.query("haos_staff", new QFilter("adminorg", "=", param.getOrgId()))) {
                staffNum += row.getLong("staffnum");
                useNum += row.getLong("usenum");
            }
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("orgId", param.getOrgId());
            detail.put("staffNum", staffNum);
            detail.put("useNum", useNum);
            detail.put("remainNum", staffNum - useNum);
            detail.put("occupyStaff", !Boolean.FALSE.equals(param.getOther().get("isOccupyStaff")));
            out.put(param.getOrgId(), detail);
        }
        return StaffResponse.success(out);
    }
}
