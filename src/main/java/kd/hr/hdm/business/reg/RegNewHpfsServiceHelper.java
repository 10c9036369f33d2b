/*
 * Writes a new current version of one employee's trial period and trial period result, built from
 * the probation process row and exam score, then publishes a change-record message that pairs each
 * old version with its new one. regNewHpfsChg does this work in order: look up, build, save, send.
 * regNewHpfsChgAsync runs the same work on a shared cached thread pool.
 * savePersonsAndRecordHpfsChg handles a batch of prepared PerChgBizInfoNew items: it saves and
 * deletes person data, stamps a status on each bill, sends a change message, and at the end writes
 * all bills back in one update. The singleton and the static pool are the only shared state.
 */
package kd.hr.hdm.business.reg;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.DatePattern;
import kd.hr.hbp.common.util.DateUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hdm.business.reg.domain.repository.database.RegExamResultRepository;
import kd.hr.hdm.business.reg.domain.repository.database.RegProcessRepository;
import kd.hr.hdm.business.repository.RegApplyRepository;
import kd.hr.hdm.common.reg.constants.RegActionConstants;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgFlowTypeEnum;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgModeEnum;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgRecordEntryDto;
import kd.sdk.hr.hpfs.common.enums.PerChgStatusEnum;
import kd.sdk.hr.hpfs.utils.ChgRecordMsgUtils;
import kd.sdk.hr.hpfs.utils.HpfsSetSysAndEnddateUtils;
import kd.sdk.hr.hpfs.utils.RepositoryUtils;
import kd.sdk.hr.hspm.common.result.PerChgSend;

public class RegNewHpfsServiceHelper {
	/**
	 * Open end date used as bsled on every new version, so each new version is valid from its bsed
	 * onwards with no fixed end.
	 */
	private static final Date END_DATE = DateUtils.stringToDate("2999-12-31", DatePattern.YYYY_MM_DD);
	private static final Log LOGGER = LogFactory.getLog(RegNewHpfsServiceHelper.class);
	/**
	 * The class keeps no per-call fields, so one eager instance serves every caller.
	 */
	private static final RegNewHpfsServiceHelper INSTANCE = new RegNewHpfsServiceHelper();

	/**
	 * Pool sizing scales with the machine: with 8 processors there are 8 core threads and at most
	 * 40.
	 */
	private static final int CORE_THREAD = Runtime.getRuntime().availableProcessors();
	private static final int MAX_THREAD = CORE_THREAD * 5;
	private static final String APPID_HR = "hr";

	private static final ThreadPool THREAD_POOL = ThreadPools.newCachedThreadPool("RegNewHpfsServiceHelper-Thread",
			CORE_THREAD, MAX_THREAD, APPID_HR);

	public static RegNewHpfsServiceHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * 异步同步试用期信息并归集变动
	 * 
	 * @param erManFileId 人员档案ID
	 */
	public void regNewHpfsChgAsync(final Long erManFileId) {
		// The trace id is read on the calling thread, before the hand-off, so that the worker's
		// start and end log lines can be matched to the request that queued them.
		final String traceId = RequestContext.get().getTraceId();
		THREAD_POOL.execute(() -> {
			LOGGER.info("regNewHpfsChgAsync execute start traceid is: {}", traceId);
			regNewHpfsChg(erManFileId);
			LOGGER.info("regNewHpfsChgAsync execute end, traceid is: {}", traceId);
		});
	}

