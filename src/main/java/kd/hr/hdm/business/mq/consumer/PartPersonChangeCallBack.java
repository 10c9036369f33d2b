/*
 * Consumes the person-change result message for part-time apply and part-time end bills, and
 * writes the outcome back onto the bill. onMessage parses the payload, takes only its first JSON
 * object, and hands it to dealWithMessage. dealWithMessage routes on the success flag and
 * billSource to one of four handlers. On success, the handlers save the bill first and then
 * publish follow-up messages through HRProducerServiceHelper: a summary built by getMessageContent
 * and sent by sendToHRMP, and, for job or standard-position posts, a dark-position disable notice.
 * On failure, the handlers record only the sync status and result.
 */
package kd.hr.hdm.business.mq.consumer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mq.MessageAcker;
import kd.bos.mq.MessageConsumer;
import kd.hr.hbp.business.servicehelper.HRProducerServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hdm.business.common.HPFSTemplatePropertyHandler;
import kd.hr.hdm.business.domain.parttime.service.IParttimeBillService;
import kd.hr.hdm.business.domain.transfer.service.external.PersonExternalService;
import kd.hr.hdm.business.repository.ParttimeApplyRepository;
import kd.hr.hdm.business.repository.ParttimeEndRepository;
import kd.hr.hdm.common.parttime.constants.ParttimeActionConstants;
import kd.hr.hdm.common.parttime.enums.PartTimeStatusEnum;
import kd.hr.hdm.common.parttime.enums.PosTypeEnum;
import kd.sdk.annotation.SdkDeprecated;
import kd.sdk.hr.hpfs.common.enums.PerChgStatusEnum;
import kd.sdk.hr.hpfs.utils.ChgRecordMsgUtils;

/**
 * @description 兼职管控传送的消息，个人信息卡片变更
 */
public class PartPersonChangeCallBack implements MessageConsumer {

    /**
     * Shared by all handlers; every inbound payload and every published parameter map is logged
     * through it.
     */
    private static final Log LOGGER = LogFactory.getLog(PartPersonChangeCallBack.class);

    /**
     * Keys read from the callback JSON; BILL_ID and BILL_SOURCE are also copied into the outgoing
     * message content under the same names.
     */
    private static final String BILL_ID = "billId";
    private static final String BILL_SOURCE = "billSource";
    /**
     * Keys for the old person-record ids in the outgoing message content, filled from the bill by
     * getMessageContent.
     */
    private static final String OLD_COMEMP_ID = "oldComEmpId";
    private static final String OLD_DEPEMP_ID = "oldDepEmpId";
    private static final String OLD_EMPLOYEE_ID = "oldEmployeeId";
    private static final String OLD_ERFILE_ID = "oldErfileId";

    /**
     * Publish numbers for the three outgoing message kinds. sendToHRMP also compares against
     * MSGPUBNO_PART to choose the title text.
     */
    private static final String MSGPUBNO_PART = "MP20220510000693";
    private static final String MSGPUBNO_PARTEND = "MP20220510000694";
    private static final String MSGPUBNO_DISPOS = "MP20220810000797";
    /**
     * 禁用岗位暗岗对应的actionid
     */
    private static final long ACTIONID_DISDARKPOS = 101330L;

    @Override
    public void onMessage(Object message, String messageId, boolean resend, MessageAcker acker) {
        LOGGER.info("PartPersonChangeCallBack, the response message is : [{}]", JSONObject.toJSONString(message));
        // The message is expected to be a JSON array string. Parsing and casting happen outside
        // the try, so a malformed payload propagates to the caller instead of being logged here.
        JSONArray messageArray = (JSONArray)JSONObject.parse((String)message);
        JSONObject chgResult = (JSONObject)messageArray.get(0);
        // Any handler failure, including the configured test exception in partCallBack, is logged
        // and swallowed. The bill keeps whatever state was saved before the failure, and the
        // message is acknowledged either way so that it is not redelivered.
        try {
            dealWithMessage(chgResult);
        } catch (Exception e) {
            LOGGER.error("PartPersonChangeCallBack dealWithMessage error:", e);
        }
        acker.ack(messageId);
    }

