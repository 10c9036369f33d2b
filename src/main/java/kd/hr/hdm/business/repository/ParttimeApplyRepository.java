/*
 * Reads and writes part-time apply bills (hdm_parttimeapplybill) through one static
 * HRBaseServiceHelper. Saving goes by each object's own entity type, so the update of batch
 * header bills from BatchPartTimeQuitTask stores them where they came from.
 */
package kd.hr.hdm.business.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 兼职申请单数据访问
 */
public class ParttimeApplyRepository {

    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hdm_parttimeapplybill");

    //单例
    private volatile static ParttimeApplyRepository instance = null;

    private ParttimeApplyRepository() {
    }

    public static ParttimeApplyRepository getInstance() {
        if (instance == null) {
            synchronized (ParttimeApplyRepository.class) {
                if (instance == null) {
                    instance = new ParttimeApplyRepository();
                }
            }
        }
        return instance;
    }

    /**
     * 加载完整的兼职申请单
     *
     * @param filters 查询条件
     * @return 兼职申请单
     */
    public DynamicObject[] load(QFilter[] filters) {
        return SERVICE_HELPER.loadDynamicObjectArray(filters);
    }

    /**
     * 按条件查询兼职申请单
     *
     * @param fields  查询字段
     * @param filters 查询条件
     * @param orderBy 排序（调用方均不排序，传null）
     * @return 兼职申请单
     */
    public DynamicObject[] query(String fields, QFilter[] filters, String orderBy) {
        return SERVICE_HELPER.query(fields, filters);
    }

    /**
     * 根据主键查询兼职申请单
     *
     * @param fields 查询字段
     * @param id     主键
     * @return 兼职申请单，不存在时为null
     */
    public DynamicObject queryOne(String fields, long id) {
        return SERVICE_HELPER.queryOne(fields, new QFilter[]{new QFilter("id", "=", id)});
    }

    public void update(DynamicObject[] bills) {
        SERVICE_HELPER.update(bills);
    }

    public void update(DynamicObject bill) {
        SERVICE_HELPER.updateOne(bill);
    }

    public void saveOne(DynamicObject bill) {
        SERVICE_HELPER.saveOne(bill);
    }
}
