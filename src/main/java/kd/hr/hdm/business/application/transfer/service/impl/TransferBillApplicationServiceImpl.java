/*
 * Discards transfer bills through the "discard" operation, skipping the operation's validation.
 */
package kd.hr.hdm.business.application.transfer.service.impl;

import java.util.List;

import kd.hr.hdm.business.application.transfer.service.ITransferBillApplicationService;
import kd.hr.hdm.business.domain.transfer.service.impl.TransferOperationServiceImpl;

public class TransferBillApplicationServiceImpl implements ITransferBillApplicationService {

    @Override
    public void discardTransferBills(List<Long> billIds) {
        // The ids go through as an Object array; a null list throws here, and an empty list is
        // passed on as an empty array.
        TransferOperationServiceImpl.invokeOperation("discard", billIds.toArray(), true);
    }
}
