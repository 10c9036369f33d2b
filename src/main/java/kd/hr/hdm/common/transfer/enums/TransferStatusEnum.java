/*
 * Values of the transfer bill field "transferstatus".
 */
package kd.hr.hdm.common.transfer.enums;

public enum TransferStatusEnum {
    /**
     * 已调动
     */
    TRANSFER_FINISH("2"),
    /**
     * 已终止
     */
    TRANSFER_TERM("3"),
    /**
     * 待生效
     */
    TRANSFER_WAIT_EFFECT("4");

    private final String status;

    TransferStatusEnum(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
