/*
 * Handles person-change results for transfer bills that arrive by message; the success callback
 * is declared on the implementation.
 */
package kd.hr.hdm.business.domain.transfer.service;

/**
 * 调动人员异动回调服务
 */
public interface ITransferPersonCallBackService {

    static ITransferPersonCallBackService getInstance() {
        return HdmDomainServiceFactory.getService(ITransferPersonCallBackService.class);
    }
}
