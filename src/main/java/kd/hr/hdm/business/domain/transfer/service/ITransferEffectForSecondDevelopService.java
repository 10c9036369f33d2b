/*
 * Hook through which a second-development implementation can run the person-change effect for a
 * bill.
 */
package kd.hr.hdm.business.domain.transfer.service;

import kd.hr.hdm.common.transfer.enums.PersonChangeOperateTypeEnum;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 转岗二开对接类
 *
 * 
 */
public interface ITransferEffectForSecondDevelopService{
    @SdkDeprecated
    static ITransferEffectForSecondDevelopService getInstance(){
        return HdmDomainServiceFactory.getService(ITransferEffectForSecondDevelopService.class);
    }

    /**
     * The default does no work and returns an empty string, so, unless overridden, it never
     * touches the bill.
     */
    default String excutePersonChangeEffect(Long billId, PersonChangeOperateTypeEnum operateTypeEnum) throws Exception {
        return "";
    }
}
