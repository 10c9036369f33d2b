/*
 * Takes a batch of change bills through field preparation, person-parameter assembly and a
 * per-bill call to the person service that saves, and optionally deletes, person data, recording a
 * success or failure status on each bill. Subclasses supply the field-setting and custom-parameter
 * steps as abstract methods and may override the protected hooks. buildPersonParams runs these
 * steps in a fixed order before saveBatchPersonAttach consumes the resulting PerChgBizInfoNew
 * list. Each bill is saved in its own new transaction, so one failure does not undo the others.
 * The static pool lets the whole flow run off the caller's thread.
 */
package kd.hr.hdm.business.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.business.util.HRBizLoggingUtil;
import kd.hr.hbp.common.util.DatePattern;
import kd.hr.hbp.common.util.DateUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hdm.business.domain.transfer.handler.TransferHPFSTemplatePropertyHandler;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.common.utils.HRSubLogTypeEnum;
import kd.sdk.hr.common.utils.LogUtil;
import kd.sdk.hr.hpfs.business.config.repository.DevParamConfigRepository;
import kd.sdk.hr.hpfs.business.service.impl.PerSaveSuccessService;
import kd.sdk.hr.hpfs.common.enums.PerChgStatusEnum;
import kd.sdk.hr.hpfs.utils.ChgRecordMsgUtils;
import kd.sdk.hr.hpfs.utils.HpfsSetSysAndEnddateUtils;
import kd.sdk.hr.hpfs.utils.PerChgNewBillUtils;
import kd.sdk.hr.hpfs.utils.PersonParamsBuilder;

/**
 * hpfs模板的信息记录生效入库的基础抽象类
 */
public abstract class HPFSTemplatePropertyHandler {

    protected static final Log LOGGER = LogFactory.getLog(HPFSTemplatePropertyHandler.class);

    protected static final Date MAX_DATE = DateUtils.stringToDate("2999-12-31", DatePattern.YYYY_MM_DD);

    private static final int CORE_THREAD = Runtime.getRuntime().availableProcessors();

    private static final int MAX_THREAD = CORE_THREAD * 5;

    private static final String APPID_HR = "hr";

    /**
     * Shared by every handler instance; the core size follows the processor count and the maximum
     * is five times that, so with 4 processors the pool keeps 4 threads and can grow to 20.
     */
    private static final ThreadPool THREAD_POOL = ThreadPools.newCachedThreadPool("HPFSTemplatePropertyHandler-Thread", CORE_THREAD, MAX_THREAD, APPID_HR);

    /**
     * true：跳过分录字段的设置，false：在handler中设置分录字段
     */
    protected Boolean skipEntryFieldsSet = true;


    /**
     * 此接口为批量生效接口
     * @param bills
     */
    public void saveHPFSEffectMessage(DynamicObject[] bills){
        // Subclasses may swap the bills here; every later step works on the returned array, not
        // the argument.
        DynamicObject[] dys = resetBills(bills);
        LOGGER.info("start HPFSTemplatePropertyHandler");
        List<PerChgBizInfoNew> perChgBizInfoNews = buildPersonParams(dys);
        saveBatchPersonAttach(perChgBizInfoNews);
    }

    /**
     * 同步信息记录生效的状态枚举，非必须重写
     * @param bill
     */
    protected void setSyncStatusBeforeExecute(DynamicObject bill) {
    }

    /**
     * 异步执行生效
     * @param bills
     */
    public void saveHPFSEffectMessageAsync(DynamicObject[] bills) {
        // The trace id is read on the calling thread before submitting, so the worker's log lines
        // can be matched to the request that started them.
        String traceId = RequestContext.get().getTraceId();
        // The task captures the same bills array, and nothing waits for it, so the caller gets no
        // result or exception from the effect run.
        THREAD_POOL.execute(() -> {
            LOGGER.info("saveHPFSEffectMessageAsync execute start, traceid is: {}", traceId);
            saveHPFSEffectMessage(bills);
            LOGGER.info("saveHPFSEffectMessageAsync execute end, traceid is: {}", traceId);
        });
    }

