/*
 * Message levels of the regularisation validators; their codes key the error maps.
 */
package kd.hr.hdm.common.reg.enums;

/**
 * 校验信息级别
 */
public enum RegBillServiceEnum {

    WARNING("warning"),

    ERROR("error");

    private final String code;

    RegBillServiceEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
