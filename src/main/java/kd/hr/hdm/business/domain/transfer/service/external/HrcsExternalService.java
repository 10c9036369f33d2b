/*
 * Calls into the HR permission service (hrcs).
 */
package kd.hr.hdm.business.domain.transfer.service.external;

import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.hr.hdm.business.domain.transfer.service.HdmDomainServiceFactory;

/**
 * 权限服务
 */
public interface HrcsExternalService {

    static HrcsExternalService getInstance() {
        return HdmDomainServiceFactory.getService(HrcsExternalService.class);
    }

    /**
     * 根据数据权限规则筛选出符合条件的单据
     *
     * @param userId 用户id
     * @param appId 应用id
     * @param entityNumber 实体编码
     * @param permItemId 权限项id
     * @param qFilters 单据过滤条件
     * @param extParams 扩展参数，可为null
     * @return key：单据id，value：是否符合数据规则
     */
    Map<Object, Boolean> invokeMatchDataRule(long userId, String appId, String entityNumber, String permItemId,
        QFilter[] qFilters, Map<String, Object> extParams);
}
