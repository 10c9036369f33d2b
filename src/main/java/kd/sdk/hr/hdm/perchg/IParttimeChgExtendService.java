/*
 * Extension point for customer plug-ins on the part-time appointment person change. It runs after
 * the standard enrichment of the hrpi_empposorgrel change records, so a plug-in sees and may
 * adjust the records before the person data is saved.
 */
package kd.sdk.hr.hdm.perchg;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;

/**
 * 兼职异动保存参数扩展
 */
public interface IParttimeChgExtendService {

    /**
     * 自定义异动保存参数
     *
     * @param bills               兼职申请单
     * @param perChgBizInfoNewMap 单据id -> 异动参数
     */
    void setCustomPersonParamsExtend(DynamicObject[] bills, Map<Long, PerChgBizInfoNew> perChgBizInfoNewMap);
}
