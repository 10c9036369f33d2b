/*
 * Validates registration bills and reads related workflow settings. regApplyValidate loads
 * employment statuses and a batch of cross-bill check results once for the whole list. It then
 * runs a chain of per-bill checks that stops at the first check reporting an error. Each check
 * writes raw messages into a shared string map, and convert moves them into ValidateContentDTO
 * lists, leaving the map empty before the next check runs. The other public methods build
 * DataValidate results for the submit and unsubmit status rules, and read whether a bill's
 * workflow allows withdrawal during approval.
 */
package kd.hr.hdm.business.reg.validator;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.bos.workflow.api.model.ProcessDefinitionInfo;
import kd.bos.workflow.engine.dynprocess.freeflow.WFProcess;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hdm.business.reg.domain.service.bill.IPersonAboutService;
import kd.hr.hdm.business.reg.domain.service.bill.IRegBillService;
import kd.hr.hdm.common.parttime.entity.DataValidate;
import kd.hr.hdm.common.parttime.entity.DataValidateBuilder;
import kd.hr.hdm.common.parttime.enums.ValidateRangeEnum;
import kd.hr.hdm.common.parttime.model.ValidateContentDTO;
import kd.hr.hdm.common.reg.enums.RegBillServiceEnum;
import kd.hr.hdm.common.reg.enums.RegBillStatusEnum;

public class RegApplyValidatorHelper {

    private static final Log LOGGER = LogFactory.getLog(RegApplyValidatorHelper.class);

    /**
     * 登记本身的校验代码，同一个规则可以不同的地方使用，通过isTipsWithBillNo参数区分
     * @param operateEvent 为 operate_event 时额外进行暂存单据和本人申请校验
     * @param isTipsWithBillNo 当错误中有单号，是否放置在错误提示的最前面
     * @param isWeakBulletBox 是否弱弹框（当前未使用）
     * @param isSkipValidate 是否跳过进行中单据校验
     * @return 按单据id汇总的错误和警告校验信息，只包含存在校验信息的单据
     */
    public static Map<Long, Map<String, List<ValidateContentDTO>>> regApplyValidate(
            List<DynamicObject> regBillList,String operateEvent,boolean isTipsWithBillNo,boolean isWeakBulletBox, boolean isSkipValidate) {
        // A null or empty list returns an empty map without calling any person or bill service.
        if(HRCollUtil.isEmpty(regBillList)) {
            return new HashMap<>();
        }
        Map<Long, Map<String, List<ValidateContentDTO>>> resultMap = Maps.newHashMapWithExpectedSize(regBillList.size());

        // 获取所有人员状态
        List<Long> empIds = regBillList.stream().map(regBill -> regBill.getLong("bemployee.id")).collect(Collectors.toList());
        // The status lookup and the cross-bill batch run once for all bills, so the loop does no
        // per-bill batch queries. getCrossListMap throws KDBizException when the batch call
        // reports failure, which aborts validation of every bill.
        Map<Long, DynamicObject> labStatusMap = IPersonAboutService.getInstance().getLabStatusByEmpId(empIds);
        Map<Long, List<Map<String, Object>>> crossListMap = getCrossListMap(regBillList);

        //开始循环
        regBillList.forEach( regBill->{

            // Both levels are seeded up front so convert and the final size check can call get
            // without null checks.
            Map<String, List<ValidateContentDTO>> validateLevelMap = Maps.newHashMapWithExpectedSize(16);
            validateLevelMap.put(RegBillServiceEnum.WARNING.getCode(), new ArrayList<>());
            validateLevelMap.put(RegBillServiceEnum.ERROR.getCode(), new ArrayList<>());

            // errorMap is a scratch buffer that the services write plain messages into. convert
            // drains it after each check, so a message is never copied into validateLevelMap
            // twice.
            Map<String, List<String>> errorMap = Maps.newHashMapWithExpectedSize(16);
            errorMap.put(RegBillServiceEnum.WARNING.getCode(), new ArrayList<>());
            errorMap.put(RegBillServiceEnum.ERROR.getCode(), new ArrayList<>());

            //人员状态获取
            long empId = regBill.getLong("bemployee.id");

            // hitErrorMsg gates every later check. Once a check returns true, the rest are
            // skipped, so a bill reports the errors of at most one failing check plus any warnings
            // collected before it.
            boolean hitErrorMsg = false;

            // =====================开始：危机提示校验 ========================
            if ("operate_event".equals(operateEvent)) {
                //单据强校验（存在暂存数据）
                hitErrorMsg = IRegBillService.getInstance().doValidateBillNotInTempStorage(regBill, errorMap, isTipsWithBillNo);
                // convert follows each service call before the next one runs, which keeps messages
                // in check order and the buffer empty.
                convert(errorMap, validateLevelMap);
                //同一个申请人只能填写一张登记单
                if (!hitErrorMsg){
                    hitErrorMsg = IRegBillService.getInstance().doValidateIfSelfApply(regBill, errorMap, isTipsWithBillNo);
                    convert(errorMap, validateLevelMap);
                }
            }
            // =====================结束：危机提示校验 ========================
            // =====================开始：强卡提示校验 ========================
            if (!hitErrorMsg) {
                //校验生效日期和实际预入职日期
                hitErrorMsg = IRegBillService.getInstance().doValidateEffectDateAndPreActualDate(regBill, errorMap, isTipsWithBillNo);
                convert(errorMap, validateLevelMap);
            }
            // =====================结束：强卡提示校验 ========================
            // =====================开始：人员状态校验 ========================
            if (!hitErrorMsg) {
                hitErrorMsg = IPersonAboutService.getInstance().validateLabStatus(regBill, errorMap , labStatusMap.get(empId), isTipsWithBillNo);
                convert(errorMap, validateLevelMap);
            }
            // =====================结束：人员状态校验 ========================
            // =====================开始：进行中单据校验 ========================
            if(!hitErrorMsg && !isSkipValidate){
                hitErrorMsg = IRegBillService.getInstance().doValidateBillInProcess(regBill, errorMap);
                convert(errorMap, validateLevelMap);
            }
            // =====================结束：进行中单据校验 ========================
            //调用人事事务变动接口，对人员相关的其它单据进行校验
            Long depEmpId = regBill.getDynamicObject("ermanfile").getLong("depemp_id");
            //校验人事事务变动接口验证结果
            if(!hitErrorMsg && crossListMap.size() > 0){
                hitErrorMsg = IPersonAboutService.getInstance().doPersonCrossValidateForBatch(regBill,errorMap,crossListMap.get(depEmpId), isTipsWithBillNo);
                convert(errorMap, validateLevelMap);
            }

            //人员档案校验（离职冻结状态校验）
            if (!hitErrorMsg){
                // The return value is not kept; this is the last check, so nothing after it
                // depends on it.
                IPersonAboutService.getInstance().validateErmanFile(regBill, errorMap);
                convert(errorMap, validateLevelMap);
            }
            // Only bills with at least one message are added, keyed by bill id. For example, if
            // only the second of three bills gets a warning, resultMap has one entry.
            if (validateLevelMap.get(RegBillServiceEnum.ERROR.getCode()).size() > 0  ||
                    validateLevelMap.get(RegBillServiceEnum.WARNING.getCode()).size() > 0){
                resultMap.put(regBill.getLong("id"), validateLevelMap);
            }



        });


        return resultMap;
    }

