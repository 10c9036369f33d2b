/*
 * Loads reg bills (hdm_regbasebill) by primary key for the person-change result callback.
 */
package kd.hr.hdm.business.reg.domain.repository.bill;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 转正单数据访问
 */
public class HDMRegBaseBillRepository {

    /**
     * One helper bound to hdm_regbasebill serves every query made through the singleton.
     */
    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hdm_regbasebill");

    private static final HDMRegBaseBillRepository INSTANCE = new HDMRegBaseBillRepository();

    private HDMRegBaseBillRepository() {
    }

    public static HDMRegBaseBillRepository getInstance() {
        return INSTANCE;
    }

    /**
     * 根据主键查询转正单，不存在时返回null
     */
    public DynamicObject queryOne(String selectProperties, long id) {
        // selectProperties is passed through as the field list to load; the only filter is the
        // primary key, so at most one bill matches.
        return SERVICE_HELPER.queryOne(selectProperties, new QFilter[]{new QFilter("id", "=", id)});
    }
}
