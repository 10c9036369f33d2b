/*
 * Values of the reg bill field "billstatus", with their display names.
 */
package kd.hr.hdm.common.reg.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * 转正单据状态
 */
public enum RegBillStatusEnum {

    TEMPSTORAGE("A", "暂存", "RegBillStatusEnum_0"),

    ALREADYSUBMIT("B", "已提交", "RegBillStatusEnum_1"),

    AUDITPASS("C", "审批通过", "RegBillStatusEnum_2"),

    APPROVING("D", "审批中", "RegBillStatusEnum_3"),

    AUDITNOTPASS("E", "审批不通过", "RegBillStatusEnum_4"),

    DISCARDED("F", "已废弃", "RegBillStatusEnum_5"),

    WAITRESUBMIT("G", "待重新提交", "RegBillStatusEnum_6");

    private final String code;

    private final String name;

    private final String resKey;

    RegBillStatusEnum(String code, String name, String resKey) {
        this.code = code;
        this.name = name;
        this.resKey = resKey;
    }

    public String getCode() {
        return code;
    }

    /**
     * 单据状态名称；未知编码返回编码本身
     */
    public static String getName(String code) {
        for (RegBillStatusEnum status : values()) {
            if (status.code.equals(code)) {
                return ResManager.loadKDString(status.name, status.resKey, "hr-hdm-business", new Object[0]);
            }
        }
        return code;
    }
}
