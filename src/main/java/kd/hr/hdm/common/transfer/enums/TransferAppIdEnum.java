/*
 * Application ids of the transfer pages.
 */
package kd.hr.hdm.common.transfer.enums;

public enum TransferAppIdEnum {
    /**
     * 人事异动应用
     */
    hdm("hdm");

    public final String appId;

    TransferAppIdEnum(String appId) {
        this.appId = appId;
    }
}
