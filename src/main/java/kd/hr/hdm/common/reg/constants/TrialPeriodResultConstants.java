/*
 * Trial-period result base-data ids written to hdm_regprocess.trialperiodrst and to the trial-period
 * rows; both are non-zero because 0 means "unchanged".
 */
package kd.hr.hdm.common.reg.constants;

public class TrialPeriodResultConstants {

    /**
     * 试用期结果：通过
     */
    public static final Long REG_PASS = 1010L;

    /**
     * 试用期结果：不通过
     */
    public static final Long REG_NOT_PASS = 1020L;

    private TrialPeriodResultConstants() {
    }
}
