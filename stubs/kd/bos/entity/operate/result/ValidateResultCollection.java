// Stand-in for the host platform: the validation errors of an operation.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

public class ValidateResultCollection {

    private final List<Object> validateErrors = new ArrayList<>();

    public List<Object> getValidateErrors() {
        return validateErrors;
    }
}
