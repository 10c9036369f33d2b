/*
 * Reads and writes part-time end bills (hdm_parttimeendbill) through one static
 * HRBaseServiceHelper.
 */
package kd.hr.hdm.business.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 兼职终止单数据访问
 */
public class ParttimeEndRepository {

    /**
     * The helper is bound to hdm_parttimeendbill and shared by all calls.
     */
    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hdm_parttimeendbill");

    //单例
    private volatile static ParttimeEndRepository instance = null;

    private ParttimeEndRepository() {
    }

    public static ParttimeEndRepository getInstance() {
        if (instance == null) {
            // Double-checked locking: the outer check skips the lock once the instance exists.
            // Re-checking inside the lock stops two threads from both creating one, and the
            // volatile field makes the finished instance visible to every thread.
            synchronized (ParttimeEndRepository.class) {
                if (instance == null) {
                    instance = new ParttimeEndRepository();
                }
            }
        }
        return instance;
    }

    /**
     * 根据主键查询兼职终止单
     *
     * @param fields 查询字段
     * @param id     主键
     * @return 兼职终止单，不存在时为null
     */
    public DynamicObject queryOne(String fields, long id) {
        // Looks up the bill by primary key alone.
        return SERVICE_HELPER.queryOne(fields, new QFilter[]{new QFilter("id", "=", id)});
    }

    public void saveOne(DynamicObject bill) {
        // Saves the single bill through the shared helper.
        SERVICE_HELPER.saveOne(bill);
    }
}
