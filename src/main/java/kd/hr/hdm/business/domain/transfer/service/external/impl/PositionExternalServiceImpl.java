/*
 * Implements the position operations against the position app through HRMServiceHelper. Only the
 * dark-position request for standard positions is used; its answer is returned as given.
 */
package kd.hr.hdm.business.domain.transfer.service.external.impl;

import java.util.List;
import java.util.Map;

import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hdm.business.domain.transfer.service.external.PositionExternalService;

/**
 * 岗位外部服务实现
 */
public class PositionExternalServiceImpl implements PositionExternalService {

    /**
     * 按标准岗位生成（或取已有的）暗岗位
     *
     * @param ppStaRecordMap 每项：org、standardposition（标准岗位boid）、effect、user
     * @return code（200成功）、ErrMsg、data（每项：isSuccess、user、org、standardposition、position）
     */
    @Override
    public Map<String, Object> invokerAddDarkPosition(List<Map<String, Object>> ppStaRecordMap) {
        return (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hbpm",
                "IHBPMPositionService", "addDarkPosition", new Object[]{ppStaRecordMap});
    }

    @Override
    public Map<String, Object> invokerEnableDarkPosition(List<Map<String, Object>> ppStaRecordMap) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, Object> invokerDisableDarkPosition(List<Map<String, Object>> ppStaRecordMap) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, Object> invokerAddDarkPositionByJob(List<Map<String, Object>> jobStaRecordMap) {
        throw new UnsupportedOperationException();
    }
}
