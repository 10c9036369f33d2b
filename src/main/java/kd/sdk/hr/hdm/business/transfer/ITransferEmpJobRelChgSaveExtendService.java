/*
 * Extension point that builds the employee job-relation (hrpi_empjobrel) change records of a
 * transfer.
 */
package kd.sdk.hr.hdm.business.transfer;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;

/**
 * 调动职位关系异动保存扩展
 */
public interface ITransferEmpJobRelChgSaveExtendService {

    /**
     * @param bills 调动单
     * @param perChgBizInfoNewMap key：调动单id，value：人员异动信息
     */
    void setEmpJobRelExtend(DynamicObject[] bills, Map<Long, PerChgBizInfoNew> perChgBizInfoNewMap);
}
