// Stand-in for the host platform: the job app's version lookup; reads hbjm_jobhr rows (id, boid, bsed, bsled) and answers the version of each job valid on a date.
package kd.bos.stub.remote.hbjm;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;
import kd.hr.hbp.common.util.HRDateTimeUtils;

public final class IHBJMJobService {

    private IHBJMJobService() {
    }

    /** 各职务boid在该日有效的版本：{"data": [{id（版本id，字符串）, boid}]}，无有效版本的职务不出现。 */
    public static Map<String, Object> queryJobHisInfo(List<Long> jobBoIds, Date date) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Long boId : jobBoIds) {
            DynamicObject version = versionOn("hbjm_jobhr", boId, date);
            if (version != null) {
                Map<String, Object> row = new HashMap<>(4);
                row.put("id", String.valueOf(version.getLong("id")));
                row.put("boid", boId);
                data.add(row);
            }
        }
        Map<String, Object> result = new HashMap<>(2);
        result.put("data", data);
        return result;
    }

    /** 实体中该boid在date当天有效（bsed ≤ 当天 ≤ bsled，空为不限）且开始日期最晚的版本，没有时为null。 */
    public static DynamicObject versionOn(String entity, Long boId, Date date) {
        DynamicObject best = null;
        for (DynamicObject row : Store.query(entity, new QFilter("boid", "=", boId))) {
            Date bsed = row.getDate("bsed");
            Date bsled = row.getDate("bsled");
            if ((bsed != null && HRDateTimeUtils.dayAfter(bsed, date)) || (bsled != null && HRDateTimeUtils.dayAfter(date, bsled))) {
                continue;
            }
            if (best == null || (bsed != null && (best.getDate("bsed") == null || bsed.after(best.getDate("bsed"))))) {
                best = row;
            }
        }
        return best;
    }
}
