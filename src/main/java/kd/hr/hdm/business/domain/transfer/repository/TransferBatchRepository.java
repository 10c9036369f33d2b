/*
 * Reads and updates batch transfer bills (hdm_transferbatch); their people are the entryentity
 * rows.
 */
package kd.hr.hdm.business.domain.transfer.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 批量调动单
 */
public class TransferBatchRepository {

    /**
     * All reads and writes go through one helper bound to hdm_transferbatch.
     */
    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hdm_transferbatch");

    /**
     * The single instance is created eagerly when the class loads, so getInstance needs no
     * locking.
     */
    private static final TransferBatchRepository INSTANCE = new TransferBatchRepository();

    private TransferBatchRepository() {
    }

    public static TransferBatchRepository getInstance() {
        return INSTANCE;
    }

    /**
     * The lookup filters on the primary key alone, so at most one bill matches.
     */
    public DynamicObject queryOne(String selectFields, long id) {
        return SERVICE_HELPER.queryOne(selectFields, new QFilter("id", "=", id).toArray());
    }

    /**
     * Callers build the filters and choose the fields; the rows come back as the helper returns
     * them.
     */
    public DynamicObject[] query(String selectFields, QFilter[] qFilters) {
        return SERVICE_HELPER.query(selectFields, qFilters);
    }

    /**
     * updateOne writes the given row back, so it should carry the id and the fields to store.
     */
    public void update(DynamicObject dy) {
        SERVICE_HELPER.updateOne(dy);
    }
}
