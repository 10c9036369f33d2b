/*
 * Extension point of the message-based regularisation effect: a plug-in may adjust the change
 * request built for a bill before it is sent.
 */
package kd.sdk.hr.hdm.perchg;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.hr.hpfs.business.perchg.bizentity.PerChgBizInfo;

/**
 * 转正异动扩展插件
 */
public interface IRegChgExtendService {

    /**
     * 调整转正单的异动请求
     *
     * @param billObj       转正单
     * @param perChgBizInfo 异动请求
     */
    void setPerChgBizInfo(DynamicObject billObj, PerChgBizInfo perChgBizInfo);
}
