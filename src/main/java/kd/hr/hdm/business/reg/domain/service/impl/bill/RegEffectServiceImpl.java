/*
 * Turns approved or delayed reg bills into person-change requests. Bills whose action has
 * affaction.isnewchgaction set are handed to the HPFS template handlers:
 * RegEffectHPFSTemplateHandler for effect and RegWaitEffectHPFSTemplateHandler for delay. Other
 * bills are built here into a PerChgParam holding one PerChgBizInfo. That PerChgParam is wrapped
 * in a map with operatetype and billdata, serialised with fastjson and published to
 * hpfs_perchg_queue. Effect requests name a result callback queue and delay requests do not.
 * updateReg only asks RegMQHelper to sync process status for the bill's ermanfile. List overloads
 * choose the path from the first bill alone.
 */
package kd.hr.hdm.business.reg.domain.service.impl.bill;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mq.MQFactory;
import kd.bos.mq.MessagePublisher;
import kd.hr.hbp.business.service.diff.HRPlugInProxyFactory;
import kd.hr.hbp.business.service.diff.HRPluginProxy;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hdm.business.mq.sender.RegMQHelper;
import kd.hr.hdm.business.reg.RegEffectHPFSTemplateHandler;
import kd.hr.hdm.business.reg.RegWaitEffectHPFSTemplateHandler;
import kd.hr.hdm.business.reg.domain.repository.database.RegExamResultRepository;
import kd.hr.hdm.business.reg.domain.repository.database.RegProcessRepository;
import kd.hr.hdm.business.reg.domain.service.bill.IPersonAboutService;
import kd.hr.hdm.business.reg.domain.service.bill.IRegEffectService;
import kd.hr.hdm.common.reg.constants.RegActionConstants;
import kd.hr.hdm.common.transfer.util.ObjectUtils;
import kd.sdk.hr.hdm.perchg.IRegChgExtendService;
import kd.sdk.hr.hpfs.business.perchg.bizentity.PerChgBizInfo;
import kd.sdk.hr.hpfs.business.perchg.bizentity.PerChgParam;

/**
 * <p>单据生效Service
 *
 */
public class RegEffectServiceImpl implements IRegEffectService {

    /**
     * 日志
     */
    private static final Log LOGGER = LogFactory.getLog(RegEffectServiceImpl.class);

    /**
     * Named as the result callback in effect requests, so the person-change side reports back
     * here; delay requests leave the callback unset.
     */
    private static final String HDM_REG_PERCHG_RESULT_QUEUE = "hdm_reg_perchg_result_queue";

    /**
     * Target queue for every request that sendMQMessage publishes.
     */
    private static final String HPFS_PERCHG_QUEUE = "hpfs_perchg_queue";

    @Override
    public void effectReg(DynamicObject bill) {
        // The flag is read through the affaction reference. When it is true, the bill goes to the
        // HPFS handler as a one-element array; when false, the message is built here.
        if (bill.getBoolean("affaction.isnewchgaction")) {
            RegEffectHPFSTemplateHandler.getInstance().saveHPFSEffectMessage(new DynamicObject[]{bill});
        } else{
            effectRegOld(bill);
        }
    }

