/*
 * Reads and writes reg bills (hdm_regbasebill) through one static HRBaseServiceHelper.
 */
package kd.hr.hdm.business.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 转正单数据访问
 */
public class RegApplyRepository {

    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hdm_regbasebill");

    private static final RegApplyRepository REPOSITORY = new RegApplyRepository();

    private RegApplyRepository() {
    }

    public static RegApplyRepository getRepository() {
        return REPOSITORY;
    }

    /**
     * 按条件查询转正单
     *
     * @param fields  查询字段
     * @param filters 查询条件
     * @return 转正单
     */
    public DynamicObject[] query(String fields, QFilter[] filters) {
        return SERVICE_HELPER.query(fields, filters);
    }

    /**
     * 保存转正单
     *
     * @param bills 转正单
     */
    public void update(DynamicObject[] bills) {
        SERVICE_HELPER.update(bills);
    }
}
