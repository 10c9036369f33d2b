/*
 * Validation predicates for confirming a transfer as effective. Every predicate has a default that
 * accepts every DataDiv, so an implementation only overrides the checks it needs. The methods that
 * return configured field maps have no default and must be implemented.
 */
package kd.hr.hdm.business.domain.transfer.service;

import java.util.Map;
import java.util.function.Predicate;

import kd.hr.hdm.business.domain.transfer.entity.DataDiv;

/**
 * TransferConfirmValidatorService
 * 
 */
public interface ITransferConfirmValidatorService{
    static ITransferConfirmValidatorService getInstance(){
        return HdmDomainServiceFactory.getService(ITransferConfirmValidatorService.class);
    }

    /**
     * 生效验证
     *
     * @return
     */
    default Predicate<DataDiv> confirmValidate(String errormsg){
        // The default ignores errormsg and passes every record; implementations must override it
        // for any check to apply.
        return dataDiv->true;
    }
    /**
     * 人事异动同步 需要的条件过滤
     * @param errorMsg
     * @return
     */
    default Predicate<DataDiv> syncFailValidate(String errorMsg){
        // Default passes every record and ignores errorMsg.
        return dataDiv->{
            return true;
        };
    }

    /**
     * 同步状态验证
     *
     * @return
     */
    default Predicate<DataDiv> synchronizeStatusValidate(){
        // Default accepts every DataDiv.
        return dataDiv->true;
    }

    /**
     * 离职交接校验
     *
     * @return
     */
    default Predicate<DataDiv> quitValidate() {
        // Default accepts every DataDiv.
        return dataDiv->true;
    }
    /**
     * 确认生效离职过滤
     *
     * 生效离职校验，离职日期不早于申请日期
     * 无系统用户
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
     * 获取二开交接人员必录/查看项
     *  Map {key： 二开字段：value：必录/查看项}
     *  必录项表示value为true，查看项为false
     */
    Map<String, Boolean> getDevConfigFields(String entityNumber);

    /**
     * 获取所有交接单必录/查看项
     * @return Map{key:实体编码，value:Map{key：二开字段，Value:必录/查看项！}}
     */
    public Map<String, Map<String, Boolean>> getAllDevConfigFields();

    /**
     * 获取二开必录项
     * @return key ： 二开人员字段 value ：必录/查看项
     */
    public Map<String, Boolean> getDevConfigFieldsByOriginator(String originator);
    /**
     * 确认生效离职过滤
     *
     * 通过离职日期和二开标志，过滤掉离职日期早于申请日期
     *
     *
     * @return
     */
    default Predicate<DataDiv> quitProcessPredicate() {
        // Default accepts every DataDiv, so nothing is filtered unless an implementation overrides
        // it.
        return dataDiv->{
            return true;
        };
    }
}
