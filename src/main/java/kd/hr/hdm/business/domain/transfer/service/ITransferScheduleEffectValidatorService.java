/*
 * Validation points for the scheduled effect run of transfers. Both have defaults that accept
 * every record, so an unmodified implementation blocks nothing.
 */
package kd.hr.hdm.business.domain.transfer.service;

import java.util.function.Predicate;

import kd.hr.hdm.business.domain.transfer.entity.DataDiv;
import kd.sdk.annotation.SdkDeprecated;

/**
 * TransferScheduleEffectValidatorService
 * 
 */
public interface ITransferScheduleEffectValidatorService{
    @SdkDeprecated
    static ITransferScheduleEffectValidatorService getInstance(){
        // Resolved through HdmDomainServiceFactory on every call.
        return HdmDomainServiceFactory.getService(ITransferScheduleEffectValidatorService.class);
    }

    /**
     * 确认生效离职过滤
     *
     * 离职日期不能早于申请日期
     *
     * @return
     */
    default Predicate<DataDiv> getQuitPredicate() {
        // Default accepts every DataDiv.
        return dataDiv->{
            return true;
        };
    }

    /**
     * The default returns an empty string and does no validation.
     */
    default String excutePersonChangeCrossValidate(DataDiv dataDiv) {
        return "";
    }
}
