/*
 * Application-level operations on transfer bills.
 */
package kd.hr.hdm.business.application.transfer.service;

import java.util.List;

/**
 * 调动单应用服务
 */
public interface ITransferBillApplicationService {

    static ITransferBillApplicationService getInstance() {
        return TransferApplicationServiceFactory.getService(ITransferBillApplicationService.class);
    }

    /**
     * 作废调动单
     *
     * @param billIds 调动单id
     */
    void discardTransferBills(List<Long> billIds);
}