	/**
	 * 同步试用期信息并归集变动记录
	 * 
	 * @param erManFileId 人员档案ID
	 */
	public void regNewHpfsChg(Long erManFileId) {
		// The ermanfile map supplies employee_id, which keys every later query. It also supplies
		// the person, cmpemp and depemp ids and the number that go into the change message.
		Map<String, Object> ermanfile = (Map<String, Object>) HRMServiceHelper.invokeHRService("hspm", "IHSPMService",
				"getErmanfile", new Object[] { erManFileId });
		Long employeeId = (Long) ermanfile.get("employee_id");
		QFilter bemployeeFilter = new QFilter("bemployee", "=", employeeId);
		// Both rows are looked up by bemployee and either may be null.
		DynamicObject regprocess = RegProcessRepository.getInstance()
				.queryOriginalOne("bemployee, trialperiodrst.id, examstatus,askstatus,regstatus", bemployeeFilter);
		DynamicObject regexamresult = RegExamResultRepository.getInstance()
				.queryOriginalOne("bemployee, examscore", bemployeeFilter);

		// Current-version rows with datastatus 1 are the versions in effect. They serve as the
		// copy source and as the "before" side of the message.
		QFilter iscurrentversionFilter = new QFilter("iscurrentversion", "=", "1");
		QFilter employeeFilter = new QFilter("employee", "=", employeeId);
		QFilter dataStatusFilter = new QFilter("datastatus", "in", "1");
		DynamicObject trialperiod = RepositoryUtils.queryDynamicObject("hrpi_trialperiod", null,
				new QFilter[] { iscurrentversionFilter, employeeFilter, dataStatusFilter });
		DynamicObject trialperiodrst = RepositoryUtils.queryDynamicObject("hrpi_trialperiodrst", null,
				new QFilter[] { iscurrentversionFilter, employeeFilter, dataStatusFilter });

		Date date = new Date();
		// A missing exam result is treated as a score of zero, so examscore is never null on the
		// new trial period.
		BigDecimal examscore = regexamresult == null ? new BigDecimal(0) : regexamresult.getBigDecimal("examscore");
		// Both new versions get the same date as bsed, so they start at the same instant.
		DynamicObject newTrialperiod = this.getNewTrialperiod(trialperiod, regprocess, examscore, date);
		DynamicObjectCollection trialperiods = new DynamicObjectCollection();
		trialperiods.add(newTrialperiod);

		DynamicObject newTrialperiodrst = this.getNewTrialperiodrst(trialperiodrst, regprocess, date);
		DynamicObjectCollection trialperiodrsts = new DynamicObjectCollection();
		trialperiodrsts.add(newTrialperiodrst);

		// Both collections go into one saveBatch call, so they are saved under a single event id
		// with mustAllSuccess set.
		Map<String, Object> personParam = this.buildDatasByCollection(trialperiods, trialperiodrsts);

		Map<String, Object> result =
				(Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonGenericService",
						"saveBatch", new Object[] { personParam });
		LOGGER.info("Reg saveBatchPersonAttach result:{}", result);

		// The message is sent whatever saveBatch returned; the result is only logged.
		recordHPFSChgBySendMsg(ermanfile, trialperiod, newTrialperiod, trialperiodrst, newTrialperiodrst);
	}

	/**
	 * 发布变动记录消息
	 * 
	 * @param ermanfile         人员档案信息
	 * @param trialperiod       试用期信息
	 * @param newTrialperiod    新增试用期信息
	 * @param trialperiodrst    试用期结果信息
	 * @param newTrialperiodrst 新增试用期结果信息
	 */
	private void recordHPFSChgBySendMsg(Map<String, Object> ermanfile, DynamicObject trialperiod,
			DynamicObject newTrialperiod, DynamicObject trialperiodrst, DynamicObject newTrialperiodrst) {
		// billNo and billSource get the current millis appended so each call is distinct, for
		// example number "A1" with now 123 gives "A1123". The same millis value is also used as
		// bsed.
		Map<String, Object> requestParam = new HashMap<>();
		long now = System.currentTimeMillis();
		requestParam.put("personId", ermanfile.get("person_id"));
		requestParam.put("employeeId", ermanfile.get("employee_id"));
		requestParam.put("cmpEmpId", ermanfile.get("cmpemp_id"));
		requestParam.put("depEmpId", ermanfile.get("depemp_id"));
		requestParam.put("actionId", RegActionConstants.REG_HALF_ACTION_ID_NEW);
		requestParam.put("billNo", (String) ermanfile.get("number") + now);
		requestParam.put("billSource", "hdm_regprocess" + now);
		requestParam.put("bsed", now);

		// dataRow is a one-element list holding a map from entity number to that entity's row
		// list.
		List<Map<String, List<Map<String, Object>>>> dataRowList = new ArrayList<>();
		Map<String, List<Map<String, Object>>> dataRowMap = new HashMap<>();
		getDataRow("hrpi_trialperiod", trialperiod, newTrialperiod, dataRowMap);
		getDataRow("hrpi_trialperiodrst", trialperiodrst, newTrialperiodrst, dataRowMap);
		dataRowList.add(dataRowMap);
		requestParam.put("dataRow", dataRowList);
		String msg = SerializationUtils.toJsonString(requestParam);
		PerChgSend.sendMsg(msg);
	}

