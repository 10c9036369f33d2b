/*
 * Validation of transfer bills on submit and before they take effect. Each check returns one
 * DataDiv per bill; a failed check leaves its message in the DataDiv's context.
 */
package kd.hr.hdm.business.domain.transfer.service;

import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.domain.transfer.entity.DataDiv;

/**
 * 调动单校验服务
 */
public interface ITransferValidatorService {

    static ITransferValidatorService getInstance() {
        return HdmDomainServiceFactory.getService(ITransferValidatorService.class);
    }

    /**
     * 提交校验：按菜单标识（in/out/apply/batch）的必录项配置校验
     *
     * @param bills 调动单
     * @return 入参为菜单标识
     */
    Function<String, List<DataDiv>> batchValidate(List<DynamicObject> bills);

    /**
     * 二次提交校验：按单据发起来源的必录项配置校验
     *
     * @param bills 调动单
     * @return 入参为菜单标识
     */
    Function<String, List<DataDiv>> batchSecondSubmitValidate(List<DynamicObject> bills);

    /**
     * 调动后基础资料可用性校验
     *
     * @param operationName 操作名称
     * @return 全部可用时为true
     */
    Predicate<List<DataDiv>> validateBaseDataEnable(String operationName);
}