    /** 将错误和警告的提示信息转入对应的校验结果列表 */
    private static void convert(Map<String, List<String>> errMap, Map<String, List<ValidateContentDTO>> resultMap){
        // Each level's messages go into the result list of the same level code, errors before
        // warnings.
        convert(errMap.get(RegBillServiceEnum.ERROR.getCode()), resultMap.get((RegBillServiceEnum.ERROR.getCode())));
        convert(errMap.get(RegBillServiceEnum.WARNING.getCode()), resultMap.get((RegBillServiceEnum.WARNING.getCode())));
    }

    /** 将提示信息转为校验结果并从原列表中移除 */
    private static void convert(List<String> msgList, List<ValidateContentDTO> validateContentDTOS){
        // Each message is wrapped in a ValidateContentDTO and removed through the iterator, which
        // leaves msgList empty. This removal is what lets the same errorMap be reused by the next
        // check, and it requires a mutable list.
        if (msgList.size() > 0){
            Iterator<String> iterator = msgList.iterator();
            while(iterator.hasNext()){
                String errMsg = iterator.next();
                validateContentDTOS.add(new ValidateContentDTO(errMsg));
                iterator.remove();
            }
        }
    }

    /** 将单条校验结果按错误或警告级别放入结果，错误时返回true */
    private static boolean validateProbationLaw(DataValidate<DynamicObject> dataValidate, Map<String, List<ValidateContentDTO>> resultMap, boolean isTipsWithBillNo){
        ValidateRangeEnum range = dataValidate.getValidatorContext().getRange();
        // A passing result adds nothing and returns false.
        if (ValidateRangeEnum.VALIDATE_PASS == range) {
            return false;
        }
        Map<String, String> validateResult = dataValidate.getValidatorContext().getValidateResult();
        ValidateContentDTO validateContentDTO = new ValidateContentDTO();
        String title = validateResult.get("title");
        // For example, title "X" on bill "B001" becomes "B001：X".
        if(isTipsWithBillNo){
            title = dataValidate.getData().getString("billno") + "：" + title;
        }
        validateContentDTO.setTitle(title);
        validateContentDTO.setContent(validateResult.get("content"));

        // Only an error range returns true and stops the caller's chain. A warning is recorded but
        // returns false. Any other range builds the DTO but adds it nowhere.
        if (ValidateRangeEnum.VALIDATE_ERROR == range) {
            List<ValidateContentDTO> validateContentDTOS = resultMap.get(RegBillServiceEnum.ERROR.getCode());
            validateContentDTOS.add(validateContentDTO);
            return true;
        }
        if (ValidateRangeEnum.VALIDATE_WARN == range) {
            List<ValidateContentDTO> validateContentDTOS = resultMap.get(RegBillServiceEnum.WARNING.getCode());
            validateContentDTOS.add(validateContentDTO);
            return false;
        }
        return false;
    }

