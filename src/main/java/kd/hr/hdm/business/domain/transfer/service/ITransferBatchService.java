/*
 * Query, update and lookup operations for batch transfer records, resolved through
 * HdmDomainServiceFactory.
 */
package kd.hr.hdm.business.domain.transfer.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * ITransferBatchService
 * 
 */
public interface ITransferBatchService{
    /**
     * Callers get the factory's implementation; this interface holds no state of its own.
     */
    static ITransferBatchService getInstance(){
        return HdmDomainServiceFactory.getService(ITransferBatchService.class);
    }

    /**
     * 根据id查询单据数据
     * @param selectFields
     * @param id
     * @return
     */
    DynamicObject queryOne(String selectFields, long id);


    /**
     * 查询
     * @param selectFields
     * @param qFilters
     * @return
     */
    DynamicObject[] query(String selectFields, QFilter[] qFilters);

    /**
     * 修改
     * @param dynamicObject
     */
    void update(DynamicObject dynamicObject);

    /**
     * 根据id查询转岗人员和编号
     * @param ids
     * @return
     */
    Map<Long,Map<String,Object>> getTransferpersonAndNumberByIds(List<Long> ids);
}