    /**
     * 信息记录生效问题,是否需要重写单据。
     * @param bills
     * @return
     */
    protected DynamicObject[] resetBills(DynamicObject[] bills){
        return bills;
    }


    /**
     * 初始化字段。
     */
    public abstract void setPreProperty(DynamicObject bill);


    /**
     * 调用业务中心保存人员信息功能
     *
     * @param perChgBizInfoNews
     */
    protected void saveBatchPersonAttach(List<PerChgBizInfoNew> perChgBizInfoNews) {
        // 设置生效日期和失效日期
        HpfsSetSysAndEnddateUtils.setSysDateAndEnddate(perChgBizInfoNews);
        // Bills are processed one at a time in list order; the dates above are set for the whole
        // list before any bill is saved.
        perChgBizInfoNews.forEach(perChgBizInfoNew -> {
            //开启一个新事务，异常时回滚此事务
            TXHandle txHandle = TX.requiresNew();
            // The bill object is the one whose status and message fields are updated below, both
            // on success and in the catch block.
            DynamicObject billDy = perChgBizInfoNew.getDy();
            try {
                Long chgcategoryId = perChgBizInfoNew.getChgActionDy().getLong("chgcategory.id");
                HRSubLogTypeEnum subLogType = LogUtil.getLogTypeByChgcategoryId(chgcategoryId);
                LinkedHashMap<String, String> logParamMap = LogUtil.getLogMap(perChgBizInfoNew, subLogType, "savebatchperson");
                LOGGER.info(HRBizLoggingUtil.genLogOutStr(LogUtil.mainLogType, subLogType, logParamMap) + "descrip:{}," , "beging");
                // A config switch that, when its businessvalue is true, forces this bill into the
                // failure path: the transaction is rolled back and SYNC_PERSON_F is recorded.
                boolean isFail = queryConfigByBusinessKeyTest("test_fail_hdm_hpfs_savebatch");
                if (isFail) {
                    throw new KDBizException("test_fail_hdm_hpfs_savebatch");
                }
                // The person save must come before the optional delete and before the status
                // checks, because both the tips check and afterPerSaveSuccess read this result
                // map.
                Map<String, Object> result = (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonGenericService",
                        "saveBatch", new Object[]{perChgBizInfoNew.getPersonParams()});
                LOGGER.info("saveBatchPersonAttach result:{}", result);
                Map<String, Object> delPersonParams = perChgBizInfoNew.getDelPersonParams();
                // Deletion only runs when delete parameters were assembled; a null or empty map
                // skips it.
                if (delPersonParams != null && delPersonParams.size() > 0) {
                    Object deleteBatchResult = HRMServiceHelper.invokeBizService("hrmp", "hrpi", "IHRPIPersonGenericService", "deleteBatch",
                            new Object[]{delPersonParams});
                    LOGGER.info("deleteBatchResult:{}", deleteBatchResult);
                }
                LOGGER.info(HRBizLoggingUtil.genLogOutStr(LogUtil.mainLogType, subLogType, logParamMap) + "descrip:{}," , "end");
                // Only when no failure tip is produced is the bill marked SYNC_PERSON_S and the
                // charge-person sync attempted; afterPerSaveSuccess runs in both cases.
                boolean notSuccessTips = ChgRecordMsgUtils.notSuccessTips(perChgBizInfoNew, result, billDy);
                if (!notSuccessTips) {
                    ChgRecordMsgUtils.setStatusAndMsgByEnum(billDy, PerChgStatusEnum.SYNC_PERSON_S, true, perChgBizInfoNew);
                    // 设置负责人
                    setChargePerson(perChgBizInfoNew);
                }
                new PerSaveSuccessService().afterPerSaveSuccess(perChgBizInfoNew, result, billDy);
            } catch (Exception e) {
                // Any exception from the service calls or the forced-failure switch lands here, so
                // the loop continues with the next bill instead of aborting the batch.
                LOGGER.error("saveBatchPersonAttach error, billid is:{}", perChgBizInfoNew.getBillId(), e);
                //回滚事务
                txHandle.markRollback();
                ChgRecordMsgUtils.setStatusAndMsgByEnum(perChgBizInfoNew.getDy(), PerChgStatusEnum.SYNC_PERSON_F, false, perChgBizInfoNew);
            } finally {
                // Closing in finally ends this bill's transaction whether it committed or was
                // marked for rollback; the write-back hook below therefore runs outside it.
                txHandle.close();
            }
            //回写异动申请结果状态
            updateByAcffactionResult(perChgBizInfoNew, perChgBizInfoNew.isSuccess());
        });
    }