    /**
     * 处理消息结果
     * @param chgResult 消息
     */
    @SdkDeprecated
    public void dealWithMessage(JSONObject chgResult){
        // 兼职办理成功标识
        if (!chgResult.getBoolean("success")) {
            // The source checks are independent ifs, not else-if. A billSource matching neither
            // bill type makes the message a no-op.
            if (HRStringUtils.equals(chgResult.getString(BILL_SOURCE), "hdm_parttimeapplybill")) {
                // 处理兼职失败的结果
                partCallBackFail(chgResult);
            }
            if (HRStringUtils.equals(chgResult.getString(BILL_SOURCE), "hdm_parttimeendbill")) {
                // 处理兼职终止失败的结果
                partEndCallBackFail(chgResult);
            }
        } else {
            if (HRStringUtils.equals(chgResult.getString(BILL_SOURCE), "hdm_parttimeapplybill")) {
                // 处理兼职的结果
                partCallBack(chgResult);
            }
            if (HRStringUtils.equals(chgResult.getString(BILL_SOURCE), "hdm_parttimeendbill")) {
                // 处理兼职终止的结果
                partEndCallBack(chgResult);
            }
        }
    }


    /**
     * 兼职终止处理失败结果
     * @param chgResult
     */
    private void partEndCallBackFail(JSONObject chgResult) {
        //依据报文中的id获取兼职终止单
        Long billId = chgResult.getLong(BILL_ID);
        // The field list is limited to what the status update needs. The bill is saved only when
        // its action is a new change action; otherwise the failure leaves the bill untouched.
        DynamicObject parttimeEndBill = ParttimeEndRepository.getInstance().queryOne("affaction,perchgstatus,errmsg_tag,perchgbizinfo_tag", billId);
        if (parttimeEndBill.getBoolean("affaction.isnewchgaction")) {
            ChgRecordMsgUtils.setStatusAndMsgByEnum(parttimeEndBill, PerChgStatusEnum.SYNC_STATUS_CHG_F, false, null);
            ParttimeEndRepository.getInstance().saveOne(parttimeEndBill);
        }
    }


    /**
     * 兼职终止处理成功结果
     * @param chgResult
     */
    private void partEndCallBack(JSONObject chgResult) {
        //依据报文中的id获取兼职终止单
        Long billId = chgResult.getLong(BILL_ID);
        //兼职终止成功
        DynamicObject parttimeEndBill = ParttimeEndRepository.getInstance().queryOne("isend,partfile,bcmpemp,bdepemp,affaction,bemployee,perchgstatus,errmsg_tag,perchgbizinfo_tag", billId);
        // isend is set and the bill is saved on every successful end, whether or not the
        // change-record status is also set.
        parttimeEndBill.set("isend", Boolean.TRUE);
        if (parttimeEndBill.getBoolean("affaction.isnewchgaction")) {
            ChgRecordMsgUtils.setStatusAndMsgByEnum(parttimeEndBill, PerChgStatusEnum.SYNC_STATUS_CHG_S, true, null);
        }
        ParttimeEndRepository.getInstance().saveOne(parttimeEndBill);
        // 兼职终止操作时发送消息
        Long msgSynActionId = chgResult.getLong("msgSynActionId");
        // The summary message is sent only for the standard part-time end action. The actionId it
        // carries is msgSynActionId from the callback, not the bill's own action id.
        if (ParttimeActionConstants.PARTEND_ACTION_ID.equals(parttimeEndBill.getLong("affaction.id"))) {
            Map<String, Object> messageContent = getMessageContent(chgResult,parttimeEndBill,
                    parttimeEndBill.getLong("affaction.id"),parttimeEndBill.getLong("affaction.chgcategory_id"),"hdm_parttimeendbill");
            sendToHRMP(messageContent, parttimeEndBill, msgSynActionId, MSGPUBNO_PARTEND);
        }

        //按兼职档案的岗位类型及岗位，发送禁用暗岗消息
        long partFileId = parttimeEndBill.getLong("partfile_id");
        List<?> posFileFieldsList = PersonExternalService.getInstance().invokeGetCardFields(Collections.singletonList(partFileId));
        Map<String, Object> cardMap = (Map<String, Object>) posFileFieldsList.get(0);
        String posType = (String) cardMap.get("apositiontype");
        Long positionId;
        // The dark-position notice goes out only for job or standard-position types with a
        // non-null position id. The assignment inside the condition runs only when the type check
        // passes.
        if ((PosTypeEnum.JOB.getCode().equals(posType) || PosTypeEnum.STD_POS.getCode().equals(posType))
                && (null != (positionId = (Long) cardMap.get("position_id")))) {
            sendDisableDarkPositionMsg(billId, positionId);
        }
    }

