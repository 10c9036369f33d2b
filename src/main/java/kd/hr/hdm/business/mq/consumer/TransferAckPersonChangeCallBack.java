/*
 * Consumes the person-change result for a transfer bill and hands it to the transfer services. The
 * handler reads billId from the first element of the JSON array payload and skips the message when
 * the bill is already finished or terminated, which keeps redelivered results from being applied
 * twice. Otherwise it loads the bill and routes to the failure handling or to
 * executeSuccessCallBack, passing the whole message array on success. Exceptions from the service
 * calls are logged and swallowed. A message that reaches the end, or is skipped, is acknowledged.
 */
package kd.hr.hdm.business.mq.consumer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mq.MessageAcker;
import kd.bos.mq.MessageConsumer;
import kd.hr.hdm.business.domain.transfer.repository.TransferBillRepository;
import kd.hr.hdm.business.domain.transfer.service.ITransferPersonCallBackService;
import kd.hr.hdm.business.domain.transfer.service.ITransferPersonChangeService;
import kd.hr.hdm.business.domain.transfer.service.impl.TransferPersonCallBackServiceImpl;
import kd.hr.hdm.common.transfer.enums.TransferStatusEnum;

/**
 * 员工调动 接受调动兑现回调返回相关处理信息
 */
public class TransferAckPersonChangeCallBack implements MessageConsumer {

    private static final Log LOGGER = LogFactory.getLog(TransferAckPersonChangeCallBack.class);

    private static final String SUCCESS = "success";
    private static final String BILL_ID = "billId";
    private static final String ERROR_MESSAGE = "errMsg";

    @Override
    public void onMessage(Object message, String messageId, boolean resend, MessageAcker acker) {
        LOGGER.info("TransferAckPersonChangeCallBack, the response message is : [{}]", JSONObject.toJSONString(message));
        JSONArray messageArray = (JSONArray)JSONObject.parse((String)message);
        JSONObject chgResult = (JSONObject)messageArray.get(0);
        Long billId = chgResult.getLong(BILL_ID);

        // This check and the bill load run outside the try. A missing bill or a bad payload
        // therefore propagates instead of being logged.
        if (!idempotentVal(billId)) {
            acker.ack(messageId);
            return;
        }

        // The success callback is declared only on the implementation class, so the interface
        // instance is cast.
        TransferPersonCallBackServiceImpl transferPersonCallBackService =
            (TransferPersonCallBackServiceImpl)ITransferPersonCallBackService.getInstance();
        DynamicObject transferBill = TransferBillRepository.getInstance().queryOne("", billId);
        try {
            // A missing success flag cannot reach the failure branch silently: unboxing null
            // fails, and the catch below logs the error.
            if (!chgResult.getBoolean(SUCCESS)) {
                LOGGER.error("Personal change effect deal result is fail, the billId is : [{}], " +
                        "the error message is :[{}]", billId, chgResult.get(ERROR_MESSAGE));
                // 走通用的失败处理
                ITransferPersonChangeService.getInstance().executePersonChangeEffectFailNew(transferBill);
                LOGGER.info("TransferAckPersonChangeCallBack start sendMsg for sumary");

            } else {
                // 调用通过
                LOGGER.info("Personal change effect deal result is success, the billId is : [{}]", billId);
                // The full message array is passed along with the parsed first element, so the
                // service can use the whole payload.
                transferPersonCallBackService.executeSuccessCallBack(transferBill, chgResult, billId, messageArray);
            }
        } catch (Exception exception) {
            LOGGER.error("TransferAckPersonChangeCallBack exception  info: ", exception);
        }
        acker.ack(messageId);
    }

    /**
     * Returns true only while the status is neither finished nor terminated. A repeated callback
     * after completion is ignored without an error.
     */
    private boolean idempotentVal(Long billId) {
        DynamicObject transferBill = TransferBillRepository.getInstance().queryOne("transferstatus", billId);
        String transferStatus = transferBill.getString("transferstatus");

        return
            !TransferStatusEnum.TRANSFER_FINISH.getStatus().equals(transferStatus) &&
                !TransferStatusEnum.TRANSFER_TERM.getStatus().equals(transferStatus);
    }


}
