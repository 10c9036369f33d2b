/*
 * Default of the transfer person-params extension point: the standard transfer adds no records of
 * its own here.
 */
package kd.hr.hdm.business.domain.transfer.service.impl;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.hdm.business.transfer.ITransferChgSaveParamsExtendService;

public class TransferChgSaveParamsExtendServiceImpl implements ITransferChgSaveParamsExtendService {

    @Override
    public void setCustomPersonParamsExtend(DynamicObject[] bills, Map<Long, PerChgBizInfoNew> perChgBizInfoNewMap) {
        // 标准产品无额外参数
    }
}
