/*
 * Labour-relation status class ids that the regularisation checks compare with an employee's
 * labrelstatuscls_id.
 */
package kd.hr.hdm.common.reg.constants;

public class LabRelConstants {

    /**
     * 用工关系状态分类：离职
     */
    public static final Long QUIT = 1030L;

    private LabRelConstants() {
    }
}
