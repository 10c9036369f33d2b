/*
 * Person-change side of a transfer: the effect runs the bill through the transfer HPFS handler,
 * and the result handlers save the bill with its success state, or with transfer status "4"
 * (waiting to take effect) and effect status "3" (sync failed) on failure.
 */
package kd.hr.hdm.business.domain.transfer.service.impl;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.hr.hdm.business.domain.transfer.entity.DataDiv;
import kd.hr.hdm.business.domain.transfer.handler.TransferHPFSTemplatePropertyHandler;
import kd.hr.hdm.business.domain.transfer.repository.TransferBillRepository;
import kd.hr.hdm.business.domain.transfer.service.ITransferPersonChangeService;
import kd.hr.hdm.common.transfer.enums.PersonChangeOperateTypeEnum;
import kd.hr.hdm.common.transfer.enums.TransferCrossVerifyEnum;
import kd.hr.hdm.common.transfer.enums.TransferStatusEnum;

/**
 * Every implemented member works on a single bill: each loads it through loadBill or takes it from
 * the caller, and then either passes it to the HPFS handler or saves it through
 * TransferBillRepository.
 */
public class TransferPersonChangeServiceImpl implements ITransferPersonChangeService {

    @Override
    public void excutePersonChangeCrossValidate(DataDiv filter) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void excuteBatchPersonChangeCrossValidate(List<DataDiv> dataDiv) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void excutePersonChangeNotice(DynamicObject transferBill, PersonChangeOperateTypeEnum operateTypeEnum) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void excuteBatchPersonChangeNotice(List<DynamicObject> transferBill,
        PersonChangeOperateTypeEnum operateTypeEnum) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void excutePersonChangeEffect(Long billId, PersonChangeOperateTypeEnum operateTypeEnum) throws Exception {
        // loadBill throws KDBizException for an unknown id before the handler is reached. The
        // handler takes an array, so the one bill is wrapped in an array of one.
        TransferHPFSTemplatePropertyHandler.getInstance().saveHPFSEffectMessage(new DynamicObject[] {loadBill(billId)});
    }

    @Override
    public void excutePersonChangeEffectFail(Long changeRequestId) {
        // Loads the bill and then delegates, so failures reported by id and by bill set exactly
        // the same fields.
        executePersonChangeEffectFailNew(loadBill(changeRequestId));
    }

    @Override
    public void executePersonChangeEffectFailNew(DynamicObject changeRequest) {
        // These two set calls only change the object in memory; the batchSave below is what stores
        // them.
        changeRequest.set("transferstatus", TransferStatusEnum.TRANSFER_WAIT_EFFECT.getStatus());
        changeRequest.set("transfereffectstatus", "3");
        // Saves only this one bill.
        TransferBillRepository.getInstance().batchSave(new DynamicObject[] {changeRequest});
    }

    @Override
    public void excutePersonChangeEffectSuccess(Long changeRequestId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void executePersonChangeEffectSuccessNew(DynamicObject changeRequest) {
        // Saves the bill exactly as it arrives, so the caller must set the success status fields
        // before calling.
        TransferBillRepository.getInstance().batchSave(new DynamicObject[] {changeRequest});
    }

    @Override
    public Map<String, Object> excutePerChgCrossValidate(DynamicObject change, TransferCrossVerifyEnum crossVerifyEnum) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateBatchTransferBillStatus(DynamicObject batchEntryResult) {
        throw new UnsupportedOperationException();
    }

    private DynamicObject loadBill(Long billId) {
        // Looked up by the bill's id.
        DynamicObject transferBill = TransferBillRepository.getInstance().queryOne("", billId);
        // A missing bill raises a KDBizException whose message has the requested id filled into
        // the %s placeholder, so callers get a business error rather than a null.
        if (transferBill == null) {
            throw new KDBizException(String.format(ResManager.loadKDString("调动单“%s”不存在。",
                "TransferPersonChangeServiceImpl_0", "hr-hdm-business", new Object[0]), billId));
        }
        return transferBill;
    }
}
