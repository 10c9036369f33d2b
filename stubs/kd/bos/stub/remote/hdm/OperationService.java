// Stand-in for the host platform: the remote operation service of hdm; an invoked operation is recorded as "operation".
package kd.bos.stub.remote.hdm;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.service.operation.OperationServiceImpl;

public class OperationService {

    public static OperationResult invokeOperation(String opKey, String entity, Object[] ids, OperateOption option) {
        return new OperationServiceImpl().localInvokeOperation(opKey, entity, ids, option);
    }
}
