/*
 * Person-change operations for transfers: cross validation, notices, the effect run, and recording
 * success or failure. Most come in a single and a batch form, or as an id-based and a "New"
 * object-based form.
 */
package kd.hr.hdm.business.domain.transfer.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.domain.transfer.entity.DataDiv;
import kd.hr.hdm.common.transfer.enums.PersonChangeOperateTypeEnum;
import kd.hr.hdm.common.transfer.enums.TransferCrossVerifyEnum;

/**
 * ChangeRequestService
 * 
 */
public interface ITransferPersonChangeService{
    /**
     * Resolved through HdmDomainServiceFactory on each call.
     */
    static ITransferPersonChangeService getInstance(){
        return HdmDomainServiceFactory.getService(ITransferPersonChangeService.class);
    }

    /**
     * Works on one DataDiv; the overload below takes a list.
     */
    void excutePersonChangeCrossValidate(DataDiv filter);

    void excuteBatchPersonChangeCrossValidate(List<DataDiv> dataDiv);

    void excutePersonChangeNotice(DynamicObject transferBill, PersonChangeOperateTypeEnum operateTypeEnum);

    /**
     * Same notice operation as the single-bill method, applied to a list with one operation type
     * for all.
     */
    void excuteBatchPersonChangeNotice(List<DynamicObject> transferBill, PersonChangeOperateTypeEnum operateTypeEnum);

    /**
     * The only method here that declares a checked exception, so callers must handle it.
     */
    void excutePersonChangeEffect(Long billId, PersonChangeOperateTypeEnum operateTypeEnum) throws Exception;

    void excutePersonChangeEffectFail(Long changeRequestId);

    /**
     * Takes the change request object rather than its id, as does the success variant below.
     */
    void executePersonChangeEffectFailNew(DynamicObject changeRequest);
    void excutePersonChangeEffectSuccess(Long changeRequestId);

    void executePersonChangeEffectSuccessNew(DynamicObject changeRequest);

    /**
     * Unlike the other validations, this one returns its findings as a map keyed by String.
     */
    Map<String, Object> excutePerChgCrossValidate(DynamicObject change, TransferCrossVerifyEnum crossVerifyEnum);

    void updateBatchTransferBillStatus(DynamicObject batchEntryResult);
}