    /**
     * 设置负责人，不写入失败不回滚
     *
     * @param perChgBizInfoNew
     */
    private void setChargePerson(PerChgBizInfoNew perChgBizInfoNew) {
        // When a same-organisation transfer has already updated the existing charge records, the
        // separate charge-person sync and its status are skipped.
        Boolean flag = isCancelChargeInfAndUpdateDepForCharge(perChgBizInfoNew);
        LOGGER.info("HPFSTemplatePropertyHandler#setChargePerson.flag={}",flag);
        if (flag)
            return;

        // Failures here are caught and only recorded as SYNC_CHA_PERSON_F, so they never reach the
        // outer catch and never roll back the person save.
        DynamicObject billDy = perChgBizInfoNew.getDy();
        //同步负责人信息
        try {
            PersonParamsBuilder personParamsBuilder = new PersonParamsBuilder();
            personParamsBuilder.setChargePersonByPerChgNew(perChgBizInfoNew);
            ChgRecordMsgUtils.setStatusAndMsgByEnum(billDy, PerChgStatusEnum.SYNC_CHA_PERSON_S, true, perChgBizInfoNew);
        } catch (Exception ex) {
            LOGGER.error("==HPFSTemplatePropertyHandler_setChargePersonByPerChgNew==", ex);
            ChgRecordMsgUtils.setStatusAndMsgByEnum(billDy, PerChgStatusEnum.SYNC_CHA_PERSON_F, false, perChgBizInfoNew);
        }
    }

    /**
     * Empty hook called once per bill after its transaction closes, receiving the bill's final
     * success flag.
     */
    protected void updateByAcffactionResult(PerChgBizInfoNew perChgBizInfoNew, boolean affectionRecordResult) {
    }

