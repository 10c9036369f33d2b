/*
 * Person-side look-ups and checks of the regularisation bills. Labour status and quit dates come
 * from hrpi and hspm, the person file from hspm, and the cross validation from the person-change
 * service (hpfs); trial-period keys are read from the employee's current trial-period rows.
 */
package kd.hr.hdm.business.reg.domain.service.impl.bill;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hdm.business.reg.domain.service.bill.IPersonAboutService;
import kd.hr.hdm.common.reg.constants.LabRelConstants;
import kd.hr.hdm.common.reg.enums.RegBillServiceEnum;
import kd.sdk.hr.hpfs.utils.RepositoryUtils;

/**
 * 转正人员相关服务
 */
public class PersonAboutServiceImpl implements IPersonAboutService {

    /**
     * Returns the ids of the rows in the given entity that belong to this employee and have both
     * iscurrentversion and datastatus equal to "1". An employee with no such rows gets an empty
     * list, not null.
     */
    @Override
    public List<Long> buildTrailsPKs(long employeeId, String entityNumber) {
        QFilter[] filters = {new QFilter("iscurrentversion", "=", "1"), new QFilter("employee", "=", employeeId),
            new QFilter("datastatus", "=", "1")};
        // Only the id field is queried. Each row is turned into its long id, in the order the
        // query returns them.
        return Arrays.stream(RepositoryUtils.queryDynamicObjects(entityNumber, "id", filters))
            .map(row -> row.getLong("id")).collect(Collectors.toList());
    }

