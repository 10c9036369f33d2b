/*
 * Completes a transfer bill once its person-change data has been synchronized.
 * executeBySyncChgResult is the entry point. It re-checks the stored bill status, then sends bills
 * whose change-record step "30" succeeded to executeSuccessCallBack and all others to the
 * person-change fail handler. The success path sends the staff effect message, calls
 * setOrgLongNumberAndVidNew, records sync and effect status, and passes the bill to the
 * person-change success handler. Any exception marks the bill failed and saves it.
 */
package kd.hr.hdm.business.domain.transfer.service.impl;

import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hdm.business.common.HPFSTemplatePropertyHandler;
import kd.hr.hdm.business.domain.transfer.dto.TransferCoordinationMsgDTO;
import kd.hr.hdm.business.domain.transfer.repository.TransferBillRepository;
import kd.hr.hdm.business.domain.transfer.service.ITransferBillService;
import kd.hr.hdm.business.domain.transfer.service.ITransferCallBackService;
import kd.hr.hdm.business.domain.transfer.service.ITransferPersonChangeService;
import kd.hr.hdm.business.mq.sender.TransferStaffSend;
import kd.hr.hdm.common.transfer.enums.TransferStatusEnum;
import kd.sdk.hr.hpfs.common.enums.PerChgStatusEnum;
import kd.sdk.hr.hpfs.utils.ChgRecordMsgUtils;

public class TransferCallBackServiceImpl implements ITransferCallBackService {

    private static final Log LOGGER = LogFactory.getLog(TransferCallBackServiceImpl.class);

    /**
     * Loads only the transferstatus field of the stored bill, so the check uses the persisted
     * state, not the DTO's in-memory bill. It returns false for the finish or termination status,
     * and executeBySyncChgResult then drops the callback.
     */
    @Override
    public boolean transferStatusValidate(long billId) {
        DynamicObject transferBill = TransferBillRepository.getInstance().queryOne("transferstatus", billId);
        final String transferStatus = transferBill.getString("transferstatus");
        return !TransferStatusEnum.TRANSFER_FINISH.getStatus().equals(transferStatus) &&
            !TransferStatusEnum.TRANSFER_TERM.getStatus().equals(transferStatus);
    }

    /**
     * 失败后的回调会进来
     *
     * @param billId
     */
    @Override
    @Deprecated
    public void executeFailCallBack(long billId) {
        ITransferPersonChangeService.getInstance().excutePersonChangeEffectFail(billId);
    }

    /**
     * 同步HPFS消息完成后的回调
     *
     * @param coordinationMsgDTO
     */
    @Override
    public void executeSuccessCallBack(TransferCoordinationMsgDTO coordinationMsgDTO) {
        DynamicObject transferBill = coordinationMsgDTO.getBill();
        // The staff effect message goes out first, with the new department employee id set by
        // executeBySyncChgResult; it is already sent if a later step here throws.
        TransferStaffSend.sendStaffEffectMsgNew(Collections.singletonList(transferBill),
                coordinationMsgDTO.getNewDepEmpId());
        ITransferBillService.getInstance().setOrgLongNumberAndVidNew(Collections.singletonList(transferBill));
        //维护同步状态
        List<String> existStatus = ChgRecordMsgUtils.getStatus(transferBill);
        // notExist is true when no success entry for step "155" is recorded yet; that selects
        // SYNC_STATUS_CHG_S, otherwise SYNC_STATUS_CHG_F.
        boolean notExist = ChgRecordMsgUtils.notExistSuccessStep(existStatus, "155");
        PerChgStatusEnum statusEnum = notExist ? PerChgStatusEnum.SYNC_STATUS_CHG_S
            : PerChgStatusEnum.SYNC_STATUS_CHG_F;
        ChgRecordMsgUtils.setStatusAndMsgByEnum(transferBill, statusEnum, notExist,
            null);
        //生效状态
        String synResult =
            statusEnum == PerChgStatusEnum.SYNC_STATUS_CHG_S ? "2"
                : "3";

        // Effect status "2" follows a success status and "3" a failure; "3" is the value
        // syncFailValidate in the confirm validator looks for.
        transferBill.set("transfereffectstatus", synResult);
        //SAVE核心成功回调，模拟核心savebatch失败必定会失败这里
        boolean isFail =
            HPFSTemplatePropertyHandler.queryConfigByBusinessKeyTest("test_fail_hdm_hpfs_transfersavebatchfalse");
        // When this configuration key is switched on, the exception comes after the effect status
        // is set but before the bill status changes, and the caller's catch then records the bill
        // as failed.
        if (isFail) {
            throw new KDBizException("test_fail_hdm_hpfs_transfersavebatchfalse");
        }
        // 分录同步成功，单据同步成功，需要修改状态
        if (PerChgStatusEnum.SYNC_STATUS_CHG_S == statusEnum) {
            // Only on success are status "2" and audit status "H" written, before the bill goes to
            // the success handler below.
            transferBill.set("transferstatus", TransferStatusEnum.TRANSFER_FINISH.getStatus());
            transferBill.set("auditstatus", "H");
        }
        ITransferPersonChangeService.getInstance().executePersonChangeEffectSuccessNew(transferBill);
    }

    /**
     * 根据同步结果，调用其他方法
     *
     * @param coordinationMsgDTO
     */
    @Override
    public void executeBySyncChgResult(TransferCoordinationMsgDTO coordinationMsgDTO) {
        LOGGER.info("executeBySyncChgResult param:{}", coordinationMsgDTO);
        DynamicObject billDy = coordinationMsgDTO.getBill();
        try {
            Long billId = coordinationMsgDTO.getBillId();
            //校验状态
            boolean success = transferStatusValidate(billId);
            if (!success) {
                return;
            }
            List<String> existStatus = ChgRecordMsgUtils.getStatus(billDy);
            // The sync counts as successful only when step "30" has a success entry in the bill's
            // change-record status list.
            boolean syncChgResult = !ChgRecordMsgUtils.notExistSuccessStep(existStatus, "30");

            if (!syncChgResult) {
                //失败回退
                ITransferPersonChangeService.getInstance().executePersonChangeEffectFailNew(billDy);
            } else {
                // The id from ba_d_tid must be on the DTO before the success callback, which
                // forwards it to the staff effect message.
                coordinationMsgDTO.setNewDepEmpId(billDy.getLong("ba_d_tid"));
                //发送成功状态
                executeSuccessCallBack(coordinationMsgDTO);
            }
        } catch (Exception e) {
            LOGGER.error("executeBySyncChgResult error", e);
            // Any failure resets the bill to status "4" with a failed sync status and effect
            // status "3" and saves it. This includes the configured exception in
            // executeSuccessCallBack. The exception is logged, not rethrown.
            billDy.set("transferstatus", TransferStatusEnum.TRANSFER_WAIT_EFFECT.getStatus());
            ChgRecordMsgUtils.setStatusAndMsgByEnum(billDy, PerChgStatusEnum.SYNC_STATUS_CHG_F,
                false, null);
            billDy.set("transfereffectstatus", "3");
            ITransferBillService.getInstance().update(Collections.singletonList(billDy));
        }
    }
}