    /**
     * 同组织内调动时更新负责人的任职信息，返回是否已更新
     * @param perChgBizInfoNew
     * @return
     */
    private Boolean isCancelChargeInfAndUpdateDepForCharge(PerChgBizInfoNew perChgBizInfoNew) {
        try {
            // Only transfer handlers take this path; every other subclass returns false and always
            // gets the normal charge-person sync.
            if(this instanceof TransferHPFSTemplatePropertyHandler){
                Long orgId = perChgBizInfoNew.getDy().getLong("borg.id");
                Date now = new Date();
                Map<Long, List<Map<String, Object>>> result = (Map<Long, List<Map<String, Object>>>) HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIChargeService",
                        "queryChargePersonByOrgId", new Object[]{Collections.singletonList(orgId),now});
                LOGGER.info("saveBatchPersonAttach result:{}", result);
                Long aOrgId = perChgBizInfoNew.getDy().getLong("aorg.id");
                Long bOrgId = perChgBizInfoNew.getDy().getLong("borg.id");
                LOGGER.info("HPFSTemplatePropertyHandler#isCancelChargeInf.aOrgId={}, bOrgId={}", aOrgId, bOrgId);
                // Only the first person in the list is checked, and its before-change person id is
                // what the charge records are matched against.
                Long personId = perChgBizInfoNew.getPersonList().get(0).getaPersonId();
                LOGGER.info("HPFSTemplatePropertyHandler#isCancelChargeInf.personId={}", personId);
                List<Map<String, Object>> chargeList = result.get(bOrgId);
                long bDepempId = perChgBizInfoNew.getDy().getLong("bb_d_tid");
                // A zero before-change dep-emp id (bb_d_tid) means there is nothing to match, so
                // the normal sync runs instead.
                if (0L == bDepempId) {
                    LOGGER.info("HPFSTemplatePropertyHandler#isCancelChargeInf.dont get bDepempId");
                    return false;
                }
                Long changeType = 1040L;
                // Boxed copy so the stream filter can compare it with equals against the Long
                // stored in each charge record.
                Long finalBDepempId = bDepempId;
                // A charge record is kept only if all four fields match: this person, change
                // source 1040, the bill's dep-emp id, and datastatus "1".
                List<Map<String, Object>> chargeInfoList = chargeList.stream()
                        .filter(map -> personId.equals(map.get("person")))
                        .filter(map -> changeType.equals(map.get("changesource.id")))
                        .filter(map -> finalBDepempId.equals(map.get("depemp")))
                        .filter(map -> HRStringUtils.equals("1",map.get("datastatus")))
                        .collect(Collectors.toList());
                // Both conditions are needed: an organisation change with matching records still
                // returns false and falls back to the normal sync.
                boolean updateFlag = aOrgId.equals(bOrgId) && chargeInfoList.size() > 0;
                LOGGER.info("HPFSTemplatePropertyHandler#isCancelChargeInf.updateFlag={}", updateFlag);
                if(updateFlag) {
                    // Each matching charge record id is passed separately to
                    // updateDepEmpIdByPerChgNew.
                    for (int i = 0; i < chargeInfoList.size(); i++) {
                        PersonParamsBuilder personParamsBuilder = new PersonParamsBuilder();
                        personParamsBuilder.updateDepEmpIdByPerChgNew(perChgBizInfoNew, (Long) chargeInfoList.get(i).get("id"));
                    }
                }
                return updateFlag;
            }
            return false;
        } catch (Exception ex) {
            LOGGER.error("HPFSTemplatePropertyHandler#isCancelChargeInf error!", ex);
            // Any exception, such as a missing entry for the organisation in the query result, is
            // logged and treated as "not updated", so the normal charge-person sync still runs.
            return false;
        }
    }

    /**
     * 构建人员入参类
     *
     * @param bills
     * @return
     */
    private List<PerChgBizInfoNew> buildPersonParams(DynamicObject[] bills) {
        // The per-bill steps run in a fixed order: before-change data, common entry and bill
        // fields, subclass bill fields, common entry fields, then status. An exception in any step
        // is logged and recorded on that bill as a failed person sync; the bill is still saved by
        // saveEntryFields, but gets no person parameters and so no person save.
        List<DynamicObject> preparedBills = new ArrayList<>(bills.length);
        Arrays.stream(bills).forEach(bill -> {
            try {
                // 设置异动前数据
                setPreProperty(bill);
                // 设置公共分录和单据字段
                PerChgNewBillUtils.setEntryAndBillFields(bill);
                // 设置单据数据
                setBillProperty(bill);
                // 设置公共分录字段
                PerChgNewBillUtils.setEntryFields(bill);
                // 设置同步信息记录的状态
                setSyncStatusBeforeExecute(bill);
                preparedBills.add(bill);
            } catch (Exception exception) {
                LOGGER.error("saveHPFSEffectMessage error billid is {} , error:", bill.getString("id"), exception);
                ChgRecordMsgUtils.setStatusAndMsgByEnum(bill, PerChgStatusEnum.SYNC_PERSON_F, false, null);
            }
        });
        // 保存分录字段
        saveEntryFields(bills);

        // 参数组装、预处理相关
        DynamicObject[] prepared = preparedBills.toArray(new DynamicObject[0]);
        List<PerChgBizInfoNew> perChgBizInfoNews = personParamsBuilder(prepared);
        // Custom assembly sees the list only after validParamsAndBuildParams has run on it.
        buildCustomPersonParams(perChgBizInfoNews, prepared);// 额外参数组装
        return perChgBizInfoNews;
    }
    /**
     * 设置人员异动相关信息
     *
     * @param bills
     */
    public void setPerChgInfo(DynamicObject[] bills) {
        List<PerChgBizInfoNew> perChgBizInfoNews;
        // With the default true, bills are assumed already prepared; the per-bill setup and
        // saveEntryFields are not run here.
        if (skipEntryFieldsSet) {
            // 参数组装、预处理相关
            perChgBizInfoNews = personParamsBuilder(bills);
            buildCustomPersonParams(perChgBizInfoNews, bills);// 额外参数组装
        } else {
            perChgBizInfoNews = buildPersonParams(bills);
        }
        // 在人员参数回填到异动单
        Map<Long, PerChgBizInfoNew> perChgBizInfoNewMap = perChgBizInfoNews.stream().collect(
                Collectors.toMap(PerChgBizInfoNew::getBillId, perChgBizInfoNew -> perChgBizInfoNew, (n, o) -> n));
        // Results are keyed by bill id, and when two results share an id the first one is kept. A
        // bill with no result is left unchanged.
        Arrays.stream(bills).forEach(bill -> {
            PerChgBizInfoNew perChgBizInfoNew = perChgBizInfoNewMap.get(bill.getLong("id"));
            if (perChgBizInfoNew != null) {
                PerChgNewBillUtils.encodePerChgInfo(perChgBizInfoNew, bill);
            }
        });
    }

    /**
     * 组装人员参数并进行预处理参数
     *
     * @param bills
     * @return
     */
    private List<PerChgBizInfoNew> personParamsBuilder(DynamicObject[] bills) {
        // One builder validates and builds the whole list in a single call, after every entry has
        // its ids and the subclass pre-build hook has run.
        PersonParamsBuilder builder = new PersonParamsBuilder();
        // 构建PerChgBizInfo集合
        List<PerChgBizInfoNew> allPerList = new ArrayList<>();
        Arrays.stream(bills).forEach(bill ->{
            PerChgBizInfoNew perChgBizInfoNew = new PerChgBizInfoNew();
            perChgBizInfoNew.setBillId(bill.getLong("id"));
            perChgBizInfoNew.setBillNo(bill.getString("billno"));
            perChgBizInfoNew.setBillSource(bill.getDataEntityType().getName());
            perChgBizInfoNew.setChgActionId(bill.getLong("affaction.id"));
            prePersonParamsBuilder(perChgBizInfoNew, bill);
            allPerList.add(perChgBizInfoNew);
        });
        // 组装参数并预处理
        builder.validParamsAndBuildParams(allPerList);
        return allPerList;
    }

    /**
     * 组装人员参数并进行预处理参数
     * @param perChgBizInfoNew
     * @param bill
     */
    protected void prePersonParamsBuilder(PerChgBizInfoNew perChgBizInfoNew, DynamicObject bill) {
    }

    /**
     * 保存公共分录信息
     * @param bills
     */
    public abstract void saveEntryFields(DynamicObject[] bills);

    /**
     * 设置单据字段
     *
     * @param bill
     */
    public abstract void setBillProperty(DynamicObject bill);

    /**
     * 解析其他参数并组装人员
     *
     * @param perChgBizInfoNews
     * @param bills
     */
    public abstract void buildCustomPersonParams(List<PerChgBizInfoNew> perChgBizInfoNews, DynamicObject[] bills);

    /**
     * Returns false when no config row exists for the key; otherwise it returns the row's
     * businessvalue.
     */
    public static boolean isNewChgAction(String devConfigKey) {
        DynamicObject dynamicObject = DevParamConfigRepository.queryConfigByBusinessKey(devConfigKey);
        boolean isNewChgAction = false;
        if (dynamicObject != null){
            isNewChgAction = dynamicObject.getBoolean("businessvalue");
        }
        return isNewChgAction;
    }

    /**
     * Same lookup as isNewChgAction; used as a switch that forces a save failure when true.
     */
    public static boolean queryConfigByBusinessKeyTest(String devConfigKey) {
        DynamicObject dynamicObject = DevParamConfigRepository.queryConfigByBusinessKey(devConfigKey);
        boolean isFail = false;
        if (dynamicObject != null){
            isFail = dynamicObject.getBoolean("businessvalue");
        }
        return isFail;
    }
}
