/*
 * Select lists of the batch regularisation bill.
 */
package kd.hr.hdm.common.reg.util;

public class RegPageHelperUtil {

    /**
     * 批量单据及其分录的转正状态
     */
    public static final String BATCHQUERYFIELD = "id,billno,entryentity.id,entryentity.regstatus";

    private RegPageHelperUtil() {
    }
}
