/*
 * Maintains the hdm_regprocess row for each employee. In batch it sets the status, direct flag,
 * result and overdue flag, saves, and then logs a trace. Singly, it sets the ask or exam status
 * and saves only when the value differs. It also reads the current status from the hrpi trial
 * period attachment. The query helpers return unsaved new objects for employees without a row, so
 * the caller's save creates them.
 */
package kd.hr.hdm.business.reg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hdm.common.reg.constants.TrialPeriodResultConstants;
import kd.hr.hdm.common.reg.enums.RegBusinessStatusEnum;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * 〈试用期服务类〉
 */
public class RegProcessServiceHelper {

	/**
	 * Every read and write of hdm_regprocess in this class goes through this helper.
	 */
	public static final HRBaseServiceHelper PROCESS_SERVICE_HELPER = new HRBaseServiceHelper("hdm_regprocess");


	/**
	 * 批量转正/批量延期时更新试用期业务实体
	 * @param employees	人员集合
	 * @param personIds 人员集合
	 * @param isDirectReg 是否直接转正
	 * @param regStatus 转正状态
	 */
	public static void  updateWhenRegBatch(List<Long> employees, List<Long> personIds, boolean isDirectReg, String regStatus, Map<Long, Boolean> overDueMap){
		// employees and personIds are parallel lists: index i of one belongs to index i of the
		// other.
		DynamicObjectCollection processObjects = queryProcessByEmps(employees, personIds);
		for (DynamicObject processObject : processObjects) {
			processObject.set("regstatus", regStatus);
			processObject.set("isdirectreg", isDirectReg);
			// Only "1040" and "1050" give a non-zero result, so other statuses leave
			// trialperiodrst unchanged. For example, "1050" maps to REG_NOT_PASS and is set.
			long trialPeriodResult = getTrialPeriodResult(regStatus);
			// 试用期结果
			if(trialPeriodResult == TrialPeriodResultConstants.REG_NOT_PASS.longValue() || trialPeriodResult == TrialPeriodResultConstants.REG_PASS.longValue()) {
				processObject.set("trialperiodrst", trialPeriodResult);
			}
			// The overdue flag is set only for "1040" when a map is given. An employee missing
			// from the map gets null.
			if(overDueMap != null && RegBusinessStatusEnum.ALREADY_REGED.getCode().equals(regStatus)){
				long employeeId = processObject.getLong("bemployee");
				processObject.set("isoverdue", overDueMap.get(employeeId));
			}
		}
		// The save comes before the trace, and saveBatchRegTrace writes a trace only for "1040" or
		// "1050".
		PROCESS_SERVICE_HELPER.save(processObjects);

		// 保存转正记录
		saveBatchRegTrace(employees, personIds, regStatus);
	}

	/**
	 * 获取试用期结果
	 * @param regStatus 转正状态
	 * @return 试用期结果，未指定返回0
	 */
	private static long getTrialPeriodResult(String regStatus) {
		if(RegBusinessStatusEnum.ALREADY_REGED.getCode().equals(regStatus)) {
			return TrialPeriodResultConstants.REG_PASS;
		}
		if(RegBusinessStatusEnum.REJECT_REG.getCode().equals(regStatus)) {
			return TrialPeriodResultConstants.REG_NOT_PASS;
		}
		return 0L;
	}

	/**
	 * 写入转正记录
	 *
	 * @param employees 员工id
	 * @param regStatus 转正状态
	 */
	private static void saveBatchRegTrace(List<Long> employees, List<Long> personIds, String regStatus) {
		// "1040" maps to "1070" and "1050" maps to "2010". Any other status returns early without
		// a trace.
		String traceType = null;
		if (RegBusinessStatusEnum.ALREADY_REGED.getCode().equals(regStatus)) {
			traceType = "1070";
		}
		if (RegBusinessStatusEnum.REJECT_REG.getCode().equals(regStatus)) {
			traceType = "2010";
		}
		if (traceType == null) {
			return;
		}
		// 当前用户为0时使用1
		long operatorUserId = RequestContext.get().getCurrUserId() == 0 ? 1 : RequestContext.get().getCurrUserId();
		// 调用公共记录方法插入记录
		RegTraceServiceHelper.logBatchRegular(employees, personIds, operatorUserId, traceType);
	}

