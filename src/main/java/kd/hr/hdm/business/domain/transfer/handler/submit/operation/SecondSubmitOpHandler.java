/*
 * Submit handler registered under "submitop" that passes only the group with sign "1" to
 * ITransferBillService.secondSubmit. Groups with other signs are skipped. Exceptions are logged
 * and rethrown, so MixOperationExecutor's caller sees a failed submit.
 */
package kd.hr.hdm.business.domain.transfer.handler.submit.operation;

import java.util.List;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hdm.business.domain.transfer.handler.AbstractHandler;
import kd.hr.hdm.business.domain.transfer.handler.OperationHandler;
import kd.hr.hdm.business.domain.transfer.service.ITransferBillService;

/**
 * 二开工作流提交
 *
 */
public class SecondSubmitOpHandler extends AbstractHandler{

    /**
     * Only groups whose seperatorSign value equals this are submitted; FirstSubmitOpHandler takes
     * "0".
     */
    private static final String WORKFLOW_FLAG = "1";

    public SecondSubmitOpHandler() {
        init();
    }

    private static final Log LOG = LogFactory.getLog(SecondSubmitOpHandler.class);

    @Override
    public Consumer<String> handler(String sign, List<DynamicObject> dynamicObjects) {
        return menuFlag->{
            if(WORKFLOW_FLAG.equals(sign)) {
                try {
                    ITransferBillService.getInstance().secondSubmit(dynamicObjects);
                } catch (Exception e) {
                    LOG.error("second submit error info:",e);
                    throw e;
                }
            }
        };
    }

    @Override
    public final void init() {
        OperationHandler.getInstance().registerHandler("submitop", this);
    }
}
