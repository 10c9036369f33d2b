/*
 * Reads the exam results (hdm_regexamresult), one per employee.
 */
package kd.hr.hdm.business.reg.domain.repository.database;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 转正考核结果数据访问
 */
public class RegExamResultRepository {

    /**
     * Bound to hdm_regexamresult and shared by both queries of the singleton.
     */
    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hdm_regexamresult");

    private static final RegExamResultRepository INSTANCE = new RegExamResultRepository();

    private RegExamResultRepository() {
    }

    public static RegExamResultRepository getInstance() {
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
     * 员工的考核结果主键，不存在时返回null
     */
    public Long queryPK(long employeeId) {
        // Only the id field is loaded, since the key is all that is returned.
        DynamicObject examResult = queryOriginalOne("id", new QFilter("bemployee", "=", employeeId));
        // Returning null rather than 0 lets callers tell a missing exam result from a real key.
        return examResult == null ? null : examResult.getLong("id");
    }
}