	/**
	 * 发起面谈后更新试用期业务实体
	 *
	 * @param employee 员工id
	 * @param status 面谈状态
	 */
	public static boolean updateWhenAsk(long employee,long personId, String status){
		DynamicObject processObject = queryProcessByEmp(employee,personId,
				"askstatus");
		// The comparison ignores case, so a value differing only in case counts as unchanged:
		// nothing is saved and false is returned. A new object has a null status, so any non-null
		// status saves it.
		boolean isChangeStatus = !StringUtils.equalsIgnoreCase(processObject.getString("askstatus"), status);
		if(isChangeStatus) {
			processObject.set("askstatus", status);
			PROCESS_SERVICE_HELPER.saveOne(processObject);
		}
		return isChangeStatus;
	}

	/**
	 * 发起考试后更新试用期业务实体
	 *
	 * @param employee 员工id
	 * @param status 考试状态
	 */
	public static boolean updateWhenExam(long employee,long personId, String status){
		DynamicObject processObject = queryProcessByEmp(employee,personId,
				"examstatus");
		boolean isChangeStatus = !StringUtils.equalsIgnoreCase(processObject.getString("examstatus"), status);
		if(isChangeStatus){
			processObject.set("examstatus", status);
			PROCESS_SERVICE_HELPER.saveOne(processObject);
		}
		return isChangeStatus;
	}

	/**
	 * 根据员工查询试用期业务实体，没有则生成
	 * @param employee 员工id
	 * @param personId 人员id
	 * @param selectProperties 查询字段
	 * @return 试用期动态实体
	 */
	private static DynamicObject queryProcessByEmp(long employee,long personId, String selectProperties){
		QFilter filter = new QFilter("bemployee", "=", employee);
		DynamicObject processObject = PROCESS_SERVICE_HELPER.queryOne(selectProperties, new QFilter[]{filter});
		// A new object is not saved here. It is persisted only if the caller's status change
		// triggers saveOne.
		if(processObject == null) {
			processObject = PROCESS_SERVICE_HELPER.generateEmptyDynamicObject();
			processObject.set("bemployee", employee);
			processObject.set("person", personId);
			// 默认转正状态为未转正
			processObject.set("regstatus", "1010");
		}
		return processObject;
	}

	/**
	 * 根据员工查询一批试用期业务实体，没有则生成
	 * @param employees 员工id列表
	 * @param personIds 人员id列表
	 * @return 试用期实体集合
	 */
	private static DynamicObjectCollection queryProcessByEmps(List<Long> employees, List<Long> personIds){
		DynamicObjectCollection result = new DynamicObjectCollection();
		QFilter filter = new QFilter("bemployee", "in", employees);
		DynamicObject[] processObjects = PROCESS_SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{filter});
		// Employees already having a row are tracked so that only the missing ones get new
		// objects. A missing employee listed twice gets two objects.
		List<Long> existProcessEmps = new ArrayList<>(processObjects.length);
		for (DynamicObject processObject : processObjects) {
			result.add(processObject);
			existProcessEmps.add(processObject.getLong("bemployee"));
		}
		int size = employees.size();
		for(int i = 0; i < size; i++) {
			Long employee = employees.get(i);
			if(!existProcessEmps.contains(employee)) {
				// No default regstatus is set here, unlike queryProcessByEmp, because
				// updateWhenRegBatch sets regstatus on every returned object.
				DynamicObject processObject = PROCESS_SERVICE_HELPER.generateEmptyDynamicObject();
				processObject.set("bemployee", employee);
				processObject.set("person", personIds.get(i));
				result.add(processObject);
			}
		}
		return result;
	}

	/**
	 * 根据员工ID获取试用期状态
	 * @param employeeId 员工ID
	 * @return 试用期状态
	 */
	public static String getRegStatusByEmployee(Long employeeId) {
		List<Map<String, Object>> trialPeriodList = (List<Map<String,Object>>)HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIEmployeeService", "listEmployeeAttachs",
				new Object[]{employeeId, "hrpi_trialperiod"});

		// An empty attachment list is an error rather than a default. Otherwise only the first
		// entry is read, and an empty status falls back to "1010", the same default that new
		// process rows get.
		if(HRCollUtil.isEmpty(trialPeriodList)) {
			throw new KDBizException(ResManager.loadKDString("获取该人员试用期信息异常，请联系管理员。","RegProcessServiceHelper_0",
					"hr-hdm-business", new Object[0]));
		}
		Object regStatus = trialPeriodList.get(0).get("regstatus");
		return HRObjectUtils.isEmpty(regStatus) ? "1010" : String.valueOf(regStatus);
	}

}
