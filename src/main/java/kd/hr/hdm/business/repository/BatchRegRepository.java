/*
 * Reads and writes batch regularisation bills (hdm_batchregbill, with their entryentity rows)
 * through one static HRBaseServiceHelper.
 */
package kd.hr.hdm.business.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 批量入职、转正单据数据访问
 */
public class BatchRegRepository {

    /**
     * A single helper bound to hdm_batchregbill serves every call of this repository.
     */
    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hdm_batchregbill");

    /**
     * Created eagerly when the class loads. The private constructor keeps this the only instance.
     */
    private static final BatchRegRepository INSTANCE = new BatchRegRepository();

    private BatchRegRepository() {
    }

    public static BatchRegRepository getInstance() {
        return INSTANCE;
    }

    /**
     * 根据主键查询单据，不存在时返回null
     */
    public DynamicObject queryOne(String fields, long id) {
        // Filters on the primary key alone, so at most one bill matches.
        return SERVICE_HELPER.queryOne(fields, new QFilter[]{new QFilter("id", "=", id)});
    }

    public DynamicObject[] query(String fields, QFilter[] filters) {
        return SERVICE_HELPER.query(fields, filters);
    }

    public void update(DynamicObject[] bills) {
        // Saves the given bills as they are, through the shared helper.
        SERVICE_HELPER.update(bills);
    }
}
