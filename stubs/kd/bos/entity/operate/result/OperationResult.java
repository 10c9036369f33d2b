// Stand-in for the host platform: the result of an operation.
package kd.bos.entity.operate.result;

public class OperationResult {

    private boolean success;

    private final ValidateResultCollection validateResult = new ValidateResultCollection();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ValidateResultCollection getValidateResult() {
        return validateResult;
    }

    @Override
    public String toString() {
        return "OperationResult{success=" + success + ", validateErrors=" + validateResult.getValidateErrors() + "}";
    }
}
