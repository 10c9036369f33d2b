// Stand-in for the host platform: the position app; finds or creates dark positions (hbpm_positionhr) and dark standard positions (hbpm_stposition) with fields boid, adminorg, job, stposition, isdark, enable, bsed, bsled, checking jobs in hbjm_jobhr, and answers the position / standard-position version valid on a date.
package kd.bos.stub.remote.hbpm;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;
import kd.bos.stub.remote.hbjm.IHBJMJobService;

public final class IHBPMPositionService {

    private static final String POSITION = "hbpm_positionhr";
    private static final String STPOSITION = "hbpm_stposition";
    private static final String JOB = "hbjm_jobhr";

    private IHBPMPositionService() {
    }

    /**
     * 按职务取或建暗标准岗位及其下的暗岗位。请求每项 org、job（职务boid）、effect、user；
     * 应答 {"code":200, "data":[{isSuccess, user, org, job, standardposition, position}]}。
     */
    public static Map<String, Object> addDarkPositionByJob(List<Map<String, Object>> reqs) {
        List<Map<String, Object>> data = new ArrayList<>(reqs.size());
        for (Map<String, Object> req : reqs) {
            Long job = (Long) req.get("job");
            Map<String, Object> row;
            if (Store.query(JOB, new QFilter("boid", "=", job)).length == 0) {
                row = answerRow(req);
                row.put("isSuccess", Boolean.FALSE);
                row.put("errMsg", "job not found: " + job);
            } else {
                DynamicObject std = darkRow(STPOSITION, (Long) req.get("org"), "job", job, null, (Date) req.get("effect"));
                row = darkPosition(req, std.getLong("boid"));
            }
            row.put("job", job);
            data.add(row);
        }
        return success(data);
    }

    /**
     * 按标准岗位取或建暗岗位。请求每项 org、standardposition（标准岗位boid）、effect、user；
     * 应答 {"code":200, "data":[{isSuccess, user, org, standardposition, position}]}。
     */
    public static Map<String, Object> addDarkPosition(List<Map<String, Object>> reqs) {
        List<Map<String, Object>> data = new ArrayList<>(reqs.size());
        for (Map<String, Object> req : reqs) {
            data.add(darkPosition(req, (Long) req.get("standardposition")));
        }
        return success(data);
    }

    /** 岗位在该日有效的版本：{"data": {"hisdata": [{id, boid, job}]}}。 */
    public static Map<String, Object> queryPositionHis(List<Long> positionBoIds, Date date) {
        Map<String, Object> data = new HashMap<>(2);
        data.put("hisdata", versions(POSITION, positionBoIds, date, "job"));
        Map<String, Object> result = new HashMap<>(2);
        result.put("data", data);
        return result;
    }

    /** 标准岗位在该日有效的版本：{"data": [{id, boid, job.id}]}；一个也没有时不含data。 */
    public static Map<String, Object> queryStdPositionHis(List<Long> stdPositionBoIds, Date date) {
        List<Map<String, Object>> data = versions(STPOSITION, stdPositionBoIds, date, "job.id");
        Map<String, Object> result = new HashMap<>(2);
        if (!data.isEmpty()) {
            result.put("data", data);
        }
        return result;
    }

    /** 各boid在该日有效的版本 {id, boid, jobKey: 职务id}，无有效版本的不出现。 */
    private static List<Map<String, Object>> versions(String entity, List<Long> boIds, Date date, String jobKey) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Long boId : boIds) {
            DynamicObject version = IHBJMJobService.versionOn(entity, boId, date);
            if (version != null) {
                Map<String, Object> row = new HashMap<>(4);
                row.put("id", version.getLong("id"));
                row.put("boid", boId);
                row.put(jobKey, version.getLong("job.id"));
                list.add(row);
            }
        }
        return list;
    }

    /** 标准岗位下的暗岗位（没有时新建，带标准岗位的职务）：{isSuccess, user, org, standardposition, position}。 */
    private static Map<String, Object> darkPosition(Map<String, Object> req, Long stdBoId) {
        Map<String, Object> row = answerRow(req);
        row.put("standardposition", stdBoId);
        DynamicObject[] stds = Store.query(STPOSITION, new QFilter("boid", "=", stdBoId));
        if (stds.length == 0) {
            row.put("isSuccess", Boolean.FALSE);
            row.put("errMsg", "standard position not found: " + stdBoId);
        } else {
            long job = stds[0].getLong("job.id");
            DynamicObject pos = darkRow(POSITION, (Long) req.get("org"), "stposition", stdBoId, job == 0L ? null : job,
                    (Date) req.get("effect"));
            row.put("position", pos.getLong("boid"));
        }
        return row;
    }

    private static Map<String, Object> answerRow(Map<String, Object> req) {
        Map<String, Object> row = new HashMap<>(8);
        row.put("isSuccess", Boolean.TRUE);
        row.put("user", req.get("user"));
        row.put("org", req.get("org"));
        return row;
    }

    private static Map<String, Object> success(List<Map<String, Object>> data) {
        Map<String, Object> result = new HashMap<>(4);
        result.put("code", 200);
        result.put("ErrMsg", "");
        result.put("data", data);
        return result;
    }

    /** 组织下按 keyField=keyValue 已有的暗（标准）岗位，没有时新建一个（boid 即 id），自 effect 起有效。 */
    private static DynamicObject darkRow(String entity, Long org, String keyField, Long keyValue, Long job, Date effect) {
        for (DynamicObject row : Store.query(entity, new QFilter("adminorg", "=", org), new QFilter(keyField, "=", keyValue))) {
            if (row.getBoolean("isdark")) {
                return row;
            }
        }
        DynamicObject row = new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
        long id = ORM.create().genLongId(entity);
        row.set("id", id);
        row.set("boid", id);
        row.set("adminorg", org);
        row.set(keyField, keyValue);
        if (job != null) {
            row.set("job", job);
        }
        row.set("isdark", Boolean.TRUE);
        row.set("enable", "1");
        row.set("bsed", effect);
        row.set("bsled", new GregorianCalendar(2999, 11, 31).getTime());
        Store.save(row);
        return row;
    }
}
