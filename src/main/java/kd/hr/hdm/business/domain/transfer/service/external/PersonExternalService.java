/*
 * Declares the calls that the transfer domain makes into other services, keyed by person,
 * employee, organization, position or transfer bill ids. Results come back as untyped maps, lists
 * of maps or DynamicObject arrays. Callers get an implementation from the domain service factory,
 * and the deprecated static accessor only forwards to it. Nothing here shares state or requires
 * the methods to be called in a set order.
 */
package kd.hr.hdm.business.domain.transfer.service.external;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.domain.transfer.service.HdmDomainServiceFactory;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 三方接口服务类
 */
public interface PersonExternalService {

    /**
     * 使用 {@link HdmDomainServiceFactory#getService(Class)} 获取服务对象
     *
     */
    static @SdkDeprecated PersonExternalService getInstance() {
        // Asks the factory on every call, so whether callers share one instance is up to the
        // factory.
        return HdmDomainServiceFactory.getService(PersonExternalService.class);
    }

    Map<String, Object> invokeGetPersonBaseInfo(long personId);

    Map<String, Object> invokeGetEmpOrgrel(long personId);

    Map<String, Object> invokeGetEmpOrgrelByPersonId(long personId);

    @SdkDeprecated
    List<Map<String, Object>> invokeGetCardFields(List<Long> ermanFileIds);

    DynamicObject[] invokeGetErmanFileByDepempId(List<Long> depempIds);

    List<Map<String, Object>> invokeGetMainChargeInfoByOrg(List<Long> orgIdList);

    List<Map<String, Object>> invokeGetSuperiorByRole(List<Long> orgIdList);

    /**
     * Takes a list of relation maps and returns lists of maps grouped under a Long key that the
     * implementation chooses.
     */
    Map<Long, List<Map<String, Object>>> invokeGetSuperiorByRule(List<Map<String, Object>> empOrgRelInfoList);

    Map<Long, List<Map<String, Object>>> listSuperiorByOrg(List<Long> dstOrgIdList);

    /**
     * The map pairs each role id with its set of org ids, and the business type id narrows the
     * lookup for all of them.
     */
    List<Map<String, Long>> invokeGetHrBuByBusinessType(Map<Long, Set<Long>> roleIdAndOrgIdMap, Long businessTypeId);

    Map<String, Object> invokeGetJumpErManFileDetail(long transBillId, String piid);

    Map<Long, DynamicObject> invokeGetEmployeeStatus(List<Long> empIds);

    Map<Long, Object> invokeCheckEmployeeStatus(List<Long> empIds);

    DynamicObject[] listPrimaryErmanFilesByEmpnumber(List<String> empNumbers);

    List<Map<String, Object>> listBatchPropEmployeeAttachs(List<Long> empIds, String groupKey, String userType);

    Map<String, Object> listEmpOrgRelGroup(String formId, List<Object> personIds);

    Map<String, Object> getChgRecord(String perAccountId, List<Long> personId, List<String> event, long afterActionStatus);

    List<Long> getAffactionIds(String transferBillId);

    List<Map<String, Object>> getAffactionInfos(String transferBillId);

    Map<String, Object> queryPositionInfoById(Long positionId);

    List<Map<String, Object>> queryPositionInfoByIds(List<Long> positionIds);

    Map<String, Object> queryHRPersonMap();

}
