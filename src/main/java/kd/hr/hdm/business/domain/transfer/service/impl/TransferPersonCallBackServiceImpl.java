/*
 * Applies a successful person-change result that arrives by message: the bill is wrapped with the
 * new dep-emp id, change record id and sync action id from the message and handed to the
 * transfer callback service.
 */
package kd.hr.hdm.business.domain.transfer.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.domain.transfer.dto.TransferCoordinationMsgDTO;
import kd.hr.hdm.business.domain.transfer.service.ITransferCallBackService;
import kd.hr.hdm.business.domain.transfer.service.ITransferPersonCallBackService;

public class TransferPersonCallBackServiceImpl implements ITransferPersonCallBackService {

    /**
     * 人员异动成功回调
     *
     * @param transferBill 调动单
     * @param chgResult 回调消息
     * @param billId 调动单id
     * @param messageArray 完整消息
     */
    public void executeSuccessCallBack(DynamicObject transferBill, JSONObject chgResult, Long billId,
        JSONArray messageArray) {
        TransferCoordinationMsgDTO msgDTO = new TransferCoordinationMsgDTO(transferBill);
        // Without a new dep-emp id in the message, the one on the bill (ba_d_tid) is kept.
        Long newDepEmpId = chgResult.getLong("newDepEmpId");
        if (newDepEmpId != null) {
            msgDTO.setNewDepEmpId(newDepEmpId);
        }
        msgDTO.setChgRecordId(chgResult.getLong("recordId"));
        msgDTO.setMsgSynActionId(chgResult.getLong("msgSynActionId"));
        ITransferCallBackService.getInstance().executeSuccessCallBack(msgDTO);
    }
}
