/*
 * Labour-relation status class ids that the transfer checks compare with an employee's
 * labrelstatuscls_id.
 */
package kd.hr.hdm.common.transfer.constants;

public class TransferLabRelConstants {

    /**
     * 用工关系状态分类：离职
     */
    public static final Long QUIT = 1030L;

    private TransferLabRelConstants() {
    }
}
