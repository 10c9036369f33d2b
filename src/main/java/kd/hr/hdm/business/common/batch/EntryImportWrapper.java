/*
 * Bundles one imported row's JSON data with its validation context so import validation can pass a
 * single object around. Validation errors are forwarded to the context, and a separate
 * evaluationJobIsCtr flag travels with the row.
 */
package kd.hr.hdm.business.common.batch;

import com.alibaba.fastjson.JSONObject;

import kd.hr.hdm.business.domain.transfer.entity.ValidateContext;

/**
 * @Description 导入校验前的入参和上下文类
 */
public class EntryImportWrapper {
    JSONObject jsonObject;
    ValidateContext validateContext;
    private boolean evaluationJobIsCtr;

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public ValidateContext getValidateContext() {
        return validateContext;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public void setValidateContext(ValidateContext validateContext) {
        this.validateContext = validateContext;
    }

    public EntryImportWrapper() {
    }

    public EntryImportWrapper(JSONObject jsonObject, ValidateContext validateContext) {
        this.jsonObject = jsonObject;
        this.validateContext = validateContext;
    }

    /**
     * Delegates straight to validateContext, so a context must be set first, through the
     * two-argument constructor or the setter, or this throws NullPointerException.
     */
    public void setCompleteValidResult(String field, String errorMsg) {
        validateContext.setCompleteValidResult(field, errorMsg);
    }

    public boolean isEvaluationJobIsCtr() {
        return evaluationJobIsCtr;
    }

    /**
     * Returns this so the flag can be set inline, e.g. new EntryImportWrapper(json,
     * ctx).setEvaluationJobIsCtr(true).
     */
    public EntryImportWrapper setEvaluationJobIsCtr(boolean evaluationJobIsCtr) {
        this.evaluationJobIsCtr = evaluationJobIsCtr;
        return this;
    }
}
