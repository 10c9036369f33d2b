/*
 * Pairs one validated item (a bill or a list of bills) with its validation context.
 */
package kd.hr.hdm.common.parttime.entity;

/**
 * 校验数据
 */
public class DataValidate<T> {

    private final T data;

    private final DataValidateContext validatorContext = new DataValidateContext();

    public DataValidate(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public DataValidateContext getValidatorContext() {
        return validatorContext;
    }
}
