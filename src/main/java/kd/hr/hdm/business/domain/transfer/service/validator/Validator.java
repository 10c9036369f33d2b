/*
 * Wraps a bill check so that a failing check records its message against a field in the
 * DataDiv's validation context.
 */
package kd.hr.hdm.business.domain.transfer.service.validator;

import java.util.function.Predicate;

import kd.hr.hdm.business.domain.transfer.entity.DataDiv;

public enum Validator {
    /**
     * 自定义校验
     */
    CUSTOMIZE;

    /**
     * @param fieldKey 校验的字段
     * @param errorMsg 不通过时的提示
     * @param test 通过时返回true
     */
    public Predicate<DataDiv> testOnCustomized(String fieldKey, String errorMsg, Predicate<DataDiv> test) {
        return dataDiv -> {
            boolean pass = test.test(dataDiv);
            if (!pass) {
                dataDiv.getValidatorContext().setCompleteValidResult(fieldKey, errorMsg);
            }
            return pass;
        };
    }
}
