/*
 * Declares data access for batch entry and regularisation bills: fetch one bill by primary key,
 * query by filters, save an array of bills, and count entry rows per batch bill id. getInstance
 * resolves the implementation through ServiceFactory.
 */
package kd.hr.hdm.business.reg.domain.service.bill;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hdm.business.reg.domain.service.ServiceFactory;

/**
* <p>批量入职、转正单据Service
*
*/
public interface IBatchRegBillService {

    /**
     * 获取Service
     *
     * @return
     */
    static IBatchRegBillService getInstance() {
        // Lookup is by interface type, so callers stay bound to this contract rather than to a
        // concrete class, and the method keeps no state of its own.
        return ServiceFactory.getService(IBatchRegBillService.class);
    }

    /**
     * 根据Id查询批量入职、转正单据
     * @param selectProperties 选择字段
     * @param id 单据主键
     * @return
     */
    DynamicObject queryOne(String selectProperties, long id);

    /**
     * 根据条件查询批量入职、转正单据
     * @param fields 选择字段
     * @param qFilters 过滤条件
     * @return
     */
    DynamicObject[] query(String fields, QFilter[] qFilters);

    /**
     * 保存单据数据
     * @param dys 单据数据
     */
    void update(DynamicObject[] dys);

    /**
     * 根据批量单据id统计分录数量
     * @param ids
     * @return
     */
    Map<Long, Map<String, Object>> getRegnumberByIds(List<Long> ids);
}
