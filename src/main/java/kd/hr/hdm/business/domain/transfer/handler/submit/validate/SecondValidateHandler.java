/*
 * Validate handler registered under "validate" that acts only on the group signed "8". It applies
 * batchSecondSubmitValidate to the menu flag and stores the resulting DataDiv list through
 * setCache. MixOperationExecutor returns that list. Exceptions are logged and rethrown to the
 * executor.
 */
package kd.hr.hdm.business.domain.transfer.handler.submit.validate;

import java.util.List;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hdm.business.domain.transfer.entity.DataDiv;
import kd.hr.hdm.business.domain.transfer.handler.AbstractHandler;
import kd.hr.hdm.business.domain.transfer.handler.OperationHandler;
import kd.hr.hdm.business.domain.transfer.service.ITransferValidatorService;

/**
 * 二开工作流提交
 *
 */
public class SecondValidateHandler extends AbstractHandler{

    private static final String WORKFLOW_FLAG = "1";
    /**
     * Sole sign this handler validates; the signs "0", "1" and "2" belong to FirstValidateHandler.
     */
    private static final String DEFAULT = "8";

    public SecondValidateHandler() {
        init();
    }

    private static final Log LOG = LogFactory.getLog(SecondValidateHandler.class);

    @Override
    public Consumer<String> handler(String sign, List<DynamicObject> dynamicObjects) {
        return menuFlag->{
            if(DEFAULT.equals(sign)) {
                try {
                    List<DataDiv> dataDivs = ITransferValidatorService.getInstance().batchSecondSubmitValidate(dynamicObjects).apply(menuFlag);
                    setCache(dataDivs);
                } catch (Exception e) {
                    LOG.error("second submit error info:", e);
                    throw e;
                }
            }
        };
    }

    @Override
    public final void init() {
        OperationHandler.getInstance().registerHandler("validate", this);
    }
}
