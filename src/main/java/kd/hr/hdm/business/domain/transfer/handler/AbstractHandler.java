/*
 * Base of the submit and validate handlers that MixOperationExecutor runs per group of bills.
 * A handler registers itself with OperationHandler in init(), which its constructor calls.
 * Validate handlers append their DataDiv results to the calling thread's CACHE, which the
 * executor reads once every handler has run and then removes.
 */
package kd.hr.hdm.business.domain.transfer.handler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.domain.transfer.entity.DataDiv;

public abstract class AbstractHandler {

    /**
     * 当前线程本次执行的校验结果
     */
    public static final ThreadLocal<List<DataDiv>> CACHE = new ThreadLocal<>();

    /**
     * 处理一组单据
     *
     * @param sign 分组标识
     * @param dynamicObjects 该组单据
     * @return 以菜单标识执行的处理
     */
    public abstract Consumer<String> handler(String sign, List<DynamicObject> dynamicObjects);

    /**
     * 注册到OperationHandler
     */
    public abstract void init();

    protected void setCache(List<DataDiv> dataDivs) {
        List<DataDiv> cached = CACHE.get();
        if (cached == null) {
            cached = new ArrayList<>();
            CACHE.set(cached);
        }
        cached.addAll(dataDivs);
    }
}
