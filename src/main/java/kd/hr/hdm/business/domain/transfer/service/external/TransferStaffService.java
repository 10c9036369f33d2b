/*
 * Headcount (staff) calls for transfer bills.
 */
package kd.hr.hdm.business.domain.transfer.service.external;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.hr.hbp.common.model.org.staff.StaffQueryOutParamMap;
import kd.hr.hbp.common.model.org.staff.StaffResponse;
import kd.hr.hdm.business.domain.transfer.service.HdmDomainServiceFactory;

/**
 * 调动编制服务
 */
public interface TransferStaffService {

    /**
     * Resolves the implementation through HdmDomainServiceFactory on each call, so callers go
     * through the factory's mapping for TransferStaffService rather than naming an implementation
     * class.
     */
    static TransferStaffService getInstance() {
        return HdmDomainServiceFactory.getService(TransferStaffService.class);
    }

    /**
     * 查询编制使用明细
     */
    StaffResponse<StaffQueryOutParamMap> getStaffUseInfoDetail(String condition, List<DynamicObject> transferBills);

    /**
     * 占编
     */
    void occupyStaff(List<DynamicObject> transferBills, boolean isUpdate) throws KDBizException;

    /**
     * 查询调动单的编制维度，mapfield为单据字段
     */
    List<Map<String, String>> queryStaffDynamicdimension() throws KDBizException;

    /**
     * 单据上编制维度字段的值
     */
    Object getDimensionValue(String mapField, DynamicObject bill);

    /**
     * 编制所属组织
     */
    long getRealOrgTeamId(String key, DynamicObject transferBill);

    Set<String> getMapFieldSet();

    String getSelectProperties();
}
