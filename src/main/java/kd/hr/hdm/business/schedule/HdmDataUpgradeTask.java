/*
 * Runs once as an upgrade task that fills synresult on part-time apply bills from their
 * parttimestatus, then disables its own job and schedule. Bills with status "0" or "-1" get "0",
 * and status "1" gets "3". Bills with any other status are not loaded. Every loaded bill is
 * written back in one update.
 */
package kd.hr.hdm.business.schedule;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.ScheduleManager;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.service.ServiceFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HdmDataUpgradeTask extends AbstractTask {
    private static final Log LOG = LogFactory.getLog(HdmDataUpgradeTask.class);

    private static final String PARTTIMESTATUS = "parttimestatus";
    private static final String SYNRESULT = "synresult";

    private static final String STATUS_ZERO = "0";
    private static final String STATUS_ONE = "1";
    private static final String STATUS_MINUS_ONE = "-1";

    private static final String HDM_PARTTIMEAPPLYBILL = "hdm_parttimeapplybill";

    private static final String SELECT_PROPERTIES = "id,parttimestatus,synresult";

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> paramsMap) throws KDException
    {
        LOG.info("数据升级任务 开始执行:");
        // The upgrade runs before the disable calls. If it throws, the job and schedule stay
        // enabled and it can run again.
        executeUpgrade();

        //关闭计划任务和定时计划
        ScheduleManager scheduleManager = ServiceFactory.getService(ScheduleManager.class);
        scheduleManager.disableJob("4O998NMM50PX");
        scheduleManager.disableSchedule("4O99CTW755ZN");
    }

    private void executeUpgrade() {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(HDM_PARTTIMEAPPLYBILL);
        List<String> partTimeStatus = Arrays.asList(STATUS_ZERO, STATUS_ONE, STATUS_MINUS_ONE);
        QFilter filter = new QFilter(PARTTIMESTATUS, "in", partTimeStatus);
        // The filter restricts rows to the three statuses handled below, so every loaded row gets
        // a synresult.
        DynamicObject[] dys = helper.query(SELECT_PROPERTIES, filter.toArray());
        // A null query result skips the update.
        if (dys == null) return;
        Arrays.stream(dys).forEachOrdered(dy -> {
            if (STATUS_ZERO.equals(dy.getString(PARTTIMESTATUS))) {
                dy.set(SYNRESULT, "0");
            } else if (STATUS_ONE.equals(dy.getString(PARTTIMESTATUS))) {
                dy.set(SYNRESULT, "3");
            } else if (STATUS_MINUS_ONE.equals(dy.getString(PARTTIMESTATUS))) {
                dy.set(SYNRESULT, "0");
            }
        });
        // All loaded rows are saved in one call.
        helper.update(dys);
    }
}