    /**
     * Sends the whole id list as the single argument of the hrpi listLaborRelStatus call. The
     * untyped result is cast to a map keyed by employee id.
     */
    @Override
    public Map<Long, DynamicObject> getLabStatusByEmpId(List<Long> employeeIds) {
        return (Map<Long, DynamicObject>) HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIEmployeeService",
            "listLaborRelStatus", new Object[]{employeeIds});
    }

    @Override
    public List<Long> getIdsOfQuitAlready(Map<Long, DynamicObject> labStatusByEmpId) {
        // Keeps an employee only when the labrelstatuscls_id of its status object equals
        // LabRelConstants.QUIT. The returned ids follow the iteration order of the given map.
        return labStatusByEmpId.entrySet().stream()
            .filter(entry -> LabRelConstants.QUIT.equals(entry.getValue().getLong("labrelstatuscls_id")))
            .map(Map.Entry::getKey).collect(Collectors.toList());
    }

    @Override
    public List<Map<String, Object>> getQuitEffectTime(List<Long> erManFileIds) {
        return (List<Map<String, Object>>) HRMServiceHelper.invokeHRService("hspm", "IHSPMService",
            "listQuitDateByErmanFileIds", new Object[]{erManFileIds});
    }

    /**
     * Returns true after recording exactly one error: either that no status was found, or that the
     * status class is QUIT. Any other status returns false and leaves errorMap untouched.
     */
    @Override
    public boolean validateLabStatus(DynamicObject regBill, Map<String, List<String>> errorMap, DynamicObject labStatus,
                                     boolean isTipsWithBillNo) {
        String msg = null;
        // The null check comes first, so getLong is never called on a missing status.
        if (labStatus == null) {
            msg = ResManager.loadKDString("未获取到该员工的用工关系状态。", "PersonAboutServiceImpl_0", "hr-hdm-business", new Object[0]);
        } else if (LabRelConstants.QUIT.equals(labStatus.getLong("labrelstatuscls_id"))) {
            msg = ResManager.loadKDString("该员工已离职，不能办理转正。", "PersonAboutServiceImpl_1", "hr-hdm-business", new Object[0]);
        }
        if (msg == null) {
            return false;
        }
        // When isTipsWithBillNo is TRUE, addMsg puts the bill number in front of the message.
        RegBillServiceImpl.addMsg(errorMap, RegBillServiceEnum.ERROR, regBill, msg, isTipsWithBillNo);
        return true;
    }

    @Override
    public Map<String, Object> doPersonCrossValidateBatch(List<DynamicObject> regBills) {
        // Builds one parameter map per bill, in the order of regBills. All of them go to hpfs
        // crossValidateBatch in a single call.
        List<Map<String, Object>> params = new ArrayList<>(regBills.size());
        for (DynamicObject regBill : regBills) {
            Map<String, Object> param = new HashMap<>(8);
            param.put("billId", regBill.getLong("id"));
            param.put("billNo", regBill.getString("billno"));
            // The bill source is always hdm_regbasebill, the same value executeBySyncChgResult
            // puts in its callback message.
            param.put("billSource", "hdm_regbasebill");
            // Reads the dotted paths ermanfile.depemp.id and affaction.id, so the bills must be
            // loaded with those properties.
            param.put("depEmpId", regBill.getLong("ermanfile.depemp.id"));
            param.put("actionId", regBill.getLong("affaction.id"));
            param.put("effectDate", regBill.getDate("effectdate"));
            params.add(param);
        }
        return (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hpfs", "IHPFSPersonChgService",
            "crossValidateBatch", new Object[]{params});
    }

    @Override
    public boolean doPersonCrossValidateForBatch(DynamicObject regBill, Map<String, List<String>> errorMap,
                                                 List<Map<String, Object>> crossResultsOfDepEmp, boolean isTipsWithBillNo) {
        // A null result list means nothing to report, so the method records nothing and returns
        // false.
        if (crossResultsOfDepEmp == null) {
            return false;
        }
        boolean hitError = false;
        // Adds one message per cross result, each naming that result's billNo. For example,
        // results at WARNING and then at another level add two messages and return true; a single
        // WARNING result adds one warning and returns false.
        for (Map<String, Object> crossResult : crossResultsOfDepEmp) {
            String msg = ResManager.loadKDString("该员工存在进行中的人事变动单据%s，不能办理转正。", "PersonAboutServiceImpl_2",
                "hr-hdm-business", new Object[]{crossResult.get("billNo")});
            // A result counts as a warning only when its level equals the WARNING code. Any other
            // value, including a missing level, is recorded as an error.
            boolean isWarning = RegBillServiceEnum.WARNING.getCode().equals(crossResult.get("level"));
            RegBillServiceEnum level = isWarning ? RegBillServiceEnum.WARNING : RegBillServiceEnum.ERROR;
            RegBillServiceImpl.addMsg(errorMap, level, regBill, msg, isTipsWithBillNo);
            // Once an error has been seen, later warnings cannot reset the flag.
            hitError = hitError || !isWarning;
        }
        return hitError;
    }

    @Override
    public boolean validateErmanFile(DynamicObject regBill, Map<String, List<String>> errorMap) {
        // Fetches the person file by the bill's ermanfile.id through hspm getErmanfile. The result
        // is a map of its fields.
        Map<String, Object> ermanFile = (Map<String, Object>) HRMServiceHelper.invokeHRService("hspm", "IHSPMService",
            "getErmanfile", new Object[]{regBill.getLong("ermanfile.id")});
        String msg = null;
        // A null or empty map is treated the same: the file was not found.
        if (ermanFile == null || ermanFile.isEmpty()) {
            msg = ResManager.loadKDString("未获取到该员工的人员档案。", "PersonAboutServiceImpl_3", "hr-hdm-business", new Object[0]);
        } else if ("2".equals(ermanFile.get("businessstatus"))) {
            msg = ResManager.loadKDString("该员工的人员档案已失效（离职冻结），不能办理转正。", "PersonAboutServiceImpl_4",
                "hr-hdm-business", new Object[0]);
        }
        if (msg == null) {
            return false;
        }
        // Unlike the other validators, this one adds the message with no bill-number prefix.
        // errorMap must already hold a list under the ERROR code.
        errorMap.get(RegBillServiceEnum.ERROR.getCode()).add(msg);
        return true;
    }
}
