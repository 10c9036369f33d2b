/*
 * Reg bill service: data access through RegApplyRepository, the validators the apply check runs,
 * the termination info of bills rejected by the scheduled effect, and the hand-over of a person-
 * change result to the reg PersonChangeCallBack. Validators append plain messages to errorMap
 * under a RegBillServiceEnum code and return true when they recorded an error.
 */
package kd.hr.hdm.business.reg.domain.service.impl.bill;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.DatePattern;
import kd.hr.hbp.common.util.DateUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hdm.business.reg.domain.service.bill.IRegBillService;
import kd.hr.hdm.business.reg.mq.PersonChangeCallBack;
import kd.hr.hdm.business.repository.RegApplyRepository;
import kd.hr.hdm.common.parttime.entity.DataValidate;
import kd.hr.hdm.common.reg.enums.RegBillServiceEnum;
import kd.hr.hdm.common.reg.enums.RegBillStatusEnum;
import kd.hr.hdm.common.reg.enums.RegBusinessStatusEnum;
import kd.sdk.hr.hpfs.common.enums.PerChgStatusEnum;
import kd.sdk.hr.hpfs.utils.ChgRecordMsgUtils;

/**
 * 入转调离单Service
 */
public class RegBillServiceImpl implements IRegBillService {

    /**
     * Used only by executeBySyncChgResult, to log a failed hand-over to the callback.
     */
    private static final Log LOGGER = LogFactory.getLog(RegBillServiceImpl.class);

    /**
     * Resource project under which every message of this class is loaded.
     */
    private static final String PROJECT = "hr-hdm-business";

    @Override
    public boolean doValidateEffectDateAndPreActualDate(DynamicObject billObj, Map<String, List<String>> paramMap) {
        throw new UnsupportedOperationException();
    }

    /**
     * 生效日期必填且不早于入职日期（错误）；与预计转正日期不一致时提示（警告）
     */
    @Override
    public boolean doValidateEffectDateAndPreActualDate(DynamicObject billObj, Map<String, List<String>> paramMap,
                                                        Boolean isForbiddenReEntryNotification) {
        Date effectDate = billObj.getDate("effectdate");
        Date entryDate = billObj.getDate("entrydate");
        Date preActualDate = billObj.getDate("preactualdate");
        String error = null;
        // The checks run in order and keep at most one error. A missing effect date wins; a
        // missing entry date skips the entry-date comparison.
        if (effectDate == null) {
            error = ResManager.loadKDString("请填写转正生效日期。", "RegBillServiceImpl_0", PROJECT, new Object[0]);
        } else if (entryDate != null && compareDay(effectDate, entryDate) < 0) {
            error = ResManager.loadKDString("转正生效日期不能早于入职日期。", "RegBillServiceImpl_1", PROJECT, new Object[0]);
        }
        // Returning here means a bill with an error never also gets the warning. It also
        // guarantees effectDate is non-null for the comparison below.
        if (error != null) {
            addMsg(paramMap, RegBillServiceEnum.ERROR, billObj, error, isForbiddenReEntryNotification);
            return true;
        }
        // A mismatch with the expected date only adds a warning. The method still returns false,
        // because warnings do not count as errors.
        if (preActualDate != null && compareDay(effectDate, preActualDate) != 0) {
            addMsg(paramMap, RegBillServiceEnum.WARNING, billObj,
                ResManager.loadKDString("转正生效日期与预计转正日期不一致。", "RegBillServiceImpl_2", PROJECT, new Object[0]),
                isForbiddenReEntryNotification);
        }
        return false;
    }

    @Override
    public void doValidateEffectDateBeforePreActualDate(DynamicObject billObj, Map<String, List<String>> paramMap,
                                                        RegBillServiceEnum regService) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void doValidateEffectDateAfterPreActualDate(DynamicObject billObj, Map<String, List<String>> paramMap,
                                                       RegBillServiceEnum regService) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void doValidateEffectDateAfterEntryDate(DynamicObject billObj, Map<String, List<String>> paramMap,
                                                   RegBillServiceEnum regService) {
        throw new UnsupportedOperationException();
    }

    /**
     * 员工存在其他在办（提交、审批中，或审批通过待生效）的转正单时报错
     */
    @Override
    public boolean doValidateBillInProcess(DynamicObject billObj, Map<String, List<String>> paramMap) {
        // Looks up the in-process bills of this bill's employee and leaves out the bill itself by
        // id. A bill that is already submitted therefore does not conflict with itself.
        String billNos = otherBillNos(billObj, queryBillInProcess(Collections.singletonList(billObj.getLong("bemployee.id")), "id,billno"));
        if (billNos.isEmpty()) {
            return false;
        }
        // Every conflicting bill number goes into one error message. No bill-number prefix is
        // added, and the ERROR list must already exist in paramMap.
        paramMap.get(RegBillServiceEnum.ERROR.getCode()).add(ResManager.loadKDString("该员工存在进行中的转正单%s，不能重复办理。",
            "RegBillServiceImpl_3", PROJECT, new Object[]{billNos}));
        return true;
    }

