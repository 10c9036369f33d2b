/*
 * Reads and saves transfer bills (hdm_transferbasebill) through one static HRBaseServiceHelper.
 */
package kd.hr.hdm.business.domain.transfer.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 调动单
 */
public class TransferBillRepository {

    /**
     * Every method goes through this one helper bound to hdm_transferbasebill.
     */
    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hdm_transferbasebill");

    /**
     * The instance is created eagerly at class load and holds no state of its own.
     */
    private static final TransferBillRepository INSTANCE = new TransferBillRepository();

    private TransferBillRepository() {
    }

    public static TransferBillRepository getInstance() {
        return INSTANCE;
    }

    /**
     * 根据id查询单据，不存在时返回null
     */
    public DynamicObject queryOne(String selectFields, long id) {
        // The primary-key filter matches at most one bill; only the requested fields are loaded.
        return SERVICE_HELPER.queryOne(selectFields, new QFilter("id", "=", id).toArray());
    }

    /**
     * The filter array and field list come from the caller unchanged.
     */
    public DynamicObject[] query(String selectFields, QFilter[] qFilters) {
        return SERVICE_HELPER.query(selectFields, qFilters);
    }

    /**
     * The whole array is handed to one save call, not saved row by row.
     */
    public void batchSave(DynamicObject[] bills) {
        SERVICE_HELPER.save(bills);
    }
}