    /**
     * Being public, it can be called directly without the flag check. A KDException is logged and
     * rethrown; any other runtime exception, for example from the ermanfile lookup or the casts
     * below, propagates to the caller too.
     */
    public void effectRegOld(DynamicObject billObj) {
        LOGGER.info("Starting to effect reg " + billObj.getString("id"));
        try {
            Long billId = billObj.getLong("id");
            PerChgParam perChgParam = new PerChgParam();
            perChgParam.setAppId("hdm");
            perChgParam.setUserId(1L);
            List<PerChgBizInfo> bizInfoList = new ArrayList<>();
            PerChgBizInfo perChgBizInfo = new PerChgBizInfo();
            perChgBizInfo.setActionId(billObj.getLong("affaction.id"));
            perChgBizInfo.setBillId(billId);
            perChgBizInfo.setBillNo(billObj.getString("billno"));
            perChgBizInfo.setBillSource("hdm_regbasebill");
            perChgBizInfo.setOldPersonId(billObj.getLong("person.id"));
            perChgBizInfo.setOldEmployeeId(billObj.getLong("bemployee.id"));
            // Cross-service call to hspm that returns the ermanfile as a map; its cmpemp_id and
            // depemp_id values are cast to Long and fill setOldComempId and setOldDepempId.
            Map<String, Object> erManFile = (Map<String, Object>) HRMServiceHelper.invokeHRService("hspm", "IHSPMService", "getErmanfile", new Object[]{billObj.getLong("ermanfile.id")});
            perChgBizInfo.setOldComempId((Long) erManFile.get("cmpemp_id"));
            perChgBizInfo.setOldDepempId((Long) erManFile.get("depemp_id"));
            // 变动前人员信息id
            perChgBizInfo.setOldErfileId(billObj.getLong("ermanfile.id"));
            perChgBizInfo.setBsed(billObj.getDate("effectdate"));
            // Maps an entity name to the primary keys touched by this change, for example
            // {hrpi_trialperiod=[..], hrpi_trialperiodrst=[..], hdm_regbasebill=[billId],
            // hdm_regprocess=[processId]}, plus hdm_regexamresult when an exam result exists.
            Map<String, List<Long>> dataRow = new HashMap<>();
            long employeeId = billObj.getLong("bemployee.id");
            List<Long> trialPeriodIds = IPersonAboutService.getInstance().buildTrailsPKs(employeeId, "hrpi_trialperiod");
            List<Long> trialPeriodRstIds = IPersonAboutService.getInstance().buildTrailsPKs(employeeId, "hrpi_trialperiodrst");
            dataRow.put("hrpi_trialperiod", trialPeriodIds);
            dataRow.put("hrpi_trialperiodrst", trialPeriodRstIds);
            dataRow.put("hdm_regbasebill", Collections.singletonList(billObj.getLong("id")));
            // Looked up by the same employee id used for the trial-period keys.
            Long processId = RegProcessRepository.getInstance().queryPK(billObj.getLong("bemployee.id"));
            dataRow.put("hdm_regprocess", Collections.singletonList(processId));
            Long examId = RegExamResultRepository.getInstance().queryPK(employeeId);
            // The exam result key is optional: when none is found, hdm_regexamresult is left out
            // of dataRow entirely rather than mapped to an empty list.
            if (!ObjectUtils.isEmpty(examId)) {
                dataRow.put("hdm_regexamresult", Collections.singletonList(examId));
            }
            perChgBizInfo.setDataRow(dataRow);
            // 业务扩展
            HRPluginProxy<IRegChgExtendService> hrPluginProxy = HRPlugInProxyFactory.create(null,
                IRegChgExtendService.class, "kd.sdk.hr.hdm.perchg.IRegChgExtendService", null);
            // Lets registered IRegChgExtendService plugins adjust perChgBizInfo from the bill
            // before it is added to the list, so they see the fully populated object.
            hrPluginProxy.callReplace(plugin -> {
                plugin.setPerChgBizInfo(billObj, perChgBizInfo);
                return null;
            });

            bizInfoList.add(perChgBizInfo);
            perChgParam.setBizInfoList(bizInfoList);
            // Only the effect path sets a callback queue, so results for these requests come back
            // on hdm_reg_perchg_result_queue.
            perChgParam.setResultCallBackQueue(HDM_REG_PERCHG_RESULT_QUEUE);
            Map<String, Object> params = new HashMap<>();
            params.put("operatetype", 1020);
            params.put("billdata", perChgParam);
            LOGGER.info(String.format("send to perchg:%s", JSONObject.toJSONString(params)));
            // Serialised a second time for sending; the logged string and the sent string come
            // from the same map.
            sendMQMessage(JSONObject.toJSONString(params));
        } catch (KDException exception) {
            LOGGER.error("effectRegOld error:", exception);
            throw exception;
        }
        // Written after the try block, only when the message was sent.
        LOGGER.info("The bill id " + billObj.getString("id") + " have sent MQ_message to personChange ");
    }

    private void sendMQMessage(String params) {
        // A new publisher is created for each message and closed in finally, so it is released
        // even when publish throws.
        MessagePublisher pub = MQFactory.get().createSimplePublisher("hr", HPFS_PERCHG_QUEUE);
        try {
            pub.publish(params);
        } finally {
            pub.close();
        }
    }

    @Override
    @Deprecated
    public void effectReg(DynamicObject[] dyArr) {
        // Each element goes through the single-bill method, so the flag is checked per bill here,
        // unlike in the list overload.
        Arrays.stream(dyArr).forEach(this::effectReg);
    }


    @Override
    public void effectReg(List<DynamicObject> billObjs) {
        // A null or empty list is a no-op.
        if (billObjs == null || billObjs.size() == 0) {
            return;
        }

        // Only the first bill's flag is read. [A(true), B(false)] sends both bills to
        // saveHPFSEffectMessageAsync. [A(false), B(true)] falls to the per-bill loop, where B is
        // still routed to the synchronous HPFS handler.
        if (billObjs.get(0).getBoolean("affaction.isnewchgaction")) {
            RegEffectHPFSTemplateHandler.getInstance().saveHPFSEffectMessageAsync(billObjs.toArray(new DynamicObject[0]));
        } else {
            billObjs.forEach(this::effectReg);
        }
    }

    @Override
    public void updateReg(DynamicObject[] billObjs) {
        // A null or empty array is a no-op.
        if (billObjs == null || billObjs.length == 0) {
            return;
        }

        Arrays.stream(billObjs).forEach(this::updateReg);
    }



