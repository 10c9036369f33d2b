/*
 * Implements the person lookups of the transfer and part-time domains against other HR apps
 * through HRMServiceHelper: org chargers and superiors, the card fields of employment files, the
 * labour relation status of employees and the HR person of the current user. Members that nothing
 * calls are not supported.
 */
package kd.hr.hdm.business.domain.transfer.service.external.impl;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hdm.business.domain.transfer.service.external.PersonExternalService;

/**
 * 人员三方接口服务实现
 */
public class PersonExternalServiceImpl implements PersonExternalService {

    @Override
    public Map<String, Object> invokeGetPersonBaseInfo(long personId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, Object> invokeGetEmpOrgrel(long personId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, Object> invokeGetEmpOrgrelByPersonId(long personId) {
        throw new UnsupportedOperationException();
    }

    /**
     * 根据任职档案id查询卡片字段
     *
     * @param ermanFileIds 任职档案id
     * @return 每个档案一项，含 apositiontype、position_id 等
     */
    @Override
    public List<Map<String, Object>> invokeGetCardFields(List<Long> ermanFileIds) {
        // The whole id list goes to the hspm service as one argument, so one remote call serves
        // any number of files. This is the only method here that uses invokeHRService; the hrpi
        // lookups use invokeHRMPService. Only the outer List type is checked at runtime, not the
        // types of its entries.
        return (List<Map<String, Object>>) HRMServiceHelper.invokeHRService("hspm", "IHSPMService",
                "getCardFieldByErManFileIds", new Object[]{ermanFileIds});
    }

    @Override
    public DynamicObject[] invokeGetErmanFileByDepempId(List<Long> depempIds) {
        throw new UnsupportedOperationException();
    }

    /**
     * 查询组织的主负责人
     *
     * @param orgIdList 组织id
     * @return 每个负责人一项，含 person、adminorg
     */
    @Override
    public List<Map<String, Object>> invokeGetMainChargeInfoByOrg(List<Long> orgIdList) {
        // All organisations go in one call, and the answer is one flat list, so a caller that
        // needs chargers per organisation has to group the entries by their adminorg value.
        return (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIChargeService",
                "listMainChargeByOrg", new Object[]{orgIdList});
    }

    @Override
    public List<Map<String, Object>> invokeGetSuperiorByRole(List<Long> orgIdList) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<Long, List<Map<String, Object>>> invokeGetSuperiorByRule(List<Map<String, Object>> empOrgRelInfoList) {
        throw new UnsupportedOperationException();
    }

    /**
     * 查询组织的上级（组织负责人）
     *
     * @param dstOrgIdList 组织id
     * @return 组织id -> 上级列表（每项含 person.id）
     */
    @Override
    public Map<Long, List<Map<String, Object>>> listSuperiorByOrg(List<Long> dstOrgIdList) {
        // Unlike invokeGetMainChargeInfoByOrg, the hrpi answer is already grouped by organisation
        // id. The cast does not check the keys or the lists, so a caller reading person.id depends
        // on the service keeping that shape.
        return (Map<Long, List<Map<String, Object>>>) HRMServiceHelper.invokeHRMPService("hrpi",
                "IHRPIChargeService", "listSuperiorByOrg", new Object[]{dstOrgIdList});
    }

    @Override
    public List<Map<String, Long>> invokeGetHrBuByBusinessType(Map<Long, Set<Long>> roleIdAndOrgIdMap, Long businessTypeId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, Object> invokeGetJumpErManFileDetail(long transBillId, String piid) {
        throw new UnsupportedOperationException();
    }

    /**
     * 查询员工的用工关系状态
     *
     * @param empIds 员工id
     * @return 员工id -> 用工关系状态（含 labrelstatuscls）
     */
    @Override
    public Map<Long, DynamicObject> invokeGetEmployeeStatus(List<Long> empIds) {
        // One call for all employees; callers look up each employee by id in the returned map. The
        // values are the service's DynamicObjects as given, and the cast is unchecked.
        return (Map<Long, DynamicObject>) HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIEmployeeService",
                "listLaborRelStatus", new Object[]{empIds});
    }

    @Override
    public Map<Long, Object> invokeCheckEmployeeStatus(List<Long> empIds) {
        throw new UnsupportedOperationException();
    }

    @Override
    public DynamicObject[] listPrimaryErmanFilesByEmpnumber(List<String> empNumbers) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Map<String, Object>> listBatchPropEmployeeAttachs(List<Long> empIds, String groupKey, String userType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, Object> listEmpOrgRelGroup(String formId, List<Object> personIds) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, Object> getChgRecord(String perAccountId, List<Long> personId, List<String> event, long afterActionStatus) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Long> getAffactionIds(String transferBillId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Map<String, Object>> getAffactionInfos(String transferBillId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, Object> queryPositionInfoById(Long positionId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Map<String, Object>> queryPositionInfoByIds(List<Long> positionIds) {
        throw new UnsupportedOperationException();
    }

    /**
     * 当前用户对应的HR人员
     *
     * @return key person：人员id；当前用户不是HR人员时为空
     */
    @Override
    public Map<String, Object> queryHRPersonMap() {
        // Takes no parameter. The user id comes from the RequestContext of the running request, so
        // the same call gives different answers for different users, and callers must run it
        // inside the request of the user in question.
        return (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrpi",
                "IHRPIPersonService", "getPersonByUserId", new Object[]{RequestContext.get().getCurrUserId()});
    }
}
