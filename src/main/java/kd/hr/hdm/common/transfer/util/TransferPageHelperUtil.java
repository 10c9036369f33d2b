/*
 * Select lists for transfer bills.
 */
package kd.hr.hdm.common.transfer.util;

/**
 * Holds only the comma-separated select list of transfer bills, so each name in it must be a
 * property of the queried entity.
 */
public class TransferPageHelperUtil {

    /**
     * 调动单基础查询字段，编制维度字段拼在其前面
     */
    public static final String QUERYFIELD =
        "id,billno,billstatus,transferstatus,transfereffectstatus,originator,realitydate,person,bemployee,ermanfile,"
            + "bdepemp,bcompany,borg,bposition,bjob,postpattern,acompany,aorg,aposition,ajob,arealitycompany,"
            + "arealityorg,arealityposition,arealitystposition,arealityjob";

    /**
     * Private constructor: the class only carries constants.
     */
    private TransferPageHelperUtil() {
    }
}
