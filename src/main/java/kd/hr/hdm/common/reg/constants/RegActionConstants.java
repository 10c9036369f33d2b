/*
 * Change-action ids of regularisation: the regularisation itself, its delay, and the trial-period
 * sync that RegNewHpfsServiceHelper records.
 */
package kd.hr.hdm.common.reg.constants;

public class RegActionConstants {

    /**
     * 变动动作：转正
     */
    public static final Long REG_ACTION_ID = 101410L;

    /**
     * 变动动作：延期转正
     */
    public static final Long REG_DELAY_ACTION_ID = 101420L;

    /**
     * 变动动作：试用期信息同步
     */
    public static final Long REG_HALF_ACTION_ID_NEW = 101430L;

    private RegActionConstants() {
    }
}
