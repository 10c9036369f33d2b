/*
 * Pairs one transfer bill with the validation context its checks write into.
 */
package kd.hr.hdm.business.domain.transfer.entity;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * The holder is immutable: both references are fixed at construction, and the context is the same
 * object the checks write into, not a copy.
 */
public class DataDiv {

    /**
     * This is the bill whose checks fill the paired context.
     */
    private final DynamicObject dynamicObject;

    /**
     * The messages written here are what the executor reads back for this bill.
     */
    private final ValidateContext validatorContext;

    public DataDiv(DynamicObject dynamicObject, ValidateContext validatorContext) {
        this.dynamicObject = dynamicObject;
        this.validatorContext = validatorContext;
    }

    public DynamicObject getDynamicObject() {
        return dynamicObject;
    }

    public ValidateContext getValidatorContext() {
        return validatorContext;
    }
}
