/*
 * Where a transfer bill was started (field "originator"): transfer in, transfer out, application,
 * the employee's own "my transfer" request, or elsewhere.
 */
package kd.hr.hdm.common.transfer.enums;

public enum TransferOriginatorEnum {
    /**
     * 调入
     */
    IN("1"),
    /**
     * 调出
     */
    OUT("2"),
    /**
     * 调动申请
     */
    APPLY("3"),
    /**
     * 我要调动
     */
    MY("4"),
    /**
     * 其他
     */
    OTHER("5");

    private final String originator;

    TransferOriginatorEnum(String originator) {
        this.originator = originator;
    }

    public String getOriginator() {
        return originator;
    }
}
