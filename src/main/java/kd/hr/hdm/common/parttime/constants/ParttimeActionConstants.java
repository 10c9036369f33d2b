/*
 * Change-action ids of the standard part-time actions. The part-time result callback sends its
 * summary message only for these two actions.
 */
package kd.hr.hdm.common.parttime.constants;

/**
 * 兼职变动动作常量
 */
public interface ParttimeActionConstants {

    /**
     * 兼职
     */
    Long PART_ACTION_ID = 101310L;

    /**
     * 兼职终止
     */
    Long PARTEND_ACTION_ID = 101320L;
}
