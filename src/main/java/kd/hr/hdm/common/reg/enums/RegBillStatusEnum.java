/*
 * Values of the reg bill field "billstatus". The codes and display names are those of the
 * part-time bill status, which the reg bill shares.
 */
package kd.hr.hdm.common.reg.enums;

import kd.hr.hdm.common.parttime.service.ParttimeStatusHandler;

/**
 * 转正单据状态
 */
public enum RegBillStatusEnum {

    TEMPSTORAGE(ParttimeStatusHandler.TEMPSTORAGE),

    ALREADYSUBMIT(ParttimeStatusHandler.ALREADYSUBMIT),

    AUDITPASS(ParttimeStatusHandler.AUDITPASS),

    APPROVING(ParttimeStatusHandler.APPROVING),

    WAITRESUBMIT(ParttimeStatusHandler.WAITRESUBMIT);

    private final ParttimeStatusHandler status;

    RegBillStatusEnum(ParttimeStatusHandler status) {
        this.status = status;
    }

    public String getCode() {
        return status.getCode();
    }

    /**
     * 单据状态名称；未知编码返回编码本身
     */
    public static String getName(String code) {
        ParttimeStatusHandler status = ParttimeStatusHandler.getInstance(code);
        return status == null ? code : status.localString();
    }
}
