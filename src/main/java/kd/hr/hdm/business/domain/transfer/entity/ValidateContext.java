/*
 * Collects the validation messages of one bill or import row, keyed by the check or field they
 * concern, in the order recorded. An empty result means every check passed. The result level
 * "1" marks a failure that stops the effect run.
 */
package kd.hr.hdm.business.domain.transfer.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class ValidateContext {

    /**
     * 校验失败，终止后续处理
     */
    public static final String LEVEL_ERROR = "1";

    private String resultLevel;

    private final Map<String, String> validateResult = new LinkedHashMap<>(4);

    public String getResultLevel() {
        return resultLevel;
    }

    public void setResultLevel(String resultLevel) {
        this.resultLevel = resultLevel;
    }

    public Map<String, String> getValidateResult() {
        return validateResult;
    }

    /**
     * 记录校验结果
     *
     * @param key 校验项
     * @param message 提示信息
     */
    public void setResult(String key, String message) {
        validateResult.put(key, message);
    }

    /**
     * 记录字段的校验结果
     *
     * @param field 字段
     * @param errorMsg 提示信息
     */
    public void setCompleteValidResult(String field, String errorMsg) {
        validateResult.put(field, errorMsg);
    }
}
