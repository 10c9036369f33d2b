/*
 * Registry from operation sign ("submitop", "validate") to the handlers MixOperationExecutor runs.
 * The four standard handlers register themselves when constructed; they are constructed once,
 * when this class is first used. A handler class is registered only once per sign.
 */
package kd.hr.hdm.business.domain.transfer.handler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.hr.hdm.business.domain.transfer.handler.submit.operation.FirstSubmitOpHandler;
import kd.hr.hdm.business.domain.transfer.handler.submit.operation.SecondSubmitOpHandler;
import kd.hr.hdm.business.domain.transfer.handler.submit.validate.FirstValidateHandler;
import kd.hr.hdm.business.domain.transfer.handler.submit.validate.SecondValidateHandler;

public class OperationHandler {

    private static final OperationHandler INSTANCE = new OperationHandler();

    /**
     * key：操作标识，value：处理器
     */
    public final Map<String, List<AbstractHandler>> handlerCache = new ConcurrentHashMap<>(4);

    static {
        // The handlers call getInstance() from their constructors; INSTANCE is already set here.
        new FirstSubmitOpHandler();
        new SecondSubmitOpHandler();
        new FirstValidateHandler();
        new SecondValidateHandler();
    }

    private OperationHandler() {
    }

    public static OperationHandler getInstance() {
        return INSTANCE;
    }

    public void registerHandler(String operationSign, AbstractHandler handler) {
        List<AbstractHandler> handlers =
            handlerCache.computeIfAbsent(operationSign, key -> new CopyOnWriteArrayList<>());
        synchronized (handlers) {
            if (handlers.stream().noneMatch(registered -> registered.getClass() == handler.getClass())) {
                handlers.add(handler);
            }
        }
    }
}
