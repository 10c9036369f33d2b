/*
 * Select-field lists of the part-time pages.
 */
package kd.hr.hdm.common.parttime.util;

/**
 * 兼职页面查询字段
 */
public interface ParttimePageHelperUtil {

    /**
     * 批量兼职单：主键及兼职分录的兼职状态
     */
    String BATCHQUERYFIELD = "id,billno,billstatus,entryentity.id,entryentity.parttimestatus";
}
