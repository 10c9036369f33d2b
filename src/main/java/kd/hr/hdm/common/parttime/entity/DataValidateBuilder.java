/*
 * Builds DataValidate objects; a new one starts at VALIDATE_PASS.
 */
package kd.hr.hdm.common.parttime.entity;

/**
 * 校验数据构建
 */
public class DataValidateBuilder {

    private DataValidateBuilder() {
    }

    public static <T> DataValidate<T> builderSinge(T data) {
        return new DataValidate<>(data);
    }
}
