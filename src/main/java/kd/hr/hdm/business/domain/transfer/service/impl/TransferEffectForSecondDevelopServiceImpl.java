/*
 * Offers a person-change effect entry point that delegates straight to the person-change service.
 */
package kd.hr.hdm.business.domain.transfer.service.impl;

import kd.hr.hdm.business.domain.transfer.service.ITransferEffectForSecondDevelopService;
import kd.hr.hdm.business.domain.transfer.service.ITransferPersonChangeService;
import kd.hr.hdm.common.transfer.enums.PersonChangeOperateTypeEnum;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 暴露给二开的效果service实现
 */
public class TransferEffectForSecondDevelopServiceImpl implements ITransferEffectForSecondDevelopService {

    /**
     * operateTypeEnum is not used. The delegate always gets OPERATE_TYPE_PERSON_CHANGE_EFFECT, and
     * an empty string is returned when it completes without throwing.
     */
    @Override
    @SdkDeprecated
    public String excutePersonChangeEffect(Long billId, PersonChangeOperateTypeEnum operateTypeEnum) throws Exception {
        ITransferPersonChangeService.getInstance().excutePersonChangeEffect(billId, PersonChangeOperateTypeEnum.OPERATE_TYPE_PERSON_CHANGE_EFFECT);
        return "";
    }
}
