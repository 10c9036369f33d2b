// Stand-in for the host platform: the validation errors of an operation.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

public class ValidateResultCollection {

    private final List<ValidateResult> validateErrors = new ArrayList<>();

    public List<ValidateResult> getValidateErrors() {
        return validateErrors;
    }

    public void addValidateError(ValidateResult error) {
        validateErrors.add(error);
    }
}
