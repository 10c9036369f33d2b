/*
 * Tells the headcount side that the staff occupied by transfer bills has taken effect: one
 * message-center action per bill, carrying the bill, the old and new dep-emp ids and the
 * after-transfer organisation and position.
 */
package kd.hr.hdm.business.mq.sender;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRProducerServiceHelper;

/**
 * 调动编制生效消息
 */
public class TransferStaffSend {

    /**
     * Used only to log each message's parameters as JSON just before publishing.
     */
    private static final Log LOGGER = LogFactory.getLog(TransferStaffSend.class);

    /**
     * 调动编制生效消息发布编号
     */
    private static final String MSGPUBNO_STAFF_EFFECT = "MP20220520000701";

    /**
     * Only the static sender is offered, so the class is never instantiated.
     */
    private TransferStaffSend() {
    }

    /**
     * 发送编制生效消息
     *
     * @param transferBills 调动单
     * @param newDepEmpId 调动后任职经历id
     */
    public static void sendStaffEffectMsgNew(List<DynamicObject> transferBills, Long newDepEmpId) {
        // An empty list publishes nothing; every bill is published on its own, and all of them
        // carry the same newDepEmpId.
        for (DynamicObject bill : transferBills) {
            // This map is the payload: it is serialised to Base64 below and travels inside the
            // "params" entry, not as separate message fields.
            Map<String, Object> content = new HashMap<>(16);
            content.put("billId", bill.getLong("id"));
            content.put("billSource", "hdm_transferbasebill");
            // The old dep-emp comes from each bill's bdepemp, while the new one is the single id
            // passed in for the whole list.
            content.put("oldDepEmpId", bill.getLong("bdepemp.id"));
            content.put("newDepEmpId", newDepEmpId);
            content.put("adminOrgId", bill.getLong("arealityorg.id"));
            content.put("positionId", bill.getLong("arealityposition.id"));
            content.put("effectDate", bill.getDate("realitydate"));

            Map<String, Object> messageParams = new HashMap<>(16);
            // The bill id, as a string, serves as the message number, so each bill gets its own
            // number.
            messageParams.put("msgNumber", String.valueOf(bill.getLong("id")));
            messageParams.put("msgPubNo", MSGPUBNO_STAFF_EFFECT);
            messageParams.put("msgTitle", ResManager.loadKDString("%s调动编制生效", "TransferStaffSend_0", "hr-hdm-business",
                bill.getString("billno")));
            // The action id is taken from the bill's affaction, tying the message to that bill's
            // change action.
            messageParams.put("actionId", bill.getLong("affaction.id"));
            messageParams.put("senderId", RequestContext.get().getCurrUserId());
            messageParams.put("sendTime", new Date());
            messageParams.put("params", SerializationUtils.serializeToBase64(content));
            // Logging happens before publishing, so a logged entry does not prove the publish
            // succeeded.
            LOGGER.info("TransferStaffSend.sendStaffEffectMsgNew messageParams:{}", JSONObject.toJSONString(messageParams));
            HRProducerServiceHelper.publishAction(messageParams);
        }
    }
}
