/*
 * Form operations on transfer bills; the first workflow submit is declared on the implementation.
 */
package kd.hr.hdm.business.domain.transfer.service;

/**
 * 调动单操作服务
 */
public interface ITransferOperationService {

    static ITransferOperationService getInstance() {
        return HdmDomainServiceFactory.getService(ITransferOperationService.class);
    }
}
