// Stand-in for the host platform: runs an operation on entity rows, recorded in the journal as "operation".
package kd.bos.service.operation;

import java.util.ArrayList;
import java.util.Arrays;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.stub.Journal;

public class OperationServiceImpl {

    public OperationResult localInvokeOperation(String operationKey, String entityNumber, Object[] pkIds, OperateOption option) {
        Journal.record("operation", "operationKey", operationKey, "entity", entityNumber,
                "ids", pkIds == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(pkIds)),
                "option", option == null ? null : option.getVariables());
        OperationResult result = new OperationResult();
        result.setSuccess(true);
        return result;
    }
}
