/*
 * Builds the row checks run before a transfer bill is confirmed and reads the developer parameters
 * that decide which target fields are required. Each check wraps a lambda in
 * Validator.CUSTOMIZE.testOnCustomized with the field it concerns and its error message; the
 * lambda returns true when the bill passes and false when the message applies. The quit check also
 * calls the person service and, for an employee who has left, discards the bill on a shared
 * background pool. The config methods load every "hdm" developer parameter and map its boolean
 * value to the names aposition, astposition, ajob and ajobgrade.
 */
package kd.hr.hdm.business.domain.transfer.service.impl;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hdm.business.application.transfer.service.ITransferBillApplicationService;
import kd.hr.hdm.business.domain.transfer.entity.DataDiv;
import kd.hr.hdm.business.domain.transfer.service.ITransferConfirmValidatorService;
import kd.hr.hdm.business.domain.transfer.service.external.DevParamConfigExternalService;
import kd.hr.hdm.business.domain.transfer.service.external.PersonExternalService;
import kd.hr.hdm.business.domain.transfer.service.validator.Validator;
import kd.hr.hdm.common.transfer.constants.TransferLabRelConstants;
import kd.hr.hdm.common.transfer.enums.TransferOriginatorEnum;
import kd.hr.hdm.common.transfer.enums.TransferStatusEnum;

/**
 * 调配单状态确认规则校验器
 */
public class TransferConfirmValidatorServiceImpl implements ITransferConfirmValidatorService {

    private static final Log LOGGER = LogFactory.getLog(TransferConfirmValidatorServiceImpl.class);

    /**
     * Core size follows the processor count and the maximum is five times that; for example 4
     * processors give 4 core and 20 maximum threads. The static pool below is shared by all
     * instances.
     */
    private static final int CORE_THREAD = Runtime.getRuntime().availableProcessors();

    private static final int MAX_THREAD = CORE_THREAD * 5;

    /**
     * HR appId
     */
    private static final String APPID_HR = "hr";

    /**
     * 员工离职时作废调动单的线程池
     */
    private static final ThreadPool THREAD_POOL =
            ThreadPools.newCachedThreadPool("TransferQuitExecutor-Thread", CORE_THREAD, MAX_THREAD, APPID_HR);
    
