/*
 * Checks for the self-service "my transfer" entry point; failures are thrown as KDBizException.
 */
package kd.hr.hdm.business.domain.transfer.service;

import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 我要调动-校验
 */
public interface IMyTransferNewValidatorService {

    static IMyTransferNewValidatorService getInstance() {
        return HdmDomainServiceFactory.getService(IMyTransferNewValidatorService.class);
    }

    /**
     * 当前用户的主任职档案校验
     *
     * @return 主任职档案
     */
    DynamicObject primaryErmanFileValidate();

    /**
     * 员工存在非本人发起的进行中调动单时不允许发起
     *
     * @return 入参为员工id
     */
    Predicate<Long> inProcessByHrValidate();
}
