/*
 * Implements the part-time job lookups against other HR apps through HRMServiceHelper: the dark
 * position (and dark standard position) for a job, and the job version valid on a date. Both
 * answers are returned as the remote services give them.
 */
package kd.hr.hdm.business.domain.parttime.external.impl;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hdm.business.domain.parttime.external.IJobExternalService;

/**
 * 职务相关外部服务实现
 */
public class IJobExternalServiceImpl implements IJobExternalService {

    /**
     * 按职务生成（或取已有的）暗岗位和暗标准岗位
     *
     * @param paramMapList 每项：org、job（职务boid）、effect、user
     * @return code（200成功）、ErrMsg、data（每项：isSuccess、user、org、job、standardposition、position）
     */
    @Override
    public Map<String, Object> getDarkPositionByJob(List<Map<String, Object>> paramMapList) {
        return (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hbpm",
                "IHBPMPositionService", "addDarkPositionByJob", new Object[]{paramMapList});
    }

    /**
     * 查询职务在某日有效的版本
     *
     * @param jobIds 职务boid
     * @param date   日期
     * @return data：每项 id（职务版本id，字符串）、boid
     */
    @Override
    public Map<String, Object> selectJobHisInfo(List<Long> jobIds, Date date) {
        return (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hbjm", "IHBJMJobService",
                "queryJobHisInfo", new Object[]{jobIds, date});
    }
}
