/*
 * Reads and writes batch part-time bill headers (hdm_batchparttimebill) through one static
 * HRBaseServiceHelper. The header rows carry their "entryentity" collection; the child apply
 * bills are hdm_parttimeapplybill rows that point back through "mid".
 */
package kd.hr.hdm.business.domain.parttime.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 批量兼职单数据访问
 */
public class ParttimeBatchRepository {

    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hdm_batchparttimebill");

    //单例
    private volatile static ParttimeBatchRepository instance = null;

    private ParttimeBatchRepository() {
    }

    public static ParttimeBatchRepository getInstance() {
        if (instance == null) {
            synchronized (ParttimeBatchRepository.class) {
                if (instance == null) {
                    instance = new ParttimeBatchRepository();
                }
            }
        }
        return instance;
    }

    /**
     * 根据主键查询批量兼职单
     *
     * @param fields 查询字段
     * @param id     主键
     * @return 批量兼职单，不存在时为null
     */
    public DynamicObject queryOne(String fields, long id) {
        return SERVICE_HELPER.queryOne(fields, new QFilter[]{new QFilter("id", "=", id)});
    }

    /**
     * 按条件查询批量兼职单
     *
     * @param fields  查询字段
     * @param filters 查询条件
     * @return 批量兼职单
     */
    public DynamicObject[] query(String fields, QFilter[] filters) {
        return SERVICE_HELPER.query(fields, filters);
    }

    /**
     * 更新批量兼职单
     *
     * @param dy 批量兼职单
     */
    public void update(DynamicObject dy) {
        SERVICE_HELPER.updateOne(dy);
    }
}