    @Override
    public void updateReg(List<DynamicObject> billObjs) {

        // There is no null guard here: a null list throws NullPointerException, and an empty one
        // does nothing.
        billObjs.forEach(this::updateReg);
    }



    @Override
    public void updateReg(DynamicObject billObj) {

        LOGGER.info("Starting to update reg  status"+ billObj.getString("id"));
        try{
            // Keyed by the bill's ermanfile id, not the bill id. Any exception is caught and
            // logged, so one failure does not stop a caller's loop over the other bills.
            RegMQHelper.getInstance().syncProcessStatus(billObj.getLong("ermanfile.id"),true,false);
        }catch (Exception e){
            LOGGER.error("syncProcessStatus error",e);
        }




        LOGGER.info("The bill id " + billObj.getString("id") + " have sent MQ_message to personChange ");
    }






    @Override
    public void delayReg(DynamicObject[] billObjs) {
        // There is no null guard; each bill is routed by its own flag in the single-bill method.
        for (DynamicObject billObj : billObjs) {
            delayReg(billObj);
        }
    }

    @Override
    public void delayReg(List<DynamicObject> billObjs) {
        if (billObjs == null || billObjs.size() == 0) {
            return;
        }

        // As in effectReg(List), the first bill decides between the asynchronous wait-effect
        // handler and per-bill processing.
        if (billObjs.get(0).getBoolean("affaction.isnewchgaction")) {
            RegWaitEffectHPFSTemplateHandler.getInstance().saveHPFSEffectMessageAsync(billObjs.toArray(new DynamicObject[0]));

        } else {
            billObjs.forEach(this::delayReg);
        }
    }

    @Override
    public void delayReg(DynamicObject billObj) {

        // New-style actions go to the wait-effect handler and return at once, skipping the start
        // and end logs.
        boolean newchgaction = billObj.getBoolean("affaction.isnewchgaction");
        if(newchgaction){
            RegWaitEffectHPFSTemplateHandler.getInstance().saveHPFSEffectMessage(new DynamicObject[]{billObj});
            return;
        }
        LOGGER.info("Starting to delay reg " + billObj.getString("id"));
        try {
            Long billId = billObj.getLong("id");
            PerChgParam perChgParam = new PerChgParam();
            perChgParam.setAppId("hdm");
            perChgParam.setUserId(1L);
            List<PerChgBizInfo> bizInfoList = new ArrayList<>();
            PerChgBizInfo perChgBizInfo = new PerChgBizInfo();
            // Uses the fixed delay action id from RegActionConstants instead of the bill's own
            // affaction.
            perChgBizInfo.setActionId(RegActionConstants.REG_DELAY_ACTION_ID);
            perChgBizInfo.setBillId(billId);
            perChgBizInfo.setBillNo(billObj.getString("billno"));
            perChgBizInfo.setBillSource("hdm_regbasebill");
            perChgBizInfo.setOldPersonId(billObj.getLong("person.id"));
            perChgBizInfo.setOldEmployeeId(billObj.getLong("bemployee.id"));
            Map<String, Object> erManFile = (Map<String, Object>) HRMServiceHelper.invokeHRService("hspm", "IHSPMService", "getErmanfile", new Object[]{billObj.getLong("ermanfile.id")});
            perChgBizInfo.setOldComempId((Long) erManFile.get("cmpemp_id"));
            perChgBizInfo.setOldDepempId((Long) erManFile.get("depemp_id"));
            // The change start date is the current time, not the bill's effectdate.
            perChgBizInfo.setBsed(new Date());
            // Carries only the trial-period keys and the bill itself. Unlike the effect path,
            // there are no process, trial result or exam keys, no old erfile id, no extension
            // plugin call and no callback queue.
            Map<String, List<Long>> dataRow = new HashMap<>(1);
            List<Long> empTrials = IPersonAboutService.getInstance().buildTrailsPKs(billObj.getLong("bemployee.id"), "hrpi_trialperiod");
            dataRow.put("hrpi_trialperiod", empTrials);
            dataRow.put("hdm_regbasebill", Collections.singletonList(billObj.getLong("id")));
            perChgBizInfo.setDataRow(dataRow);
            bizInfoList.add(perChgBizInfo);
            perChgParam.setBizInfoList(bizInfoList);
            Map<String, Object> params = new HashMap<>(2);
            // Same operatetype and queue as the effect path; the two requests differ in action id,
            // start date, dataRow and callback queue.
            params.put("operatetype", 1020);
            params.put("billdata", perChgParam);
            LOGGER.info(String.format("send to perchg:%s", JSONObject.toJSONString(params)));
            sendMQMessage(JSONObject.toJSONString(params));
        } catch (KDException e) {
            // A KDException is logged and rethrown; other exceptions from the lookup or publish
            // reach the caller as they are. Either way the final log line is not written.
            LOGGER.error("delayReg error:", e);
            throw e;
        }
        LOGGER.info("The bill id " + billObj.getString("id") + " have sent MQ_message to personChange ");
    }

}