    /**
     * Passes only when transferstatus is "4" and transfereffectstatus is not "1". For example
     * status "4" with effect status "3" passes, "4" with "1" fails, and any other status fails
     * whatever the effect status is.
     */
    @Override
    public Predicate<DataDiv> confirmValidate(String errormsg) {
        return Validator.CUSTOMIZE.testOnCustomized("transferstatus", errormsg, temp -> {
            DynamicObject dynamicObject = temp.getDynamicObject();
            String transferstatus = dynamicObject.getString("transferstatus");
            String transferEffectStatus = dynamicObject.getString("transfereffectstatus");
            boolean isToEffect = HRStringUtils.equals(transferstatus, TransferStatusEnum.TRANSFER_WAIT_EFFECT.getStatus());
            boolean isSynchronizing = HRStringUtils.equals(transferEffectStatus, "1");
            if(isToEffect && !isSynchronizing){
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        });
    }

    /**
     * Fails in one case only: status "4", an affaction flagged isnewchgaction, and effect status
     * "3", the value the callback writes after a failed sync. The conditions short-circuit, so the
     * flag is read only for status "4" bills. Every other combination passes.
     */
    @Override
    public Predicate<DataDiv> syncFailValidate(String errorMsg) {
        return Validator.CUSTOMIZE.testOnCustomized("transferstatus", errorMsg, temp -> {
            DynamicObject dynamicObject = temp.getDynamicObject();
            String transferStatus = dynamicObject.getString("transferstatus");
            String transferEffectStatus = dynamicObject.getString("transfereffectstatus");
            boolean isToEffect = HRStringUtils.equals(transferStatus, TransferStatusEnum.TRANSFER_WAIT_EFFECT.getStatus());
            //是否发起新人员异动，如果发起了新人员异动则冗余继续判断核心同步是否失败
            if(isToEffect && dynamicObject.getBoolean("affaction.isnewchgaction")
                    && HRStringUtils.equals(transferEffectStatus, "3")){
                return Boolean.FALSE;
            }
            return Boolean.TRUE;
        });
    }

    /**
     * Rejects a bill whose effect status is "1", the state the message calls synchronization in
     * progress, so the same operation cannot be started again while it runs.
     */
    @Override
    public  Predicate<DataDiv> synchronizeStatusValidate(){
        return Validator.CUSTOMIZE.testOnCustomized("transfereffectstatus", ResManager.loadKDString("人事事务变动同步中，请勿重复操作。","TransferConfirmValidatorServiceImpl_0","hr-hdm-business",new Object[0]), temp -> {
            DynamicObject dynamicObject = temp.getDynamicObject();
            String transfereffectstatus = dynamicObject.getString("transfereffectstatus");
            if(HRStringUtils.equals(transfereffectstatus, "1")){
                return Boolean.FALSE;
            }
            return Boolean.TRUE;
        });
    }

    /**
     * Wraps getQuitPredicate with the bemployee field and the quit message, so the lookup, the
     * exception and the background discard all happen inside this check.
     */
    @Override
    public Predicate<DataDiv> quitValidate() {
        return Validator.CUSTOMIZE.testOnCustomized("bemployee", ResManager.loadKDString("确认调动失败，员工已离职。","TransferConfirmValidatorServiceImpl_1","hr-hdm-business",new Object[0]), dataDiv -> {
            return getQuitPredicate().test(dataDiv);
        });
    }

    /**
     * Looks up one employee per call through the person service. When labrelstatuscls_id equals
     * TransferLabRelConstants.QUIT, the predicate returns false at once and queues the discard of
     * this bill on the shared pool.
     */
    @Override
    public Predicate<DataDiv> getQuitPredicate(){
        return dataDiv -> {
                DynamicObject transferBill = dataDiv.getDynamicObject();
                // 调动人员
                Long bemployee = transferBill.getLong("bemployee.id");
                Map<Long, DynamicObject> employeeList = PersonExternalService.getInstance().invokeGetEmployeeStatus(Collections.singletonList(bemployee));
                // An empty result stops the whole validation with an exception instead of failing
                // just this bill.
                if(CollectionUtils.isEmpty(employeeList)){
                    throw new KDBizException(ResManager.loadKDString("获取人员数据失败，请联系管理员。","TransferConfirmValidatorServiceImpl_2","hr-hdm-business",new Object[0]));
                }
                DynamicObject employee = employeeList.get(bemployee);
                if(TransferLabRelConstants.QUIT.equals(employee.get("labrelstatuscls_id"))){
                    // 异步作废当前调动单
                    THREAD_POOL.execute(() -> {
                        // Runs on a pool thread after the predicate has already returned false, so
                        // the discard may finish later and a failure in it does not reach the
                        // validation caller.
                        ITransferBillApplicationService.getInstance().discardTransferBills(Collections.singletonList(transferBill.getLong("id")));
                    });
                    return false;
                }
                return true;
            };
    }

    /**
     * 根据调类型配置字段
     *
     * @param menuFlag src tag
     *                 in 调入界面
     *                 out 调出
     *                 apply 申请
     *                 batch 批量调配(我的)
     * @return 字段与配置值的映射
     */
    @Override
    public Map<String, Boolean> getDevConfigFields(String menuFlag) {
        LOGGER.info("###TransferConfirmValidatorServiceImpl.getDevConfigFields,menuFlag is:{}", menuFlag);
        String selectFields = "businesskey,app,businessvalue,description";
        // Every call queries all "hdm" parameters again; nothing is cached between calls.
        DynamicObject[] devConfigList = DevParamConfigExternalService.getInstance().listDevParamConfigByAppNumber(selectFields, "hdm");
        HashMap<String, Boolean> configMap = new HashMap<>(8);
        for (DynamicObject dynamicObject : devConfigList) {
            String businessKey = dynamicObject.getString("businesskey");
            // Boolean.parseBoolean gives true only for "true" in any letter case, so a missing or
            // other value counts as not required.
            Boolean value = Boolean.parseBoolean(dynamicObject.getString("businessvalue"));
            // Each flag reads its own set of business keys, and a flag outside in, out, apply and
            // batch matches no block and returns an empty map. Example: for "apply", a row
            // hdm_transfer_apply_require_ajob with value "TRUE" puts ajob=true, while
            // hdm_my_transfer_require_ajob is skipped. If two rows share a key, the later row
            // wins.
            if ("in".equals(menuFlag) || "out".equals(menuFlag)) {
                switch (businessKey) {
                    case "hdm_transfer_in_and_out_require_aposition": {
                        configMap.put("aposition", value);
                        break;
                    }
                    case "hdm_transfer_in_and_out_require_astposition": {
                        configMap.put("astposition", value);
                        break;
                    }
                    case "hdm_transfer_in_and_out_require_ajob": {
                        configMap.put("ajob", value);
                        break;
                    }
                    case "hdm_transfer_in_and_out_require_ajobgrade": {
                        configMap.put("ajobgrade", value);
                        break;
                    }
                    default: {
                    }
                }
            }
            if ("apply".equals(menuFlag)) {
                switch (businessKey) {
                    case "hdm_transfer_apply_require_aposition": {
                        configMap.put("aposition", value);
                        break;
                    }
                    case "hdm_transfer_apply_require_astposition": {
                        configMap.put("astposition", value);
                        break;
                    }
                    case "hdm_transfer_apply_require_ajob": {
                        configMap.put("ajob", value);
                        break;
                    }
                    // ajobgrade is read from the in-and-out key for every flag; no apply- or
                    // my-specific key for it is checked.
                    case "hdm_transfer_in_and_out_require_ajobgrade": {
                        configMap.put("ajobgrade", value);
                        break;
                    }
                    default: {
                    }
                }
            }
            if ("batch".equals(menuFlag)) {
                switch (businessKey) {
                    case "hdm_my_transfer_require_aposition": {
                        configMap.put("aposition", value);
                        break;
                    }
                    case "hdm_my_transfer_require_astposition": {
                        configMap.put("astposition", value);
                        break;
                    }
                    case "hdm_my_transfer_require_ajob": {
                        configMap.put("ajob", value);
                        break;
                    }
                    case "hdm_transfer_in_and_out_require_ajobgrade": {
                        configMap.put("ajobgrade", value);
                        break;
                    }
                    default: {
                    }
                }
            }
        }
        LOGGER.info("###TransferConfirmValidatorServiceImpl.getDevConfigFields configMap is:{}", JSONObject.toJSONString(configMap));
        return configMap;
    }

    /**
     * 根据调类型配置字段并分类
     * @return
     */
    @Override
    public Map<String, Map<String, Boolean>> getAllDevConfigFields(){
        LOGGER.info("###TransferConfirmValidatorServiceImpl.getDevConfigFields,start");
        String selectFields = "businesskey,app,businessvalue,description";
        DynamicObject[] devConfigList = DevParamConfigExternalService.getInstance().listDevParamConfigByAppNumber(selectFields, "hdm");
        Map<String, Map<String, Boolean>> configMap = new HashMap<>(8);
        HashMap<String, Boolean> inAndOutConfigMap = new HashMap<>(8);
        HashMap<String, Boolean> myConfigMap = new HashMap<>(8);
        HashMap<String, Boolean> applyConfigMap = new HashMap<>(8);
        for (DynamicObject dynamicObject : devConfigList) {
            String businessKey = dynamicObject.getString("businesskey");
            Boolean value = Boolean.parseBoolean(dynamicObject.getString("businessvalue"));
            switch (businessKey) {
                case "hdm_transfer_in_and_out_require_aposition": {
                    inAndOutConfigMap.put("aposition", value);
                    break;
                }
                case "hdm_transfer_in_and_out_require_astposition": {
                    inAndOutConfigMap.put("astposition", value);
                    break;
                }
                case "hdm_transfer_in_and_out_require_ajob": {
                    inAndOutConfigMap.put("ajob", value);
                    break;
                }
                // The one ajobgrade key is copied into all three maps, matching
                // getDevConfigFields, where every flag reads it.
                case "hdm_transfer_in_and_out_require_ajobgrade": {
                    inAndOutConfigMap.put("ajobgrade", value);
                    applyConfigMap.put("ajobgrade", value);
                    myConfigMap.put("ajobgrade", value);
                    break;
                }
                case "hdm_transfer_apply_require_aposition": {
                    applyConfigMap.put("aposition", value);
                    break;
                }
                case "hdm_transfer_apply_require_astposition": {
                    applyConfigMap.put("astposition", value);
                    break;
                }
                case "hdm_transfer_apply_require_ajob": {
                    applyConfigMap.put("ajob", value);
                    break;
                }
                case "hdm_my_transfer_require_aposition": {
                    myConfigMap.put("aposition", value);
                    break;
                }
                case "hdm_my_transfer_require_astposition": {
                    myConfigMap.put("astposition", value);
                    break;
                }
                case "hdm_my_transfer_require_ajob": {
                    myConfigMap.put("ajob", value);
                    break;
                }
                default: {
                }
            }
        }
        // Every originator gets its entry, also when no parameter is configured. IN and OUT hold
        // the same map instance, so a caller changing one changes the other.
        configMap.put(TransferOriginatorEnum.IN.getOriginator(), inAndOutConfigMap);
        configMap.put(TransferOriginatorEnum.OUT.getOriginator(), inAndOutConfigMap);
        configMap.put(TransferOriginatorEnum.APPLY.getOriginator(), applyConfigMap);
        configMap.put(TransferOriginatorEnum.MY.getOriginator(), myConfigMap);
        // OTHER gets the all-true default without ajobgrade.
        HashMap<String, Boolean> defaultConfigMap = new HashMap<>(8);
        defaultConfigMap.put("aposition",Boolean.TRUE);
        defaultConfigMap.put("astposition",Boolean.TRUE);
        defaultConfigMap.put("ajob",Boolean.TRUE);
        configMap.put(TransferOriginatorEnum.OTHER.getOriginator(), defaultConfigMap);
        LOGGER.info("###TransferConfirmValidatorServiceImpl.getDevConfigFields configMap is:{}", JSONObject.toJSONString(configMap));
        return configMap;
    }

    /**
     * 根据调动发起来源获取配置
     * @param originator
     * @return
     */
    @Override
    public Map<String, Boolean> getDevConfigFieldsByOriginator(String originator){
        // Each call re-reads the parameters through getDevConfigFields; OUT uses the "in" flag,
        // which reads the same keys that "out" would.
        if(TransferOriginatorEnum.IN.getOriginator().equals(originator) || TransferOriginatorEnum.OUT.getOriginator().equals(originator)) {
            return getDevConfigFields("in");
        }else if (TransferOriginatorEnum.APPLY.getOriginator().equals(originator)) {
            return getDevConfigFields("apply");
        }else if (TransferOriginatorEnum.MY.getOriginator().equals(originator)) {
            return getDevConfigFields("batch");
        }
        // Any other originator gets aposition, astposition and ajob all required and no ajobgrade
        // entry, the same defaults getAllDevConfigFields stores under OTHER.
        return new HashMap<String, Boolean>(){
            // The anonymous HashMap subclass declares a serialVersionUID because HashMap is
            // Serializable.
            private static final long serialVersionUID = 4089927389285211483L;
            {
                put("aposition",Boolean.TRUE);
                put("astposition",Boolean.TRUE);
                put("ajob",Boolean.TRUE);
            }
        };
    }
}
