/*
 * Implements the part-time position lookups against the position app through HRMServiceHelper:
 * the position version and the standard position version valid on a date. The answers are
 * returned as the remote service gives them.
 */
package kd.hr.hdm.business.domain.parttime.external.impl;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hdm.business.domain.parttime.external.IParttimeAdminOrgExternalService;

/**
 * 兼职组织岗位外部服务实现
 */
public class IParttimeAdminOrgExternalServiceImpl implements IParttimeAdminOrgExternalService {

    /**
     * @return data：{hisdata：[每项 id（岗位版本id）、boid、job]}
     */
    @Override
    public Map<String, Object> invokeQueryPositionHis(List<Long> positionIds, Date date) {
        return (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hbpm", "IHBPMPositionService",
                "queryPositionHis", new Object[]{positionIds, date});
    }

    @Override
    public Map<String, Object> invokeQueryPositionHisByVid(List<Long> positionIds) {
        throw new UnsupportedOperationException();
    }

    /**
     * @return data：[每项 id（标准岗位版本id）、boid、job.id]；无数据时不含data
     */
    @Override
    public Map<String, Object> invokeQueryStdPosition(List<Long> stdPositionIds, Date date) {
        return (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hbpm", "IHBPMPositionService",
                "queryStdPositionHis", new Object[]{stdPositionIds, date});
    }

    @Override
    public List<Long> invokeGetEntityDimValue(Object[] objects) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, Object> selectJobHisVersionInfo(Map<Long, List<Date>> jobDateMap) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Long> invokeGetAuthorizedAdminOrgSet(String tenantId, String appNumber, String entityNumber) {
        throw new UnsupportedOperationException();
    }
}