    /**
     * 发送禁用岗位下的暗岗消息
     * @param billId
     * @param positionId
     */
    private void sendDisableDarkPositionMsg(Long billId, Long positionId) {
        // content holds the position ids as a list and is Base64-serialized into params.
        // messageParams carries the routing and display data.
        Map<String, Object> messageParams = new HashMap<>();
        Map<String, Object> content = new HashMap<>();
        content.put("position", Collections.singletonList(positionId));
        String msgTitle = ResManager.loadKDString("兼职失效暗岗", "PartPersonChangeCallBack_2", "hr-hdm-business", new Object[0]);
        String msgDesc = ResManager.loadKDString("兼职失效暗岗通知", "PartPersonChangeCallBack_3", "hr-hdm-business", new Object[0]);

        // The bill id is combined with the current millisecond so repeated notices for one bill
        // get distinct numbers; for example, billId 42 at millisecond 123456 gives "42_123456".
        String msgNumber = String.format("%1$s_%2$s", billId, System.currentTimeMillis());
        messageParams.put("msgNumber", msgNumber);
        messageParams.put("msgPubNo", MSGPUBNO_DISPOS);
        messageParams.put("msgTitle", msgTitle);
        messageParams.put("msgDesc", msgDesc);
        // The tag reuses the localized title text.
        messageParams.put("msgTag", msgTitle);
        messageParams.put("actionId", ACTIONID_DISDARKPOS);
        messageParams.put("senderId", RequestContext.get().getCurrUserId());
        messageParams.put("sendTime", new Date());
        messageParams.put("params", SerializationUtils.serializeToBase64(content));

        LOGGER.info("disableDarkPosition----messageParms: {}", JSONObject.toJSONString(messageParams));
        HRProducerServiceHelper.publishAction(messageParams);
    }


    /**
     * 查询兼职
     * @param billId
     * @return 兼职单
     */
    private DynamicObject getParttimeById(long billId) {
        // The field list covers everything the apply handlers read or write: position fields for
        // the dark-position check, person fields for getMessageContent and the title, and
        // synresult and the status fields for the save.
        return ParttimeApplyRepository.getInstance().queryOne("adepemp,parttimestatus,partperson,primarycmpemp,primarydepemp,primaryemployee,partfile,effectdate,aposition,astdposition,bjob,apositiontype,affaction,billstatus,perchgstatus,errmsg_tag,perchgbizinfo_tag,synresult",
                billId);
    }

