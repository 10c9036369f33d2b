/*
 * Person-side look-ups and checks that the regularisation bills need: trial-period keys, labour
 * status, quit dates, the person file and the cross validation of the person-change service.
 * Validators write plain messages into errorMap under a RegBillServiceEnum code and return true
 * when they recorded an error.
 */
package kd.hr.hdm.business.reg.domain.service.bill;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.reg.domain.service.ServiceFactory;

/**
 * 转正人员相关服务
 */
public interface IPersonAboutService {

    static IPersonAboutService getInstance() {
        return ServiceFactory.getService(IPersonAboutService.class);
    }

    /**
     * 员工当前版本的试用期（或试用期结果）主键
     *
     * @param employeeId   员工id
     * @param entityNumber hrpi_trialperiod 或 hrpi_trialperiodrst
     */
    List<Long> buildTrailsPKs(long employeeId, String entityNumber);

    /**
     * 员工id -> 用工关系状态（含 labrelstatuscls）
     */
    Map<Long, DynamicObject> getLabStatusByEmpId(List<Long> employeeIds);

    /**
     * 用工关系状态分类为离职的员工id
     */
    List<Long> getIdsOfQuitAlready(Map<Long, DynamicObject> labStatusByEmpId);

    /**
     * 人员档案的员工id（employee_id）与离职日期（enddate）
     */
    List<Map<String, Object>> getQuitEffectTime(List<Long> erManFileIds);

    /**
     * 校验用工关系状态
     */
    boolean validateLabStatus(DynamicObject regBill, Map<String, List<String>> errorMap, DynamicObject labStatus,
                              boolean isTipsWithBillNo);

    /**
     * 批量调用人事事务变动交叉校验，结果 success、data（任职经历id -> 校验结果）、errorMsg
     */
    Map<String, Object> doPersonCrossValidateBatch(List<DynamicObject> regBills);

    /**
     * 根据交叉校验结果校验单据
     */
    boolean doPersonCrossValidateForBatch(DynamicObject regBill, Map<String, List<String>> errorMap,
                                          List<Map<String, Object>> crossResultsOfDepEmp, boolean isTipsWithBillNo);

    /**
     * 人员档案校验（离职冻结状态校验）
     */
    boolean validateErmanFile(DynamicObject regBill, Map<String, List<String>> errorMap);
}
