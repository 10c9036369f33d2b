/*
 * Checks of the scheduled effect run. The quit check asks the person service for the employee's
 * labour status and fails for an employee who has left. The cross check fails, with result level
 * "1", while another transfer bill of the same employee is still synchronizing its person change.
 */
package kd.hr.hdm.business.domain.transfer.service.impl;

import java.util.Collections;
import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.hr.hdm.business.domain.transfer.entity.DataDiv;
import kd.hr.hdm.business.domain.transfer.entity.ValidateContext;
import kd.hr.hdm.business.domain.transfer.repository.TransferBillRepository;
import kd.hr.hdm.business.domain.transfer.service.ITransferScheduleEffectValidatorService;
import kd.hr.hdm.business.domain.transfer.service.external.PersonExternalService;
import kd.hr.hdm.common.transfer.constants.TransferLabRelConstants;

/**
 * Both checks read the bill through DataDiv.getDynamicObject(); only the cross check writes to the
 * DataDiv's validation context, while the quit check reports only through its boolean result or an
 * exception.
 */
public class TransferScheduleEffectValidatorServiceImpl implements ITransferScheduleEffectValidatorService {

    @Override
    public Predicate<DataDiv> getQuitPredicate() {
        // The predicate does its lookup each time it is tested, so testing a list of bills makes
        // one person-service call per bill.
        return dataDiv -> {
            long employeeId = dataDiv.getDynamicObject().getLong("bemployee.id");
            DynamicObject employee =
                PersonExternalService.getInstance().invokeGetEmployeeStatus(Collections.singletonList(employeeId)).get(employeeId);
            // A missing status row ends the whole run with an exception instead of counting as a
            // failed check for this one bill.
            if (employee == null) {
                throw new KDBizException(ResManager.loadKDString("获取人员数据失败，请联系管理员。",
                    "TransferScheduleEffectValidatorServiceImpl_0", "hr-hdm-business", new Object[0]));
            }
            // Passes (true) for any labour status class other than QUIT, so an employee whose
            // class is not QUIT, whatever it is, also passes.
            return TransferLabRelConstants.QUIT.longValue() != employee.getLong("labrelstatuscls_id");
        };
    }

    @Override
    public String excutePersonChangeCrossValidate(DataDiv dataDiv) {
        DynamicObject bill = dataDiv.getDynamicObject();
        QFilter filter = new QFilter("bemployee", "=", bill.getLong("bemployee.id"));
        // Excluding the bill's own id keeps the bill from blocking itself; only other bills of the
        // same employee with effect status "1" count.
        filter.and(new QFilter("id", "!=", bill.getLong("id"))).and(new QFilter("transfereffectstatus", "=", "1"));
        DynamicObject[] syncingBills = TransferBillRepository.getInstance().query("id,billno", filter.toArray());
        // An empty string means the check passed; callers tell pass from fail by this value, and
        // the context is left untouched.
        if (syncingBills.length == 0) {
            return "";
        }
        // With several syncing bills, only the first one returned by the query is named in the
        // message.
        String message = String.format(ResManager.loadKDString("员工存在人事事务变动同步中的调动单“%s”，请稍后再试。",
            "TransferScheduleEffectValidatorServiceImpl_2", "hr-hdm-business", new Object[0]),
            syncingBills[0].getString("billno"));
        ValidateContext context = dataDiv.getValidatorContext();
        // The same message is both stored against the bemployee field and returned to the caller.
        context.setResultLevel(ValidateContext.LEVEL_ERROR);
        context.setResult("bemployee", message);
        return message;
    }
}
