/*
 * Values of the reg bill field "regstatus". The codes of the regular and rejected states are the
 * ones the process row takes in the same run ("1040", "1050").
 */
package kd.hr.hdm.common.reg.enums;

/**
 * 转正业务状态
 */
public enum RegBusinessStatusEnum {

    /**
     * 待生效
     */
    REG_PENDINGTOBEVALID("1030"),

    /**
     * 已转正
     */
    ALREADY_REGED("1040"),

    /**
     * 已拒绝
     */
    REJECT_REG("1050");

    private final String code;

    RegBusinessStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