    @Override
    public boolean doValidateBillInProcess(DynamicObject billObj, Map<String, List<String>> paramMap,
                                           Boolean isForbiddenReEntryNotification) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, Map<String, List<String>>> doBatchValidateBillInProcess(List<DataValidate<DynamicObject>> validateList) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void update(DynamicObject billObj) {
        // Wraps the single bill in an array so it is saved the same way as a batch.
        RegApplyRepository.getRepository().update(new DynamicObject[]{billObj});
    }

    @Override
    public void update(DynamicObject[] billObjs) {
        RegApplyRepository.getRepository().update(billObjs);
    }

    @Override
    public DynamicObject[] query(String fields, QFilter[] qFilters) {
        return RegApplyRepository.getRepository().query(fields, qFilters);
    }

    /**
     * 在办：已提交、审批中，或审批通过且待生效
     */
    @Override
    public DynamicObject[] queryBillInProcess(List<Long> employeeIds, String fields) {
        // A bill is in process when it is submitted or approving, or when it is approved and its
        // regstatus is still pending effect. The employee filter is then joined to this OR of the
        // two cases.
        QFilter inProcess = new QFilter("billstatus", "in",
            Arrays.asList(RegBillStatusEnum.ALREADYSUBMIT.getCode(), RegBillStatusEnum.APPROVING.getCode()));
        QFilter pending = new QFilter("billstatus", "=", RegBillStatusEnum.AUDITPASS.getCode())
            .and(new QFilter("regstatus", "=", RegBusinessStatusEnum.REG_PENDINGTOBEVALID.getCode()));
        return query(fields, new QFilter[]{new QFilter("bemployee", "in", employeeIds), inProcess.or(pending)});
    }

