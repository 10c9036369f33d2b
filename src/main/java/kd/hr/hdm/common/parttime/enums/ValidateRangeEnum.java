/*
 * Outcome level of a DataValidate: passed, failed with an error, or passed with a warning.
 */
package kd.hr.hdm.common.parttime.enums;

/**
 * 校验结果级别
 */
public enum ValidateRangeEnum {
    VALIDATE_PASS,
    VALIDATE_ERROR,
    VALIDATE_WARN
}