    /** 批量调用人事事务变动接口，返回按人员分组的结果 */
    public static Map<Long, List<Map<String, Object>>> getCrossListMap( List<DynamicObject> regBillList){
        Map<String, Object> crossBatchMap = IPersonAboutService.getInstance().doPersonCrossValidateBatch( regBillList);
        // A null or empty response yields an empty map, which makes regApplyValidate skip the
        // cross check for all bills.
        if(crossBatchMap == null || crossBatchMap.size() < 1){
            return new HashMap<>();
        }
        // "success" must be present, because unboxing a missing value throws NullPointerException.
        boolean isSuccess = (boolean) crossBatchMap.get("success");
        if (isSuccess) {
            // The data entry is cast unchecked and returned as is, so its keys must be the depemp
            // ids used by regApplyValidate.
            return (Map<Long, List<Map<String, Object>>>) crossBatchMap.get("data");
        } else {
            // On failure, errorMsg is logged and a localized KDBizException is thrown, so one
            // failed batch call stops validation of the whole list.
            LOGGER.error((String)(crossBatchMap.get("errorMsg")));
            //报错：调用人事事务变动接口返回结果异常，请联系管理员。
            throw new KDBizException((ResManager.loadKDString("调用人事事务变动接口返回结果异常，请联系管理员。", "RegApplyValidatorHelper_3", "hr-hdm-business", new Object[0])));
        }
    }

    /**
     * Returns true for a null or empty list.
     */
    private static boolean isOver(List<DynamicObject> regBills) {
        if (HRCollUtil.isEmpty(regBills)) {
            return true;
        }
        return false;
    }

    public static DataValidate<List<DynamicObject>> validateRegApplyBillStatus(List<DynamicObject> regBills){
        DataValidate<List<DynamicObject>>  dataValidate = DataValidateBuilder.builderSinge(regBills);
        // An empty list returns the builder's result with no error set.
        if (isOver(regBills)) {
            return dataValidate;
        }
        // Every bill whose status is neither TEMPSTORAGE nor WAITRESUBMIT sets the same error
        // result with scope "all" on the shared context.
        regBills.forEach(regBill -> {
            String billStatus = regBill.getString("billstatus");
            if (!RegBillStatusEnum.TEMPSTORAGE.getCode().equals(billStatus) && !RegBillStatusEnum.WAITRESUBMIT.getCode().equals(billStatus)) {
                //"只能提交单据状态为“暂存”和“待重新提交”的单据。”
                dataValidate.getValidatorContext().setResult(ValidateRangeEnum.VALIDATE_ERROR, "all", ResManager.loadKDString("只能提交单据状态为“暂存”和“待重新提交”的单据。", "RegApplyValidatorHelper_1", "hr-hdm-business", new Object[0]));
            }
        });
        return dataValidate;
    }

    public static DataValidate<DynamicObject> validateUnsubmit(DynamicObject regBill){
        String billStatus = regBill.getString("billstatus");
        DataValidate<DynamicObject>  dataValidate = DataValidateBuilder.builderSinge(regBill);
        // Only ALREADYSUBMIT and APPROVING bills pass. Any other status sets an error whose text
        // includes that status's name from RegBillStatusEnum.getName.
        if (!RegBillStatusEnum.ALREADYSUBMIT.getCode().equals(billStatus) && !RegBillStatusEnum.APPROVING.getCode().equals(billStatus)) {
            //只能撤销单据状态为“已提交”“审批中”的单据，当前单据为%s，不能撤销。
            dataValidate.getValidatorContext().setResult(ValidateRangeEnum.VALIDATE_ERROR, "all", ResManager.loadKDString("只能撤销单据状态为“已提交”“审批中”的单据，当前单据为“%s”，不能撤销。", "RegApplyValidatorHelper_2", "hr-hdm-business", new Object[]{RegBillStatusEnum.getName(billStatus)}));
        }
        return dataValidate;
    }

    /**
     * 获取流程是否允许审批中撤回，取不到流程信息时返回true
     */
    public static boolean getWithDrawProcinAuditing(String businessKey) {
        // The bill's business key leads to its process instance, then to the definition, then to
        // the process info.
        Long processInstanceId = WorkflowServiceHelper.getProcessInstanceIdByBusinessKey(businessKey);
        ProcessDefinitionInfo processDefinitionInfo = WorkflowServiceHelper.getProcessDefinitionInfoByProcInstId(processInstanceId);
        // When the definition or the process info cannot be found, the result defaults to true.
        if (processDefinitionInfo == null) {
            return true;
        }
        WFProcess processInfo = WorkflowServiceHelper.getProcessInfo(processDefinitionInfo.getNumber(), processDefinitionInfo.getVersion());
        if (processInfo == null) {
            return true;
        }
        return processInfo.getWithdrawProcInAuditing();
    }
}
