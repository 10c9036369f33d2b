/*
 * Runs form operations (submit, discard) on transfer bills through the BOS operation service, with
 * the hdm app as the current app. A failing operation is logged and rethrown.
 */
package kd.hr.hdm.business.domain.transfer.service.impl;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.operation.OperationService;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.hdm.business.domain.transfer.service.ITransferOperationService;

public class TransferOperationServiceImpl implements ITransferOperationService {

    private static final Log LOGGER = LogFactory.getLog(TransferOperationServiceImpl.class);

    private static final String TRANSFER_BILL_ENTITY = "hdm_transferbasebill";

    /**
     * 首次提交
     *
     * @param bills 调动单
     */
    public void submit(List<DynamicObject> bills) {
        Object[] billIds = bills.stream().map(bill -> bill.getLong("id")).toArray();
        invokeOperation("submit", billIds, false);
    }

    /**
     * 对调动单执行操作
     *
     * @param operationKey 操作编码
     * @param billIds 调动单id
     * @param ignoreValidation 是否跳过操作校验
     */
    public static void invokeOperation(String operationKey, Object[] billIds, boolean ignoreValidation) {
        OperateOption operateOption = OperateOption.create();
        operateOption.setVariableValue("isListViewOp4Mutex", String.valueOf(false));
        operateOption.setVariableValue("bos_support_bigdata_aysn", String.valueOf(true));
        operateOption.setVariableValue("SpecialDataPerm_CurrentAppId", "hdm");
        operateOption.setVariableValue("ignoreValidation", String.valueOf(ignoreValidation));
        try {
            Object result = DispatchServiceHelper.invokeBOSService("hdm", OperationService.class.getSimpleName(),
                "invokeOperation", new Object[] {operationKey, TRANSFER_BILL_ENTITY, billIds, operateOption});
            LOGGER.info("TransferOperationServiceImpl.invokeOperation {} end, result:{}", operationKey, result);
        } catch (Exception e) {
            LOGGER.error("TransferOperationServiceImpl.invokeOperation " + operationKey + " error", e);
            throw e;
        }
    }
}
