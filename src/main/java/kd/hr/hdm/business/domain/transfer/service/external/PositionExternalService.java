/*
 * Declares the batch position operations used by transfers, each taking a list of record maps and
 * returning one result map. Instances come from the domain service factory, which the deprecated
 * static accessor only wraps.
 */
package kd.hr.hdm.business.domain.transfer.service.external;

import java.util.List;
import java.util.Map;

import kd.hr.hdm.business.domain.transfer.service.HdmDomainServiceFactory;
import kd.sdk.annotation.SdkDeprecated;

public interface PositionExternalService {

    /**
     * 使用 {@link HdmDomainServiceFactory#getService(Class)} 获取服务对象
     *
     */
    static @SdkDeprecated PositionExternalService getInstance() {
        return HdmDomainServiceFactory.getService(PositionExternalService.class);
    }

    @SdkDeprecated
    Map<String, Object> invokerAddDarkPosition(List<Map<String, Object>> ppStaRecordMap);

    Map<String, Object> invokerEnableDarkPosition(List<Map<String, Object>> ppStaRecordMap);

    Map<String, Object> invokerDisableDarkPosition(List<Map<String, Object>> ppStaRecordMap);

    Map<String, Object> invokerAddDarkPositionByJob(List<Map<String, Object>> jobStaRecordMap);

}
