/*
 * Runs as a one-shot scheduled switch. If hdm_batchregbill has any row, it disables the schedule
 * in SCHEDULE_IDS at once. Otherwise it enables the update-and-new import template and disables
 * the schedule only when that succeeds without validation errors, so a failed enable is retried on
 * the next run. Any exception is logged as a warning and the run ends normally.
 */
package kd.hr.hdm.business.schedule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hies.api.HRImExptTemplateServiceHelper;

/**
 * 批量登记定时任务: 批量登记单无数据时启用更新新增导入模板，之后禁用本定时任务
 */
public class BatchRegSwitchTask extends AbstractTask {
    private final static Log LOGGER = LogFactory.getLog(BatchRegSwitchTask.class);
    private final static List<String> SCHEDULE_IDS = Collections.singletonList("4RNTBSWZU4QB");


    @Override
    public void execute(RequestContext requestContext, Map<String, Object> paramsMap)
        throws KDException {
        LOGGER.info("###BatchRegSwitchTask begin");

        // 查询批量登记单表
        try {
            HRBaseServiceHelper batchregbillService = new HRBaseServiceHelper("hdm_batchregbill");
            // "1=1" matches every row, so isExists is true exactly when the table is not empty.
            QFilter eqQFilter = QFilter.of("1=1", new Object[0]);
            boolean exists = batchregbillService.isExists(eqQFilter);
            if(exists){
                // 已有数据，直接禁用批量登记定时任务
                boolean disableSchedule = ScheduleServiceHelper.disableSchedule(SCHEDULE_IDS);
                LOGGER.info("###BatchRegSwitchTask disableSchedule={}", disableSchedule);
                // This return skips the end log line.
                return;
            } else {
                // 没有数据就启用更新新增导入模板
                List<String> tplNumbers = new ArrayList<>(1);
                tplNumbers.add("hdm_batchregbill_updateandnew_impttpl");
                OperationResult operationResult = HRImExptTemplateServiceHelper.enableEntryTemplate(tplNumbers);
                // All four conditions must hold. A null result, a failed result, or a missing
                // validate result keeps the schedule enabled for another attempt.
                if(operationResult != null && operationResult.isSuccess() && !HRObjectUtils.isEmpty(operationResult.getValidateResult())
                        && HRCollUtil.isEmpty(operationResult.getValidateResult().getValidateErrors())){
                    // 没有启用报错，就禁用批量登记定时任务
                    boolean disableSchedule = ScheduleServiceHelper.disableSchedule(SCHEDULE_IDS);
                    LOGGER.info("###BatchRegSwitchTask disableSchedule={}", disableSchedule);
                }
            }
        } catch (Exception ex){
            LOGGER.warn("BatchRegSwitchTask query error", ex);
        }
        LOGGER.info("###BatchRegSwitchTask end");
    }


}
