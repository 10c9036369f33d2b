/*
 * Consumes person-change result messages for registration bills and records the outcome on the
 * bill. The message is a JSON array whose first element carries the success flag, the bill or its
 * id, a record id and an action id. A failure sets the bill's sync flag to "0", which makes the
 * scheduled effect job pick it up again. A success sets it to "1" and, for the registration
 * action, publishes a notification through the HR producer service with the record id and change
 * category.
 */
package kd.hr.hdm.business.reg.mq;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mq.MessageAcker;
import kd.bos.mq.MessageConsumer;
import kd.hr.hbp.business.servicehelper.HRProducerServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hdm.business.common.HPFSTemplatePropertyHandler;
import kd.hr.hdm.business.reg.domain.repository.bill.HDMRegBaseBillRepository;
import kd.hr.hdm.business.reg.domain.service.bill.IRegBillService;
import kd.hr.hdm.common.reg.constants.RegActionConstants;
import kd.sdk.hr.hpfs.common.enums.PerChgStatusEnum;
import kd.sdk.hr.hpfs.utils.ChgRecordMsgUtils;

/**
 * reg入调异档任务执行结果回调
 */
public class PersonChangeCallBack implements MessageConsumer {
    private static final Log LOGGER = LogFactory.getLog(PersonChangeCallBack.class);

    private static final String SUCCESS = "success";
    private static final String BILL_ID = "billId";
    private static final String RECORD_ID = "recordId";
    private static final String MSGPUBNO = "MP20220407000106";
    private static final String MSGSYN_ACTIONID="msgSynActionId";

    /**
     * Properties loaded when the message carries no serialized bill; they cover the sync flag and
     * the references read later, such as affaction and ermanfile.
     */
    private static final String selectProperties = "id,billno,syncstatus,affaction,ermanfile,person,bemployee,perchgstatus,errmsg_tag,perchgbizinfo_tag";

    @Override
    public void onMessage(Object message, String messageId, boolean resend, MessageAcker messageAcker) {
        LOGGER.info("PersonChangeCallBack,the response message is:{}",JSONObject.toJSONString(message));
        try{
            // The payload is read as a JSON array string, and only its first element is processed.
            // Any parse or processing exception, including the test-switch exception, is logged
            // here and not rethrown; the message is acknowledged either way.
            JSONArray messageArray = (JSONArray) JSONObject.parse((String) message);
            JSONObject chgResult = (JSONObject)messageArray.get(0);
            dealWithMessage(chgResult);
        }catch (Exception exception){
            LOGGER.error("PersonChangeCallBack dealWithMessage",exception);
        }
        messageAcker.ack(messageId);

    }


    public void dealWithMessage(JSONObject chgResult){

        LOGGER.info("dealWithMessage chgResult={}",chgResult.getLong(BILL_ID));

        // A bill serialized into the message is used as is; otherwise the bill is loaded by
        // billId.
        DynamicObject billObj = chgResult.getObject("billDy", DynamicObject.class);
        if(HRObjectUtils.isEmpty(billObj)){
            billObj = HDMRegBaseBillRepository.getInstance().queryOne(selectProperties, chgResult.getLong(BILL_ID));
        }
        // Failure path: the bill is saved with sync flag "0", plus the failed change status for
        // actions flagged isnewchgaction, and processing stops.
        if(!chgResult.getBoolean(SUCCESS)){
            LOGGER.error("kd.hr.hdm.business.reg.mq.PersonChangeCallBack.onMessage get error , PerChg is failed");
            billObj.set("syncstatus","0");
            // 设置高级版同步结果
            if(billObj.getBoolean("affaction.isnewchgaction")){
                ChgRecordMsgUtils.setStatusAndMsgByEnum(billObj,
                        PerChgStatusEnum.SYNC_STATUS_CHG_F,
                        false, null);
            }

            IRegBillService.getInstance().update(billObj);
            return;
        }
        // 测试开关：配置开启时抛出异常，模拟同步失败
        boolean isFail = HPFSTemplatePropertyHandler
                .queryConfigByBusinessKeyTest("test_fail_hdm_hpfs_regsavebatchfalse");
        if(isFail){
            throw new KDBizException("test_fail_hdm_hpfs_regsavebatchfalse");
        }

        billObj.set("syncstatus","1");
        // 设置高级版同步结果
        if(billObj.getBoolean("affaction.isnewchgaction")){
            ChgRecordMsgUtils.setStatusAndMsgByEnum(billObj,
                    PerChgStatusEnum.SYNC_STATUS_CHG_S,
                    true, null);
        }
        // The success status is saved before any notification is sent.
        IRegBillService.getInstance().update(billObj);

        Long msgSynActionId = chgResult.getLong(MSGSYN_ACTIONID);
      //转正异档成功，发送消息中心
        if (RegActionConstants.REG_ACTION_ID.equals(billObj.getLong("affaction.id"))){
        	Map<String, Object> messageContent = getMessageContent(chgResult,billObj);
        	sendToHRMP(messageContent,billObj,msgSynActionId);
        }
    }

    /**
     * The message number is the bill id as text, and the title is the person file name followed by
     * the action name. The sender is the current user, and the content map is serialized to Base64
     * under "params".
     */
    private void sendToHRMP(Map<String, Object> messageContent,DynamicObject billObj,Long actionId) {
        Map<String, Object> messageParams = Maps.newHashMapWithExpectedSize(8);

        messageParams.put("msgNumber",String.valueOf(billObj.getLong("id")));
        messageParams.put("msgPubNo", MSGPUBNO);
        messageParams.put("msgTitle", billObj.getDynamicObject("ermanfile").getString("name")+billObj.getString("affaction.name"));
        messageParams.put("actionId", actionId);
        messageParams.put("senderId", RequestContext.get().getCurrUserId());
        messageParams.put("sendTime", new Date());
        messageParams.put("params", SerializationUtils.serializeToBase64(messageContent));
        LOGGER.info(String.format("PersonChangeCallBack------sendToHRMP----messageParams:%s", JSONObject.toJSONString(messageParams)));
        HRProducerServiceHelper.publishAction(messageParams);
    }

    /**
     * Content carries the bill's action id, that action's change category id and the record id
     * copied directly from the callback payload.
     */
    private Map<String, Object> getMessageContent(JSONObject chgResult,DynamicObject billObj) {
        Map<String, Object> params = new HashMap<>();
        params.put("affactionId", billObj.getLong("affaction.id"));
        params.put("chgcategoryId", billObj.getDynamicObject("affaction.chgcategory").getLong("id"));
        params.put(RECORD_ID, chgResult.get(RECORD_ID));
        return params;
    }

}
