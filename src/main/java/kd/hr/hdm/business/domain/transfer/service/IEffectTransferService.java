/*
 * Entry point for making transfers take effect: a batch run, a single bill object or a bill id. It
 * also provides a predicate that checks required fields on a DataDiv.
 */
package kd.hr.hdm.business.domain.transfer.service;

import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.domain.transfer.entity.DataDiv;

/**
 * 生效转岗核心接口
 *
 * 
 */
public interface IEffectTransferService{
    /**
     * Resolves the implementation through HdmDomainServiceFactory on each call.
     */
    static IEffectTransferService getInstance(){
        return HdmDomainServiceFactory.getService(IEffectTransferService.class);
    }
    /**
     * The no-argument variant takes no bill and may throw a checked exception, unlike the per-bill
     * overloads.
     */
    void excuteEffectTransfer() throws Exception;
    void effectTransfer(DynamicObject transferBill);
    void excuteEffectTransfer(Long billId);
    /**
     * 检查必录信息
     *
     * @return
     */
    Predicate<DataDiv> validateMustInputFields();
}
