// Stand-in for the host platform: the try phase of a TCC transaction, dispatched to the service's stand-in method tccTry.
package kd.bos.kdtx.sdk.session.tcc;

import kd.bos.db.DBRoute;
import kd.bos.kdtx.common.exception.KdtxException;
import kd.bos.kdtx.common.exception.TCCTryException;
import kd.bos.kdtx.common.exception.invoke.BranchBizException;
import kd.bos.stub.Journal;
import kd.bos.stub.Remote;

public class TCCGlobalSession {

    /**
     * 记录 "tcc.try" 后调用 kd.bos.stub.remote.&lt;appId&gt;.&lt;serviceName&gt;.tccTry(param)；
     * 分支失败时抛出 TCCTryException -> KdtxException -> BranchBizException -> 原异常。
     */
    public static void Try(String txName, String cloudId, String appId, String serviceName, Object param,
                           Object cancelParam, DBRoute route) {
        Journal.record("tcc.try", "service", serviceName, "method", "tccTry", "param", param);
        try {
            Remote.invoke(appId, serviceName, "tccTry", new Object[]{param});
        } catch (RuntimeException e) {
            String message = txName + " try failed: " + e.getMessage();
            throw new TCCTryException(message, new KdtxException(message, new BranchBizException(message, e)));
        }
    }
}