	/**
	 * Adds exactly one row for entityName, pairing the old version's boid and id with the new
	 * one's, as an unrelated-flow modify. Any entry already under that name is replaced.
	 */
	private void getDataRow(String entityName, DynamicObject oldDy, DynamicObject newDy,
			Map<String, List<Map<String, Object>>> dataRowMap) {
		Map<String, Object> dataRowEntityMap = new HashMap<>();
		List<Map<String, Object>> dataRowEntityMapList = new ArrayList<>();
		dataRowEntityMap.put("idBefore", oldDy.getLong("boid"));
		dataRowEntityMap.put("vidBefore", oldDy.getLong("id"));
		dataRowEntityMap.put("idAfter", newDy.getLong("boid"));
		dataRowEntityMap.put("vidAfter", newDy.getLong("id"));
		dataRowEntityMap.put("flowType", ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType());
		dataRowEntityMap.put("chgMode", ChgModeEnum.MODIFY.getChgMode());
		dataRowEntityMapList.add(dataRowEntityMap);
		dataRowMap.put(entityName, dataRowEntityMapList);
	}

	/**
	 * 保存人员信息并发送变动记录消息
	 * 
	 * @param perChgBizInfoNews 人员变动数据封装集合
	 * @param entityNumbers     流程所包含的实体编码集合
	 */
	public static void savePersonsAndRecordHpfsChg(List<PerChgBizInfoNew> perChgBizInfoNews, String[] entityNumbers) {
		// Sys dates and end dates are set on every item before any save, so all saves see them.
		HpfsSetSysAndEnddateUtils.setSysDateAndEnddate(perChgBizInfoNews);
		// One timestamp is shared as bsed by every message in the batch.
		final long now = System.currentTimeMillis();
		perChgBizInfoNews.forEach(perChgBizInfoNew -> {
			DynamicObject billDy = perChgBizInfoNew.getDy();
			try {
				List<String> existStatus = ChgRecordMsgUtils.getStatus(billDy);
				// Save, delete and message happen only when ChgRecordMsgUtils.notExistSuccessStep
				// reports step "30" absent from the bill's existing statuses. Otherwise the bill
				// is left as it is, apart from the final update.
				if (ChgRecordMsgUtils.notExistSuccessStep(existStatus, "30")) {
					Map<String, Object> result =
							(Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrpi",
									"IHRPIPersonGenericService", "saveBatch",
									new Object[] { perChgBizInfoNew.getPersonParams() });
					LOGGER.info("saveBatchPersonAttach result:{}", result);
					Map<String, Object> delPersonParams = perChgBizInfoNew.getDelPersonParams();
					// Deletion is called only when there are delete params; a null or empty map
					// skips it.
					if (null != delPersonParams && delPersonParams.size() > 0) {
						Object deleteBatchResult = HRMServiceHelper.invokeBizService("hrmp", "hrpi",
								"IHRPIPersonGenericService", "deleteBatch", new Object[] { delPersonParams });
						LOGGER.info("deleteBatchResult:{}", deleteBatchResult);
					}

					// notSuccessTips returning true is the failure branch and gives
					// SYNC_STATUS_CHG_F. Only the success branch passes the item along for the
					// message. The change message is sent in both branches.
					if (!ChgRecordMsgUtils.notSuccessTips(perChgBizInfoNew, result, billDy)) {
						ChgRecordMsgUtils.setStatusAndMsgByEnum(billDy, PerChgStatusEnum.SYNC_PERSON_S, true,
								perChgBizInfoNew);
					} else {
						ChgRecordMsgUtils.setStatusAndMsgByEnum(billDy, PerChgStatusEnum.SYNC_STATUS_CHG_F, false,
								null);
					}

					recordHpfsChg(perChgBizInfoNew, now, entityNumbers);
				}
			} catch (Exception e) {
				LOGGER.error("saveBatchPersonAttach error, billid is:{}", perChgBizInfoNew.getBillId(), e);
				ChgRecordMsgUtils.setStatusAndMsgByEnum(billDy, PerChgStatusEnum.SYNC_STATUS_CHG_F, false, null);
				ChgRecordMsgUtils.setStatusAndMsgByEnum(billDy, PerChgStatusEnum.SYNC_PERSON_F, false, null);
			}
		});

		// All bills are written once here, including skipped and failed ones, which persists the
		// statuses set above.
		RegApplyRepository.getRepository()
				.update(perChgBizInfoNews.stream().map(PerChgBizInfoNew::getDy).toArray(DynamicObject[]::new));
	}

