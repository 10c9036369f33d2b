/*
 * Reads and writes rows of hdm_transferbatchentry through one static HRBaseServiceHelper. Access
 * goes through a lazily created singleton, and the helper is also reachable through a static
 * getter.
 */
package kd.hr.hdm.business.domain.transfer.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.annotation.SdkDeprecated;

/**
 * BatchTransferBill
 * 
 */
public class BatchTransferBillRepository{
    //单例
    private volatile static BatchTransferBillRepository instance = null;
    private BatchTransferBillRepository(){
    }
    /**
     * Double-checked locking: the volatile field lets the unlocked first check see only a fully
     * built instance, and the lock makes sure only one is created.
     */
    public static BatchTransferBillRepository getInstance(){
        if(instance == null){
            synchronized(BatchTransferBillRepository.class){
                if(instance == null){
                    instance = new BatchTransferBillRepository();
                }
            }
        }
        return instance;
    }

    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hdm_transferbatchentry");

    @SdkDeprecated
    public static HRBaseServiceHelper getServiceHelper() { return SERVICE_HELPER; }

    /**
     * 根据单据id查询分录数据-转岗状态
     * @param mid
     * @return
     */
    public DynamicObject[] queryEntryEntities(Long mid){
        // Matches every entry whose mid equals the given id; the query selects only
        // transferstatus, so callers should read only that field from the results.
        QFilter idFilter = new QFilter("mid", "=", mid);
        String selectFields = "transferstatus";
        return SERVICE_HELPER.query(selectFields, idFilter.toArray());
    }

    /**
     * 修改分录数据
     * @param dy
     */
    public void update(DynamicObject dy){
        // Writes back one entry through the shared helper, so dy must be an object of the
        // hdm_transferbatchentry entity.
        SERVICE_HELPER.updateOne(dy);
    }
}
