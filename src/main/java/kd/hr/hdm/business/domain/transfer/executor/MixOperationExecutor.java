/*
 * Groups a batch of records by the string value of the field named by seperatorSign, then runs
 * every handler registered under operationSign against every group. It returns the DataDiv list
 * those handlers left in AbstractHandler.CACHE. Nothing runs until the returned Function is
 * applied to a menu flag, which is passed on to each handler's Consumer. An error, such as a sign
 * with no handlers or a failing handler, is logged and rethrown. The cache is removed in finally,
 * so each run starts empty.
 */
package kd.hr.hdm.business.domain.transfer.executor;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hdm.business.domain.transfer.entity.DataDiv;
import kd.hr.hdm.business.domain.transfer.handler.AbstractHandler;
import kd.hr.hdm.business.domain.transfer.handler.OperationHandler;

/**
 * 提交混合执行器
 *
 */
public class MixOperationExecutor{

    private String seperatorSign;

    private String operationSign;

    private static final Log LOG = LogFactory.getLog(MixOperationExecutor.class);

    public MixOperationExecutor(String seperatorSign,String operationSign){
        this.seperatorSign = seperatorSign;
        this.operationSign = operationSign;
    }

    public Function<String,List<DataDiv>> execute(List<DynamicObject> dynamicObjects) {
        return menuflag->{
            try {
                Map<String, List<DynamicObject>> groupBySign =
                    dynamicObjects.stream().collect(Collectors.groupingBy(temp -> temp.getString(seperatorSign)));
                // Each handler receives every group and decides by sign whether to act: with
                // groups "0" and "1" and two submitop handlers, four Consumers run.
                for (AbstractHandler abstractSubmitHandler : OperationHandler.getInstance().handlerCache
                    .get(operationSign)) {
                    groupBySign.forEach((sign, value) -> abstractSubmitHandler.handler(sign, value).accept(menuflag));
                }
                return AbstractHandler.CACHE.get();
            } catch (Exception e) {
                LOG.error("MixOperationExecutor excute error exception is :", e);
                throw e;
            }finally {
                AbstractHandler.CACHE.remove();
            }
        };
    }
}