    /**
     * 兼职处理失败结果
     * @param chgResult
     */
    private void partCallBackFail(JSONObject chgResult) {
        Long billId = chgResult.getLong(BILL_ID);
        // The bill object embedded in the callback is preferred. The repository is queried only
        // when it is absent or empty.
        DynamicObject partDy = chgResult.getObject("billDy", DynamicObject.class); //获取business的BO对象
        if (HRObjectUtils.isEmpty(partDy)) {
            //若业务对象实体为空，再次查询兼职单
            partDy = getParttimeById(billId);
        }
        if (ObjectUtils.isEmpty(partDy)) {
            //若还是为空，则记录日志并返回
            LOGGER.info("PartPersonChangeCallBack partbill is null");
            return;
        }
        // On a failed apply, the dark position reserved for the post is disabled using the bill's
        // own aposition. An id of 0 is treated as no position.
        String posType = partDy.getString("apositiontype");
        long positionId = partDy.getLong("aposition.id");

        if ((PosTypeEnum.JOB.getCode().equals(posType) || PosTypeEnum.STD_POS.getCode().equals(posType)) && positionId != 0) {
            sendDisableDarkPositionMsg(billId, positionId);
        }
        //处理失败不变更单据任何信息，只要保存同步结果
        partDy.set("synresult", "2");
        if (partDy.getBoolean("affaction.isnewchgaction")) {
            // 若为同步生成操作，则设置对应的ER结果状态
            ChgRecordMsgUtils.setStatusAndMsgByEnum(partDy, PerChgStatusEnum.SYNC_STATUS_CHG_F, false, null);
        }
        ParttimeApplyRepository.getInstance().saveOne(partDy);
    }


    /*
     *兼职处理成功处理结果
     */
    private void partCallBack(JSONObject chgResult) {
        Long billId = chgResult.getLong(BILL_ID);
        //核心人力云返回的新增的任职经历
        Long newDepEmpId = chgResult.getLong("newDepEmpId");
        //核心人力云返回的新增的工作履历
        Long newErFileId = chgResult.getLong("newErfileId");
        // Same lookup order as the failure path: the embedded bill first, then a fresh query by
        // billId.
        DynamicObject partDy = chgResult.getObject("billDy", DynamicObject.class); //获取business的BO对象
        if (HRObjectUtils.isEmpty(partDy)) {
            //若业务对象实体为空，再次查询兼职单
            partDy = getParttimeById(billId);
        }
        if (ObjectUtils.isEmpty(partDy)) {
            //若还是为空，则记录日志并返回
            LOGGER.info("PartPersonChangeCallBack partbill is null");
            return;
        }

        partDy.set("parttimestatus", PartTimeStatusEnum.ALREADY.getCode());//兼职状态赋值为已生效
        // The conversion runs before adepemp and partfile are set. Those two fields therefore end
        // up holding the ids returned in the callback, whatever the conversion did to them.
        IParttimeBillService.getInstance().changeBoIdToVId(partDy);//给单据中的BO类型的字段设置为VId
        partDy.set("adepemp", newDepEmpId);
        partDy.set("partfile", newErFileId);
        partDy.set("synresult", "3");
        if (partDy.getBoolean("affaction.isnewchgaction")) {
            // 测试保存批量调用异常
            boolean isFail = HPFSTemplatePropertyHandler.queryConfigByBusinessKeyTest("test_fail_hdm_hpfs_parttimesavebatchfalse");
            // When the configured business key reports true, the handler throws before saving. The
            // bill stays unchanged, and onMessage logs the exception.
            if (isFail) {
                throw new KDBizException("test_fail_hdm_hpfs_parttimesavebatchfalse");
            }
            ChgRecordMsgUtils.setStatusAndMsgByEnum(partDy, PerChgStatusEnum.SYNC_STATUS_CHG_S, true, null);
        }
        // The save happens before the summary message, so a publish failure leaves the bill marked
        // effective with synresult "3".
        ParttimeApplyRepository.getInstance().saveOne(partDy);// 保存兼职记录
        // The summary is published only for the standard part-time action, never for other actions
        // routed through this bill type.
        if (ParttimeActionConstants.PART_ACTION_ID.equals(partDy.getLong("affaction.id"))) {
            // 成功后的消息传递
            Map<String, Object> messageContent = getMessageContent(chgResult, partDy, partDy.getLong("affaction.id"), partDy.getLong("affaction.chgcategory_id"), "hdm_parttimeapplybill");
            Long msgSynActionId = chgResult.getLong("msgSynActionId");
            sendToHRMP(messageContent, partDy, msgSynActionId, MSGPUBNO_PART);
        }
    }

