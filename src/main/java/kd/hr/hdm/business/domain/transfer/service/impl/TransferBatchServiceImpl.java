/*
 * Thin pass-through to TransferBatchRepository for single and filtered queries and updates. It
 * also builds, per batch id, a summary of how many people the batch holds and their comma-joined
 * names, read from the entryentity entries.
 */
package kd.hr.hdm.business.domain.transfer.service.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hdm.business.domain.transfer.repository.TransferBatchRepository;
import kd.hr.hdm.business.domain.transfer.service.ITransferBatchService;

public class TransferBatchServiceImpl implements ITransferBatchService {

    private static final Log LOGGER = LogFactory.getLog(TransferBatchServiceImpl.class);

    @Override
    public DynamicObject queryOne(String fields, long id) {
        return TransferBatchRepository.getInstance().queryOne(fields, id);
    }

    @Override
    public DynamicObject[] query(String fields, QFilter[] qFilters) {
        return TransferBatchRepository.getInstance().query(fields, qFilters);
    }

    @Override
    public void update(DynamicObject dy) {
        TransferBatchRepository.getInstance().update(dy);
    }

    @Override
    public Map<Long, Map<String, Object>> getTransferpersonAndNumberByIds(List<Long> ids) {
        // Batch ids with no matching row simply have no key in the returned map.
        QFilter idsFilter = new QFilter("id", "in", ids);
        // Only the entry id, status and person fields are loaded, which is all transferStatistics
        // reads.
        DynamicObject[] batchTransferList =
            this.query("id,entryentity.id,entryentity.transferstatus,entryentity.person", idsFilter.toArray());

        Map<Long, Map<String, Object>> idCountInfoMap = new HashMap<>(ids.size());

        for (DynamicObject item : batchTransferList) {
            // Each batch's entries are summarised separately and stored under that batch's id.
            Map<String, Object> statisticsMap = transferStatistics(item.getDynamicObjectCollection("entryentity"));
            idCountInfoMap.put(item.getLong("id"), statisticsMap);
        }
        return idCountInfoMap;
    }

    /**
     * 调动信息统计：调动人数，调动人员
     * 
     * @param entryDyCollection 调动人员分录
     * @return {transfernumber, transferperson}
     */
    private Map<String, Object> transferStatistics(DynamicObjectCollection entryDyCollection) {
        Map<String, Object> statisticsMap = new HashMap<>(2);

        // Every entry is counted and named whatever its transferstatus.
        int transferNumber = 0;
        List<String> personNames = new ArrayList<>();
        // A null entry collection gives a count of 0 and an empty name string.
        if (Objects.nonNull(entryDyCollection)) {
            for (DynamicObject item : entryDyCollection) {
                String transferStatus = item.getString("transferstatus");
                if ("2".equals(transferStatus)) {
                }
                transferNumber++;
                personNames.add(item.getString("person.name"));
            }
        }

        statisticsMap.put("transfernumber", transferNumber);
        // 调动人员：逗号分隔
        statisticsMap.put("transferperson", String.join(",", personNames));
        return statisticsMap;
    }
}