    @Override
    public void syncRegProcess(DynamicObject billObj, String procInstId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void syncRegProcess(DynamicObject[] billObj, String procInstId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void syncRegTrace(DynamicObject[] billObj, String operate) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void syncRegTrace(List<DynamicObject> billObj, String operate, long procInstId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void executeAuditPassed(DynamicObject billObj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void executeAuditPassed(DynamicObject[] billObj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void batchExecuteAuditPassed(DynamicObject[] billObjs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void executeSubmit(DynamicObject[] billObjs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void executeAuditNotPassed(DynamicObject[] billObjs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void executeAuditToSubmit(DynamicObject[] billObjs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void executeAuditToEdit(DynamicObject[] billObjs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean doValidateBillNotInTempStorage(DynamicObject billObj, Map<String, List<String>> paramMap) {
        throw new UnsupportedOperationException();
    }

    /**
     * 员工已有其他暂存的转正单时报错
     */
    @Override
    public boolean doValidateBillNotInTempStorage(DynamicObject billObj, Map<String, List<String>> paramMap,
                                                  Boolean isForbiddenReEntryNotification) {
        // Finds the same employee's bills in temporary storage. otherBillNos then leaves out the
        // bill being checked.
        QFilter[] filters = {new QFilter("bemployee", "=", billObj.getLong("bemployee.id")),
            new QFilter("billstatus", "=", RegBillStatusEnum.TEMPSTORAGE.getCode())};
        String billNos = otherBillNos(billObj, query("id,billno", filters));
        if (billNos.isEmpty()) {
            return false;
        }
        addMsg(paramMap, RegBillServiceEnum.ERROR, billObj, ResManager.loadKDString("该员工已存在暂存的转正单%s，请勿重复办理。",
            "RegBillServiceImpl_4", PROJECT, new Object[]{billNos}), isForbiddenReEntryNotification);
        return true;
    }

    /**
     * 单据已有创建人且不是当前用户时报错
     */
    @Override
    public boolean doValidateIfSelfApply(DynamicObject billObj, Map<String, List<String>> paramMap,
                                         Boolean isForbiddenReEntryNotification) {
        // A creator id of 0 is read as no creator yet, so an unsaved bill passes. Otherwise only
        // the current user's own bills pass.
        long creatorId = billObj.getLong("creator.id");
        if (creatorId == 0L || creatorId == RequestContext.get().getCurrUserId()) {
            return false;
        }
        addMsg(paramMap, RegBillServiceEnum.ERROR, billObj,
            ResManager.loadKDString("只能操作本人提交的转正单。", "RegBillServiceImpl_5", PROJECT, new Object[0]),
            isForbiddenReEntryNotification);
        return true;
    }

    @Override
    public boolean doValidateIfSelfApply(DynamicObject billObj, Map<String, List<String>> paramMap) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateSyncStatus(List<DynamicObject> billObjs, String syncStatus) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void doTerminateProcess(DynamicObject billObj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void doBatchTerminateProcess(DynamicObject[] billObjs) {
        throw new UnsupportedOperationException();
    }

    /**
     * 终止日期取离职日期（yyyy-MM-dd，为空时取当前时间），并写入终止原因
     */
    @Override
    public void fillTerminateInfo(DynamicObject billObj, String quitDate) {
        // One timestamp is used for both the fallback termination date and modifytime, so the two
        // match when quitDate is empty.
        Date now = new Date();
        // A non-empty quitDate must be in yyyy-MM-dd form. A null or empty one falls back to now.
        billObj.set("termdate", HRStringUtils.isEmpty(quitDate) ? now : DateUtils.stringToDate(quitDate, DatePattern.YYYY_MM_DD));
        billObj.set("termreason", ResManager.loadKDString("由于员工已离职，该转正单已自动终止。", "RegBillServiceImpl_6", PROJECT,
            new Object[0]));
        billObj.set("modifytime", now);
    }

    @Override
    public boolean terminateWorkFlow(Object procInstId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean terminateWorkFlow(DynamicObject dynObj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean terminateValidate(DynamicObject billObj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, List<Long>> terminateBatchValidate(DynamicObject[] billObjs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public DynamicObject[] queryRegBill(Map<String, Object> filters, String entityProperties) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updatePersonCrossDataByAuditPass(List<DynamicObject> billObjs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void beforeValidateUnSubmit(AbstractFormPlugin formPlugin, BeforeDoOperationEventArgs args, String msg) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void beforeValidateDelete(AbstractFormPlugin formPlugin, BeforeDoOperationEventArgs args, String msg) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addDLock(DynamicObject billObj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void releaseDLock(DynamicObject billObj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void beforeBeginTransactionValidateProcessIn(DynamicObject billObj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean doValidatelaborrelstatus(DynamicObject billObj, Map<String, List<String>> errorMap) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setLaborrelStatusByRegComment(DynamicObject billObj) {
        throw new UnsupportedOperationException();
    }

    /**
     * 人员信息保存（步骤30）成功即为成功，结果交由转正异动回调处理
     */
    @Override
    public void executeBySyncChgResult(DynamicObject bill) {
        try {
            // Reads the person-change step statuses stored on the bill. Success means step "30" is
            // among the successful steps.
            List<String> executeStatusList = ChgRecordMsgUtils.getStatus(bill);
            boolean success = !ChgRecordMsgUtils.notExistSuccessStep(executeStatusList, "30");
            JSONObject obj = new JSONObject();
            obj.put("success", success);
            obj.put("billId", bill.getLong("id"));
            obj.put("billSource", "hdm_regbasebill");
            obj.put("msgSynActionId", bill.getLong("affaction.id"));
            // The bill object itself goes into the message, and the callback handles it
            // synchronously on this thread.
            obj.put("billDy", bill);
            new PersonChangeCallBack().dealWithMessage(obj);
        } catch (Exception ex) {
            LOGGER.error("executeBySyncChgResult error", ex);
            bill.set("syncstatus", "0");
            ChgRecordMsgUtils.setStatusAndMsgByEnum(bill, PerChgStatusEnum.SYNC_STATUS_CHG_F, false, null);
            update(bill);
        }
    }

    /**
     * 其他单据的单号，以顿号分隔
     */
    private static String otherBillNos(DynamicObject billObj, DynamicObject[] bills) {
        // Joins the numbers of the bills whose id differs from billObj's, using "、". For example,
        // bills with ids 5 and 7 numbered A and B, checked for bill 5, give "B". No other bills
        // gives an empty string, which callers read as no conflict.
        return Arrays.stream(bills).filter(bill -> bill.getLong("id") != billObj.getLong("id"))
            .map(bill -> bill.getString("billno")).collect(Collectors.joining("、"));
    }

    static void addMsg(Map<String, List<String>> paramMap, RegBillServiceEnum level, DynamicObject billObj, String msg,
                       Boolean isTipsWithBillNo) {
        // paramMap must already hold a list under the level's code. Only Boolean.TRUE adds the
        // "billno：" prefix; null and FALSE give the bare message.
        paramMap.get(level.getCode()).add(Boolean.TRUE.equals(isTipsWithBillNo) ? billObj.getString("billno") + "：" + msg : msg);
    }

    private static int compareDay(Date first, Date second) {
        // Compares the two dates after cutting both to the day, so the time of day is ignored. The
        // result is negative, zero or positive.
        return org.apache.commons.lang3.time.DateUtils.truncatedCompareTo(first, second, Calendar.DATE);
    }
}
