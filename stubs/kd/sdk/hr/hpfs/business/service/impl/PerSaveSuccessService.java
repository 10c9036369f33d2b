// Stand-in for the host platform: after a successful person save, stores the change record as a row of "hpfs_chgrecord" (id = the info's chgRecordId; billid, billno, billsource, chgaction, person, effectivedate, datarow as JSON).
package kd.sdk.hr.hpfs.business.service.impl;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.stub.Store;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.common.bean.PersonBean;
import kd.sdk.hr.hpfs.utils.PerChgNewBillUtils;

public class PerSaveSuccessService {

    public void afterPerSaveSuccess(PerChgBizInfoNew info, Map<String, Object> saveResult, DynamicObject bill) {
        if (!info.isSuccess() || saveResult == null || !Boolean.TRUE.equals(saveResult.get("success"))) {
            return;
        }
        DynamicObject record = (DynamicObject) EntityMetadataCache.getDataEntityType("hpfs_chgrecord").createInstance();
        record.set("id", info.getChgRecordId());
        record.set("billid", info.getBillId());
        record.set("billno", info.getBillNo());
        record.set("billsource", info.getBillSource());
        record.set("chgaction", info.getChgActionId());
        List<PersonBean> persons = info.getPersonList();
        record.set("person", persons.isEmpty() ? null : persons.get(0).getaPersonId());
        record.set("effectivedate", info.getEffectivedate());
        record.set("datarow", PerChgNewBillUtils.entityRecordJson(info).toJSONString());
        Store.save(record);
    }
}
