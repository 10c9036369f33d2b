/*
 * Reads the probation process rows (hdm_regprocess), one per employee.
 */
package kd.hr.hdm.business.reg.domain.repository.database;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 试用期业务数据访问
 */
public class RegProcessRepository {

    /**
     * Bound to hdm_regprocess and shared by both queries of the singleton.
     */
    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hdm_regprocess");

    private static final RegProcessRepository INSTANCE = new RegProcessRepository();

    private RegProcessRepository() {
    }

    public static RegProcessRepository getInstance() {
        return INSTANCE;
    }

    /**
     * 按条件查询一行，不存在时返回null
     */
    public DynamicObject queryOriginalOne(String fields, QFilter filter) {
        // The single filter is wrapped in the array the helper expects; fields is the list of
        // fields to load.
        return SERVICE_HELPER.queryOne(fields, new QFilter[]{filter});
    }

    /**
     * 员工的试用期业务主键，不存在时返回null
     */
    public Long queryPK(long employeeId) {
        // Only the id field is loaded, because the caller gets back nothing but the key.
        DynamicObject process = queryOriginalOne("id", new QFilter("bemployee", "=", employeeId));
        // Null, not 0, signals that the employee has no probation process row.
        return process == null ? null : process.getLong("id");
    }
}
