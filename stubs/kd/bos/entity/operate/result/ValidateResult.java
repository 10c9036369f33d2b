// Stand-in for the host platform: one validation error of an operation.
package kd.bos.entity.operate.result;

public class ValidateResult {

    private final String message;

    public ValidateResult(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
