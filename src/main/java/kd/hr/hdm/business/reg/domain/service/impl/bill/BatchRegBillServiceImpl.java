/*
 * Implements the batch bill service by passing query, single fetch and save straight to
 * BatchRegRepository. It also counts, per bill, the rows in each bill's entryentity collection.
 * getRegnumberByIds loads the bills with RegPageHelperUtil.BATCHQUERYFIELD, then builds one small
 * map per bill through regStatistics.
 */
package kd.hr.hdm.business.reg.domain.service.impl.bill;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hdm.business.reg.domain.service.bill.IBatchRegBillService;
import kd.hr.hdm.business.repository.BatchRegRepository;
import kd.hr.hdm.common.reg.enums.RegBusinessStatusEnum;
import kd.hr.hdm.common.reg.util.RegPageHelperUtil;

/**
* <p>批量入职、转正单据Service
*
*/
public class BatchRegBillServiceImpl implements IBatchRegBillService {

    @Override
    public DynamicObject queryOne(String selectProperties, long id) {
        return BatchRegRepository.getInstance().queryOne(selectProperties, id);
    }

    @Override
    public DynamicObject[] query(String fields, QFilter[] qFilters) {
        return BatchRegRepository.getInstance().query(fields, qFilters);
    }

    @Override
    public void update(DynamicObject[] dys) {
        BatchRegRepository.getInstance().update(dys);
    }

    /**
     * 根据批量单据id统计分录数量
     *
     * @param ids
     * @return
     */
    @Override
    public Map<Long, Map<String, Object>> getRegnumberByIds(List<Long> ids) {
        // An in filter over all requested ids, so a single query loads every bill.
        QFilter idsFilter = new QFilter("id", "in", ids);
        DynamicObject[] batchRegBills = query(RegPageHelperUtil.BATCHQUERYFIELD, idsFilter.toArray());
        // Sized to the id count; an id with no matching bill gets no key at all, so callers must
        // handle a missing entry rather than a zero count.
        Map<Long, Map<String, Object>> idCountMap = new HashMap<>(ids.size());

        for(DynamicObject item : batchRegBills){
            DynamicObjectCollection dynamicObjectCollection  = item.getDynamicObjectCollection("entryentity");
            Map<String, Object> stringObjectMap =  regStatistics(dynamicObjectCollection);
            // Keyed by the loaded bill's id; for example, ids [1,2] where only bill 1 exists and
            // has three rows yields {1={regnumber=3}}.
            idCountMap.put(item.getLong("id"), stringObjectMap);
        }

        return idCountMap;
    }

    /**
     * 统计入转调离子单据数量
     *
     * @param entryDyCollection 单据数据
     */
    private Map<String, Object> regStatistics(DynamicObjectCollection entryDyCollection) {
        HashMap<String, Object>  statisticsMap = new HashMap<>(2);
        int regNumber = 0;
        // A null entry collection counts as zero rows.
        if(Objects.nonNull(entryDyCollection)){
           for(DynamicObject item : entryDyCollection){
               String regStatus = item.getString("regstatus");
               if(RegBusinessStatusEnum.ALREADY_REGED.getCode().equals(regStatus)){

               }
               // Every row is counted once, so regnumber equals the size of the collection.
               regNumber++;
           }
        }

        // The result holds the single key regnumber with an Integer value.
        statisticsMap.put("regnumber", regNumber);
        return statisticsMap;
    }




}
