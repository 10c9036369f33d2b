/*
 * Declares lookups into the person file domain: card fields by job record ids or by a single id,
 * primary job records by employee number, and card fields by employee number or BOS user id.
 */
package kd.hr.hdm.business.domain.service.hspm;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.domain.service.ServiceFactory;

/**
 * @desc : 子域接口
 */
public interface IHSPMService {

    static IHSPMService getInstance() {
        // Uses ServiceFactory, not ParttimeServiceFactory, keyed by this interface's class.
        return ServiceFactory.getService(IHSPMService.class);
    }

    /**
     * Takes the wanted card fields as a single string and returns one field map per record, keyed
     * by Object.
     */
    Map<Object, Map<String, Object>> getCardFieldByErManFileIds(List<Long> erManFileIds, String fields);

    Map<String, Object> getCardFieldByErManFileId(Long erManFileId);

    /**
     * 根据人员编号批量查询人员组织关系数据
     *
     * @param empNumbers 人员编号
     * @return 人员组织关系动态对象
     */
    DynamicObject[] listPrimaryErManFilesByEmpNumber(List<String> empNumbers);

    /**
     * 根据人员员工号批量查询人员id
     *
     * @param numbers 人员编号
     * @return 人员id
     */
    Map<Object, Map<String, Object>> getCardFieldByNumbers(List<String> numbers);

    /**
     * 根据Bos用户id批量查询人员信息
     *
     * @param bosUserIds Bos用户id
     * @return 人员信息
     */
    Map<Object, Map<String, Object>> getCardFieldByBosUserIds(List<Long> bosUserIds);
}
