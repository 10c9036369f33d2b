/*
 * Implements the batch part-time bill service. query, queryOne and update pass straight to
 * ParttimeBatchRepository.getInstance() on every call. beforeValidateDelete triggers the form's
 * delete operation, tagged with the current app id. getParttimenumberByIds reuses query to load
 * bills with their entry collections and counts the effective entries per bill. No state is kept
 * beyond the logger.
 */
package kd.hr.hdm.business.domain.parttime.service.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hdm.business.domain.parttime.repository.ParttimeBatchRepository;
import kd.hr.hdm.business.domain.parttime.service.IParttimeBatchService;
import kd.hr.hdm.common.parttime.enums.PartTimeStatusEnum;
import kd.hr.hdm.common.parttime.util.ParttimePageHelperUtil;

/**
 * @desc : 兼职数据库适配层（批量方法服务）
 */
public class ParttimeBatchServiceImpl implements IParttimeBatchService {

    private static final Log LOGGER = LogFactory.getLog(ParttimeBatchServiceImpl.class);


    @Override
    public DynamicObject queryOne(String fields, long id) {
        return ParttimeBatchRepository.getInstance().queryOne(fields, id);
    }

    @Override
    public DynamicObject[] query(String fields, QFilter[] qFilter) {
        return ParttimeBatchRepository.getInstance().query(fields, qFilter);
    }

    @Override
    public void update(DynamicObject dy) {
        ParttimeBatchRepository.getInstance().update(dy);
    }

    @Override
    public void beforeValidateDelete(AbstractFormPlugin formPlugin, BeforeDoOperationEventArgs args, String billStatus) {
        // Sets currbizappid to the app id from the view's show parameter before invoking delete,
        // so the delete operation receives the app the form was opened under.
        OperateOption operateOption = OperateOption.create();
        operateOption.setVariableValue("currbizappid", formPlugin.getView().getFormShowParameter().getAppId());
        formPlugin.getView().invokeOperation("delete", operateOption);
    }



    @Override
    public Map<Long, Map<String, Object>> getParttimenumberByIds(List<Long> ids) {
        // Builds an id in-list filter. Ids with no matching bill get no key in the returned map,
        // so callers must handle a missing id. For ids [1, 2] where only 1 exists, the result is
        // {1: {parttimenumber: n}}.
        QFilter idsFilter=new QFilter("id", "in", ids);
        DynamicObject[] batchParttimeList = query(ParttimePageHelperUtil.BATCHQUERYFIELD, idsFilter.toArray());
        Map<Long, Map<String, Object>> idCountMap = new HashMap<>(ids.size());
        for (DynamicObject item : batchParttimeList) {
            // Reads each bill's entryentity collection, which parttimeStatistics treats as empty
            // when it is null.
            DynamicObjectCollection dynamicObjectCollection = item.getDynamicObjectCollection("entryentity");
            // 统计兼职分录的个数
            Map<String, Object> statisticsMap = parttimeStatistics(dynamicObjectCollection);
            idCountMap.put(item.getLong("id"), statisticsMap);

        }
        return idCountMap;
    }



    /**
     * 统计兼职分录的个数
     * @param entryDyCollection 分录信息
     * @return  key：parttimenumber，value：兼职个数
     */
    private Map<String,Object> parttimeStatistics(DynamicObjectCollection entryDyCollection){
        // Returns a fresh map per bill holding the single key parttimenumber: the entries whose
        // parttimestatus is effective ("1"). A null collection yields 0.
        HashMap<String, Object>  statisticsMap=new HashMap<>(2);
        int parttimeNumber = 0;
        if (Objects.nonNull(entryDyCollection)){
            for (DynamicObject item : entryDyCollection) {
                String parttimeStatus = item.getString("parttimestatus");
                if (PartTimeStatusEnum.ALREADY.getCode().equals(parttimeStatus)) {
                    parttimeNumber++;
                }
            }
        }
        statisticsMap.put("parttimenumber", parttimeNumber);
        return statisticsMap;
    }



}