	/**
	 * Ids come from the bill's ermanfile references, and billno is used unchanged. Row lists are
	 * built in entityNumbers order, one row per ChgRecordEntryDto. Every entity number must have a
	 * list in getEntityRecord; a missing one throws NullPointerException, which the caller's catch
	 * turns into failure statuses.
	 */
	private static void recordHpfsChg(PerChgBizInfoNew perChgBizInfoNew, final long now, String[] entityNumbers) {
		DynamicObject bill = perChgBizInfoNew.getDy();
		Map<String, List<ChgRecordEntryDto>> entityRecordMap = perChgBizInfoNew.getEntityRecord();
		Map<String, Object> requestParam = new HashMap<>();
		requestParam.put("personId", bill.getLong("ermanfile.person.id"));
		requestParam.put("employeeId", bill.getLong("ermanfile.employee.id"));
		requestParam.put("cmpEmpId", bill.getLong("ermanfile.cmpemp.id"));
		requestParam.put("depEmpId", bill.getLong("ermanfile.depemp.id"));
		requestParam.put("actionId", perChgBizInfoNew.getChgActionId());
		requestParam.put("billNo", bill.getString("billno"));
		requestParam.put("billSource", "hdm_regbasebill");
		requestParam.put("bsed", now);

		List<Map<String, List<Map<String, Object>>>> dataRowList = new ArrayList<>();
		Map<String, List<Map<String, Object>>> dataRowMap = new HashMap<>();
		Arrays.stream(entityNumbers).forEach(entityNumber -> {
			List<Map<String, Object>> dataRowEntityMapList = new ArrayList<>();
			List<ChgRecordEntryDto> chgRecordEntryDtos = entityRecordMap.get(entityNumber);
			chgRecordEntryDtos.forEach(chgRecordEntryDto -> {
				Map<String, Object> dataRowEntityMap = new HashMap<>(16);
				dataRowEntityMap.put("idBefore", chgRecordEntryDto.getIdBefore());
				dataRowEntityMap.put("vidBefore", chgRecordEntryDto.getVidBefore());
				dataRowEntityMap.put("idAfter", chgRecordEntryDto.getIdAfter());
				dataRowEntityMap.put("vidAfter", chgRecordEntryDto.getVidAfter());
				dataRowEntityMap.put("flowType", chgRecordEntryDto.getFlowType());
				dataRowEntityMap.put("chgMode", chgRecordEntryDto.getChgMode());
				dataRowEntityMapList.add(dataRowEntityMap);
			});
			dataRowMap.put(entityNumber, dataRowEntityMapList);
		});
		dataRowList.add(dataRowMap);
		requestParam.put("dataRow", dataRowList);
		String msg = SerializationUtils.toJsonString(requestParam);
		PerChgSend.sendMsg(msg);
	}

