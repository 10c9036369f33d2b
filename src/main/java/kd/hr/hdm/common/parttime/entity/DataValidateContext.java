/*
 * Validation outcome of one DataValidate: the level (VALIDATE_PASS until a result is set) and the
 * message, kept under "title" and "content".
 */
package kd.hr.hdm.common.parttime.entity;

import java.util.HashMap;
import java.util.Map;

import kd.hr.hdm.common.parttime.enums.ValidateRangeEnum;

/**
 * 校验上下文
 */
public class DataValidateContext {

    private ValidateRangeEnum range = ValidateRangeEnum.VALIDATE_PASS;

    private final Map<String, String> validateResult = new HashMap<>(4);

    public ValidateRangeEnum getRange() {
        return range;
    }

    /**
     * key：title、content
     */
    public Map<String, String> getValidateResult() {
        return validateResult;
    }

    /**
     * 记录校验结果
     *
     * @param range   结果级别
     * @param scope   作用范围（如 all）
     * @param message 提示信息
     */
    public void setResult(ValidateRangeEnum range, String scope, String message) {
        this.range = range;
        validateResult.put("title", message);
        validateResult.put("content", message);
    }
}
