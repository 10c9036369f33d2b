/*
 * Default builder of the employee job-relation (hrpi_empjobrel) change records of a transfer: the
 * employee's current row, when there is one, is expired as of the reality date and recorded as
 * INVALID, and a new row with the bill's after values is added.
 */
package kd.hr.hdm.business.domain.transfer.service.impl;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.domain.transfer.handler.TransferHPFSTemplatePropertyHandler;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.hdm.business.transfer.ITransferEmpJobRelChgSaveExtendService;
import kd.sdk.hr.hpfs.business.mservice.helper.ChgRecordHelper;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgFlowTypeEnum;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgModeEnum;
import kd.sdk.hr.hpfs.utils.ChgActionUtils;

/**
 * Works as a batch: employee job relations and change-action types are loaded once for all bills,
 * and then each bill adds its change records through ChgRecordHelper.
 */
public class TransferEmpJobRelChgSaveExtendServiceImpl implements ITransferEmpJobRelChgSaveExtendService {

    /**
     * The same entity name is used for the INVALID update record and for the add record, so both
     * land on the hrpi_empjobrel change history.
     */
    private static final String EMP_JOB_REL = "hrpi_empjobrel";

    @Override
    public void setEmpJobRelExtend(DynamicObject[] bills, Map<Long, PerChgBizInfoNew> perChgBizInfoNewMap) {
        TransferHPFSTemplatePropertyHandler handler = TransferHPFSTemplatePropertyHandler.getInstance();
        // Collects the employee ids of every bill, including bills that the loop below skips, so
        // the single query covers them all.
        List<Long> employeeIds = Arrays.stream(bills).map(bill -> bill.getLong("bemployee.id")).collect(Collectors.toList());
        // Keyed by employee id. Two bills for the same employee would therefore read the same
        // current row.
        Map<Long, DynamicObject> empJobRelMap = handler.listEmpJobRel(employeeIds);
        List<Long> chgActionIds =
            perChgBizInfoNewMap.values().stream().map(PerChgBizInfoNew::getChgActionId).collect(Collectors.toList());
        // Fetched once for all change actions in the map and handed to createEmpJobRel for every
        // bill.
        Map<Long, DynamicObject> actionTypeMap = ChgActionUtils.getChgCategoryActionType(chgActionIds);
        for (DynamicObject bill : bills) {
            PerChgBizInfoNew perChgBizInfoNew = perChgBizInfoNewMap.get(bill.getLong("id"));
            // perChgBizInfoNewMap is keyed by bill id, so a bill without an entry gets no records
            // at all.
            if (perChgBizInfoNew == null) {
                continue;
            }
            DynamicObject empJobRel = empJobRelMap.get(bill.getLong("bemployee.id"));
            // An employee without a current row only gets the new row. When a row exists, it is
            // expired before the new one is built, so both changes are recorded under the same
            // change info.
            if (empJobRel != null) {
                DynamicObject hisEmpJobRel = handler.expireEmpJobRel(perChgBizInfoNew, bill, empJobRel);
                ChgRecordHelper.updIdsRecord(EMP_JOB_REL, empJobRel, hisEmpJobRel, perChgBizInfoNew,
                    ChgModeEnum.INVALID.getChgMode());
            }
            DynamicObject newEmpJobRel = handler.createEmpJobRel(perChgBizInfoNew, bill, actionTypeMap);
            // The add record is keyed by the new row's own id and is marked as unrelated to a
            // flow.
            ChgRecordHelper.addChgIdRecord(EMP_JOB_REL, perChgBizInfoNew, newEmpJobRel.getLong("id"),
                ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType(), newEmpJobRel);
        }
    }
}
