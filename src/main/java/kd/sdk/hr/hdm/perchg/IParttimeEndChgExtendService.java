/*
 * Extension point for customer plug-ins on the part-time end person change. It runs after the
 * last work date has been written into the hrpi_empposorgrel change records.
 */
package kd.sdk.hr.hdm.perchg;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;

/**
 * 兼职终止异动保存参数扩展
 */
public interface IParttimeEndChgExtendService {

    /**
     * 自定义异动保存参数
     *
     * @param bills               兼职终止单
     * @param perChgBizInfoNewMap 单据id -> 异动参数
     */
    void setCustomPersonParamsExtend(DynamicObject[] bills, Map<Long, PerChgBizInfoNew> perChgBizInfoNewMap);
}
