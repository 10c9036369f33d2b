/*
 * Codes of the part-time post pattern "apositiontype" (兼职任岗模式), the same codes the transfer
 * side writes as its position pattern.
 */
package kd.hr.hdm.common.parttime.enums;

/**
 * 任岗模式
 */
public enum PosTypeEnum {

    /**
     * 标准岗位
     */
    STD_POS("0"),
    /**
     * 岗位
     */
    POS("1"),
    /**
     * 职务
     */
    JOB("2");

    private final String code;

    PosTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
