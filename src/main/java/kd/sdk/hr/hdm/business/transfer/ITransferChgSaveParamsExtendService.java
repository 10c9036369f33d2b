/*
 * Extension point for customer plug-ins that add their own change records to a transfer's person
 * params before they are saved.
 */
package kd.sdk.hr.hdm.business.transfer;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;

/**
 * 调动人员异动保存参数扩展
 */
public interface ITransferChgSaveParamsExtendService {

    /**
     * @param bills 调动单
     * @param perChgBizInfoNewMap key：调动单id，value：人员异动信息
     */
    void setCustomPersonParamsExtend(DynamicObject[] bills, Map<Long, PerChgBizInfoNew> perChgBizInfoNewMap);
}
