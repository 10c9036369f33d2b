/*
 * Extension point for customer plug-ins on the headcount calls of transfer bills.
 */
package kd.sdk.hr.hdm.business.transfer;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.model.org.staff.StaffUseParam;

/**
 * 调动编制扩展服务
 */
public interface IStaffTransferExtendService {

    /**
     * 调动单是否占编
     *
     * @param transferBills 调动单
     * @return key：调动单id，value：false 不占编；不在结果中的单据占编
     */
    Map<Long, Boolean> occupyStaffOrNot(List<DynamicObject> transferBills);

    /**
     * 占编入参扩展，可直接修改入参
     *
     * @param staffUseParam 占编入参
     * @param occupyTransferBills 占编的调动单
     * @param oldTransferBillMap 调动单id与库中原单据
     */
    void setStaffUseParamExtend(StaffUseParam staffUseParam, List<DynamicObject> occupyTransferBills,
        Map<Long, DynamicObject> oldTransferBillMap);
}