	/**
	 * Builds a new result version by copying the current one, then gives it a fresh id and resets
	 * its validity to run from date to END_DATE. probationrst becomes null when there is no
	 * process row.
	 */
	private DynamicObject getNewTrialperiodrst(DynamicObject trialperiodrst, DynamicObject regprocess, Date date) {
		DynamicObjectType trialperiodrstType = EntityMetadataCache.getDataEntityType("hrpi_trialperiodrst");
		DynamicObject newTrialperiodrst = (DynamicObject) trialperiodrstType.createInstance();
		HRDynamicObjectUtils.copy(trialperiodrst, newTrialperiodrst);
		long id = ORM.create().genLongId("hrpi_trialperiodrst");
		newTrialperiodrst.set("id", id);
		newTrialperiodrst.set("probationrst",
				regprocess == null ? null : regprocess.getLong("trialperiodrst.id"));
		newTrialperiodrst.set("bsed", date);
		newTrialperiodrst.set("bsled", END_DATE);
		return newTrialperiodrst;
	}

	/**
	 * Builds a new trial period version by copying the current one and giving it a fresh id. The
	 * process row, when there is one, supplies the result id and the three statuses; without it the
	 * copied values stay. The version runs from date to END_DATE.
	 */
	private DynamicObject getNewTrialperiod(DynamicObject trialperiod, DynamicObject regprocess,
			BigDecimal examscore, Date date) {
		DynamicObjectType dataEntityType = EntityMetadataCache.getDataEntityType("hrpi_trialperiod");
		DynamicObject newHisDy = (DynamicObject) dataEntityType.createInstance();
		HRDynamicObjectUtils.copy(trialperiod, newHisDy);
		long id = ORM.create().genLongId("hrpi_trialperiod");
		newHisDy.set("id", id);
		if (regprocess != null) {
			newHisDy.set("trialperiodrst", regprocess.getLong("trialperiodrst.id"));
			newHisDy.set("examstatus", regprocess.getString("examstatus"));
			newHisDy.set("askstatus", regprocess.getString("askstatus"));
			newHisDy.set("regstatus", regprocess.getString("regstatus"));
		}
		newHisDy.set("examscore", examscore);
		newHisDy.set("bsed", date);
		newHisDy.set("bsled", END_DATE);
		return newHisDy;
	}

	/**
	 * Each non-empty collection becomes one item {"hisDyns": collection} and empty ones are
	 * dropped; two one-element collections give a data list of two items. A new event id is
	 * generated on every call.
	 */
	private Map<String, Object> buildDatasByCollection(DynamicObjectCollection... collections) {
		Map<String, Object> paramMap = new HashMap(2);
		List<Map<String, Object>> datas = Lists.newArrayListWithExpectedSize(collections.length);
		for (DynamicObjectCollection collection : collections) {
			if (!CollectionUtils.isEmpty(collection)) {
				Map<String, Object> item = Maps.newHashMapWithExpectedSize(1);
				item.put("hisDyns", collection);
				datas.add(item);
			}
		}
		paramMap.put("data", datas);
		paramMap.put("caller", "hpfs");
		paramMap.put("mustAllSuccess", Boolean.TRUE);
		Long eventId = ORM.create().genLongId("hrpi_event");
		paramMap.put("eventId", eventId);
		return paramMap;
	}

}
