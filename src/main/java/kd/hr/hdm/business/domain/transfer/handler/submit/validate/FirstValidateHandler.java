/*
 * Validate handler registered under "validate" that runs batchValidate for groups signed "0", "1"
 * or "2". It applies the returned function to the menu flag and stores the DataDiv list with
 * setCache, where MixOperationExecutor reads it after all handlers finish. Failures are logged and
 * rethrown to the executor.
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

public class FirstValidateHandler extends AbstractHandler{
    private static final String FIRSTSUBMIT = "0";
    private static final String SECONDSUBMIT = "1";
    private static final String DEFAULT = "2";

    public FirstValidateHandler() {
        init();
    }

    private static final Log LOG = LogFactory.getLog(FirstValidateHandler.class);

    @Override
    public Consumer<String> handler(String sign, List<DynamicObject> dynamicObjects) {
        return menuFlag->{
            // Any other sign, such as "8", is left to SecondValidateHandler.
            if(FIRSTSUBMIT.equals(sign) || SECONDSUBMIT.equals(sign) || DEFAULT.equals(sign)) {
                try {
                    List<DataDiv> dataDivs = ITransferValidatorService.getInstance().batchValidate(dynamicObjects).apply(menuFlag);
                    // The executor returns whatever ends up in the cache as
                    // its result.
                    setCache(dataDivs);
                } catch (Exception e) {
                    LOG.error("first submit error info: ",e);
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
