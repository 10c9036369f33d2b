/*
 * Writes regularisation trace rows (hdm_regtrace): one per employee, with its person, the trace
 * type, the operating user and the time.
 */
package kd.hr.hdm.business.reg;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 转正跟踪记录
 */
public class RegTraceServiceHelper {

    private static final HRBaseServiceHelper TRACE_SERVICE_HELPER = new HRBaseServiceHelper("hdm_regtrace");

    private RegTraceServiceHelper() {
    }

    /**
     * 批量写入转正跟踪记录
     *
     * @param employeeIds    员工id
     * @param personIds      人员id，与员工id一一对应
     * @param operatorUserId 操作人
     * @param traceType      跟踪类型
     */
    public static void logBatchRegular(List<Long> employeeIds, List<Long> personIds, long operatorUserId, String traceType) {
        Date now = new Date();
        DynamicObject[] traces = new DynamicObject[employeeIds.size()];
        for (int i = 0; i < traces.length; i++) {
            DynamicObject trace = TRACE_SERVICE_HELPER.generateEmptyDynamicObject();
            trace.set("bemployee", employeeIds.get(i));
            trace.set("person", personIds.get(i));
            trace.set("tracetype", traceType);
            trace.set("operator", operatorUserId);
            trace.set("tracetime", now);
            traces[i] = trace;
        }
        TRACE_SERVICE_HELPER.save(traces);
    }
}
