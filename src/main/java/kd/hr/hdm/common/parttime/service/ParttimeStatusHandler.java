/*
 * Maps a part-time bill's billstatus code to its display text.
 */
package kd.hr.hdm.common.parttime.service;

import kd.bos.dataentity.resource.ResManager;

/**
 * 兼职单据状态
 */
public enum ParttimeStatusHandler {

    /**
     * Each constant pairs a billstatus code with its default Chinese name and a resource key;
     * localString passes both to ResManager, which returns the text for the current language.
     */
    TEMPSTORAGE("A", "暂存", "ParttimeStatusHandler_0"),
    ALREADYSUBMIT("B", "已提交", "ParttimeStatusHandler_1"),
    AUDITPASS("C", "审批通过", "ParttimeStatusHandler_2"),
    APPROVING("D", "审批中", "ParttimeStatusHandler_3"),
    AUDITNOTPASS("E", "审批不通过", "ParttimeStatusHandler_4"),
    DISCARD("F", "已废弃", "ParttimeStatusHandler_5"),
    WAITRESUBMIT("G", "待重新提交", "ParttimeStatusHandler_6");

    private final String code;
    private final String name;
    private final String resKey;

    ParttimeStatusHandler(String code, String name, String resKey) {
        this.code = code;
        this.name = name;
        this.resKey = resKey;
    }

    /**
     * 根据单据状态编码获取，未知编码返回null
     */
    public static ParttimeStatusHandler getInstance(String billStatusCode) {
        // Scans the seven constants in order; codes are distinct, so at most one matches. A null
        // or unknown code matches nothing, because code.equals(null) is false, and the result is
        // null; RegBillStatusEnum.getName then shows the raw code.
        for (ParttimeStatusHandler status : values()) {
            if (status.code.equals(billStatusCode)) {
                return status;
            }
        }
        return null;
    }

    public String getCode() {
        return code;
    }

    /**
     * 单据状态的多语言名称
     */
    public String localString() {
        // The keys live in resource project "hr-hdm-business"; the empty argument array means the
        // text has no placeholders.
        return ResManager.loadKDString(name, resKey, "hr-hdm-business", new Object[0]);
    }
}
