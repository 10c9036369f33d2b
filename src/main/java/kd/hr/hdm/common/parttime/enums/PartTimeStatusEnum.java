/*
 * Codes of the part-time apply bill field "parttimestatus".
 */
package kd.hr.hdm.common.parttime.enums;

/**
 * 兼职状态
 */
public enum PartTimeStatusEnum {

    /**
     * 待生效
     */
    PENDING("0"),
    /**
     * 已生效
     */
    ALREADY("1"),
    /**
     * 已失效
     */
    INVALID("-1");

    private final String code;

    PartTimeStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
