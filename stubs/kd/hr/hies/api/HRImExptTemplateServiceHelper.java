// Stand-in for the host platform: enables import templates; recorded in the journal as "impt.enableTemplate" (templateNumbers).
package kd.hr.hies.api;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.operate.result.OperationResult;
import kd.bos.stub.Journal;

public final class HRImExptTemplateServiceHelper {

    private HRImExptTemplateServiceHelper() {
    }

    public static OperationResult enableEntryTemplate(List<String> templateNumbers) {
        Journal.record("impt.enableTemplate", "templateNumbers", new ArrayList<>(templateNumbers));
        OperationResult result = new OperationResult();
        result.setSuccess(true);
        return result;
    }
}
