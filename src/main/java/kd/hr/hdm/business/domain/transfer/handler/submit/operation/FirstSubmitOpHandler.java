/*
 * Submit handler registered under "submitop" that submits only the group whose sign is "0",
 * through TransferOperationServiceImpl. The menu flag is accepted but not used. Any failure is
 * logged and rethrown, so MixOperationExecutor's caller sees it.
 */
package kd.hr.hdm.business.domain.transfer.handler.submit.operation;

import java.util.List;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hdm.business.domain.transfer.handler.AbstractHandler;
import kd.hr.hdm.business.domain.transfer.handler.OperationHandler;
import kd.hr.hdm.business.domain.transfer.service.ITransferOperationService;
import kd.hr.hdm.business.domain.transfer.service.impl.TransferOperationServiceImpl;

/**
 * 首次提交调用
 *
 */
public class FirstSubmitOpHandler extends AbstractHandler{

    private static final String WORKFLOW_FLAG = "0";

    /**
     * Registration happens in the constructor, so creating an instance is enough to make
     * MixOperationExecutor use it for "submitop".
     */
    public FirstSubmitOpHandler() {
        init();
    }

    private static final Log LOG = LogFactory.getLog(FirstSubmitOpHandler.class);

    @Override
    public Consumer<String> handler(String sign, List<DynamicObject> dynamicObjects) {
        return menuFlag->{
            if(WORKFLOW_FLAG.equals(sign)) {
                try {
                    // The cast requires the factory to return TransferOperationServiceImpl; any
                    // other implementation throws ClassCastException, which the catch below logs
                    // and rethrows.
                    TransferOperationServiceImpl transferOperationService = (TransferOperationServiceImpl) ITransferOperationService.getInstance();
                    transferOperationService.submit(dynamicObjects);
                } catch (Exception e) {
                    LOG.error("first submit error info:",e);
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
