/*
 * Codes of the part-time apply bill field "parttimestatus".
 */
package kd.hr.hdm.common.parttime.enums;

/**
 * 兼职状态
 */
public enum PartTimeStatusEnum {

    /**
     * 已生效
     */
    ALREADY("1");

    private final String code;

    PartTimeStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
