/*
 * Kinds of person-change operation run for a transfer bill.
 */
package kd.hr.hdm.common.transfer.enums;

public enum PersonChangeOperateTypeEnum {
    /**
     * 人员异动生效
     */
    OPERATE_TYPE_PERSON_CHANGE_EFFECT
}
