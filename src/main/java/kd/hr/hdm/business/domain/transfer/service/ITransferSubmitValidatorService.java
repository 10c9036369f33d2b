/*
 * Submit-time checks over a whole list of DataDiv records. Each predicate judges the batch as a
 * single unit rather than per record. Every method has a default that returns true, so any check
 * not overridden passes the whole batch.
 */
package kd.hr.hdm.business.domain.transfer.service;

import java.util.List;
import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.domain.transfer.entity.DataDiv;

/**
 * TransferSubmitValidatorService
 * 
 */
public interface ITransferSubmitValidatorService{
    /**
     * The implementation comes from HdmDomainServiceFactory.
     */
    static ITransferSubmitValidatorService getInstance(){
        return HdmDomainServiceFactory.getService(ITransferSubmitValidatorService.class);
    }

    /**
     * 权限服务增加该方法，自带的批量数据权限判断报错处理
     * @param permItemId
     * @param appid
     * @param pageId
     * @param errorMsg
     * @return
     */
    default Predicate<List<DataDiv>> checkSubmitDataRule(String permItemId, String appid, String pageId, String errorMsg){
        // The default ignores permItemId, appid, pageId and errorMsg and accepts any list.
        return dataDivs->true;
    }

    /**
     * 本月重复申请人判断
     * @return
     */
    default Predicate<List<DataDiv>> checkRepeat(){
        // Default accepts any list.
        return dataDivs->{
            return true;
        };
    }

    /**
     * 本月重复申请人判断
     * @return
     */
    default Predicate<List<DataDiv>> checkRepeatInDb(List<DynamicObject> dynamicObjects){
        // The records are taken when the predicate is built; the default ignores them and accepts
        // any list.
        return dataDivs->{
            return true;
        };
    }

    /**
     * 批量本月重复申请人in状态判断
     * in状态下，不允许上一次的数据删除或作废
     *
     * @return
     */
    default Predicate<List<DataDiv>> batchCheckRepeatInPerChg(){
        // Default accepts any list.
        return dataDivs->true;
    }

    /**
     * 员工信息补充
     * @return
     */
    default Predicate<List<DataDiv>> getStaffInfo(){
        // Default accepts any list without changing it.
        return dataDivs->true;
    }

    /**
     * 校验提交日期是否符合生效服务
     * @return
     */
    default Predicate<List<DataDiv>> validateSubmitPostpatternEffctDate(String condition, String menuFlag, String orgValidateConfig, String companyValidateConfig){
        // All four string arguments are ignored by the default, which accepts any list.
        return dataDivs->true;
    }

    /**
     * 提交校验
     *
     * @return
     */
    default Predicate<List<DataDiv>> submitValidate(String menuFlag){
        // The default ignores menuFlag and accepts any list.
        return dataDivs->true;
    }

    /**
     * 提交生效校验
     *
     * @return
     */
    default Predicate<List<DataDiv>> submitEffectValidate(String menuFlag) {
        // The default ignores menuFlag and accepts any list.
        return dataDivs->true;
    }

    /**
     * The default ignores the records and accepts any list.
     */
    default Predicate<List<DataDiv>> saveInProcessValidate(List<DynamicObject> dynamicObjects){
        return dataDivs->true;
    }

    /**
     * The default ignores the records and accepts any list.
     */
    default Predicate<List<DataDiv>> submitInProcessValidate(List<DynamicObject> dynamicObjects){
        return dataDivs->true;
    }

    /**
     * 许可校验
     * @return
     */
    default Predicate<List<DataDiv>> validateLicense(){
        // Default accepts any list.
        return dataDivs->true;
    }

    /**
     * 保存操作，校验单据状态是否为流转中
     * @param operateKey
     * @return
     */
    default Predicate<List<DataDiv>> saveValidateBillStatus(String operateKey){
        // The default ignores operateKey and accepts any list.
        return dataDivs->true;
    }

    /**
     * 校验“实体-转岗异动.员工工号_BTN_ 主键必录“
     * @return
     */
    default Predicate<List<DataDiv>> checkIsNewPrimaryERManFile(){
        // Default accepts any list.
        return dataDivs->true;
    }
}
