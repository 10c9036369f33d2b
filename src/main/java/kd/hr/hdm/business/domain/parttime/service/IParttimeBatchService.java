/*
 * Declares the data access layer for batch part-time bills. It covers single and filtered queries
 * returning DynamicObject arrays, updates, a pre-delete step run from a form plugin, and per-bill
 * counts of part-time entries. ParttimeBatchServiceImpl passes the query and update methods to
 * ParttimeBatchRepository and builds the entry counts on top of query.
 */
package kd.hr.hdm.business.domain.parttime.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.hr.hdm.business.domain.parttime.ParttimeServiceFactory;

/**
 * @desc : 兼职数据库适配层（批量服务接口）
 */
public interface IParttimeBatchService {

    static IParttimeBatchService getInstance() {
        // Unlike the external service accessors, this one is not SdkDeprecated; it asks
        // ParttimeServiceFactory for the implementation mapped to this interface.
        return ParttimeServiceFactory.getService(IParttimeBatchService.class);
    }

    /**
     * 通过主键查询一条数据
     *
     * @param fields 查询字段
     * @param id     主键
     * @return 兼职单
     */
    DynamicObject queryOne(String fields, long id);

    /**
     * 动态的数据类型查询数据
     *
     * @param fields  查询字段
     * @param qFilter 查询条件
     * @return 查询出的数据
     */
    DynamicObject[] query(String fields, QFilter[] qFilter);


    /**
     * 更新数据库数据
     *
     * @param dy 需要更新的数据
     */
    void update(DynamicObject dy);

    /**
     * 删除前校验
     *
     * @param formPlugin  插件
     * @param args        提交项
     * @param billStatus  当前单据状态
     */
    void beforeValidateDelete(AbstractFormPlugin formPlugin, BeforeDoOperationEventArgs args, String billStatus);


    /**
     * 统计各批量兼职单下已生效兼职分录的条数
     *
     * @param ids 主键id
     * @return 主键id和对应的条数
     */
    Map<Long, Map<String, Object>> getParttimenumberByIds(List<Long> ids);

}
