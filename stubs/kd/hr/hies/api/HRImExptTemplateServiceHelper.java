// Stand-in for the host platform: enables import templates, rows of "hies_impttpl" (number, enable); recorded in the journal as "impt.enableTemplate" (templateNumbers).
package kd.hr.hies.api;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Journal;
import kd.bos.stub.Store;

public final class HRImExptTemplateServiceHelper {

    private HRImExptTemplateServiceHelper() {
    }

    /** Each template found gets enable "1"; a number not found fails the result with a validate error naming it. */
    public static OperationResult enableEntryTemplate(List<String> templateNumbers) {
        Journal.record("impt.enableTemplate", "templateNumbers", new ArrayList<>(templateNumbers));
        OperationResult result = new OperationResult();
        for (String number : templateNumbers) {
            DynamicObject[] templates = Store.query("hies_impttpl", new QFilter("number", "=", number));
            if (templates.length == 0) {
                result.getValidateResult().getValidateErrors().add("import template not found: " + number);
            }
            for (DynamicObject template : templates) {
                template.set("enable", "1");
            }
            Store.save(templates);
        }
        result.setSuccess(result.getValidateResult().getValidateErrors().isEmpty());
        return result;
    }
}