    private void sendToHRMP(Map<String, Object> messageContent, DynamicObject billObj, Long actionId, String msgPubNo) {
        // msgNumber is the bill id alone, so repeated summaries for the same bill reuse the same
        // number.
        Map<String, Object> messageParams = new HashMap<>(16);
        messageParams.put("msgNumber", String.valueOf(billObj.getLong("id")));
        messageParams.put("msgPubNo", msgPubNo);
        // The apply title names the part-time person. Any other publish number uses the part-time
        // file's name, which requires partfile to be loaded on the end bill.
        if (HRStringUtils.equals(msgPubNo, MSGPUBNO_PART)) {
            messageParams.put("msgTitle", ResManager.loadKDString("%s兼职操作", "PartPersonChangeCallBack_0", "hr-hdm-business", billObj.getDynamicObject("partperson").getString("name")));
        } else {
            messageParams.put("msgTitle", ResManager.loadKDString("%s兼职终止操作", "PartPersonChangeCallBack_1", "hr-hdm-business", billObj.getDynamicObject("partfile").getString("name")));
        }
        messageParams.put("actionId", actionId);
        messageParams.put("senderId", RequestContext.get().getCurrUserId());
        messageParams.put("sendTime", new Date());
        // The content map is Base64-serialized into a single params entry, the same way the
        // dark-position notice is built.
        messageParams.put("params", SerializationUtils.serializeToBase64(messageContent));
        LOGGER.info("Parttime---CallBack------sendToHRMP----messageParams:{}", JSONObject.toJSONString(messageParams));
        HRProducerServiceHelper.publishAction(messageParams);
    }

    /**
     * 组装消息内容：newId取自回调结果，其余取自单据
     * @param chgResult
     * @param billObj
     * @param action
     * @param category
     * @param billSource
     * @return 消息内容
     */
    private Map<String, Object> getMessageContent(JSONObject chgResult, DynamicObject billObj, Long action, Long category, String billSource) {
        // Capacity 32 leaves room for the thirteen entries written below without resizing.
        Map<String, Object> params = new HashMap<>(32);
        params.put(BILL_ID, chgResult.get(BILL_ID));
        params.put(BILL_SOURCE, chgResult.get(BILL_SOURCE));
        params.put("affactionId", action);
        params.put("chgcategoryId", category);
        params.put("recordId", chgResult.get("recordId"));
        // Apply bills read the old ids from the primary person references. End bills read them
        // through dotted "x.id" paths on the before-change fields.
        if (HRStringUtils.equals("hdm_parttimeapplybill",billSource)) {
            params.put(OLD_ERFILE_ID, billObj.getDynamicObject("partperson").getLong("id"));
            params.put(OLD_COMEMP_ID, billObj.getDynamicObject("primarycmpemp").getLong("id"));
            params.put(OLD_DEPEMP_ID, billObj.getDynamicObject("primarydepemp").getLong("id"));
            params.put(OLD_EMPLOYEE_ID, billObj.getDynamicObject("primaryemployee").getLong("id"));
        } else {
            params.put(OLD_ERFILE_ID, billObj.get("partfile.id"));
            params.put(OLD_COMEMP_ID, billObj.get("bcmpemp.id"));
            params.put(OLD_DEPEMP_ID, billObj.get("bdepemp.id"));
            params.put(OLD_EMPLOYEE_ID, billObj.get("bemployee.id"));
        }

        // The new ids always come from the callback result, not from the bill. They are null when
        // the callback omits them.
        params.put("newErfileId", chgResult.getLong("newErfileId"));
        params.put("newComEmpId", chgResult.getLong("newComEmpId"));
        params.put("newDepEmpId", chgResult.getLong("newDepEmpId"));
        params.put("newEmployeeId", chgResult.getLong("newEmployeeId"));
        return params;
    }
}
