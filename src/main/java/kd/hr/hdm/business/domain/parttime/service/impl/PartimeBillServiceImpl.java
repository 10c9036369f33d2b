/*
 * Implements the part-time apply bill service: it handles resignation notices, turns position, job
 * and standard-position references into version ids or back into boids, and requests dark
 * positions for bills that have reached their effect date. dealQuitMessage loads an employee's
 * open bills, changes each bill's status in memory through dealQuit, and saves them in a new
 * transaction. auditPassEvent runs its steps in a fixed order: filter by date, drop discarded
 * bills, build requests with createReqList, call the external services, write results back with
 * fillTheDarkPosition, and only then call changeToBoId. The remaining methods wrap remote HR
 * services for approvers and chargers, the unsubmit confirmation and the change-record callback.
 */
package kd.hr.hdm.business.domain.parttime.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.RefObject;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.service.operation.OperationService;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hdm.business.domain.parttime.ParttimeServiceHelper;
import kd.hr.hdm.business.domain.parttime.external.IJobExternalService;
import kd.hr.hdm.business.domain.parttime.external.IParttimeAdminOrgExternalService;
import kd.hr.hdm.business.domain.parttime.service.IParttimeBillService;
import kd.hr.hdm.business.domain.transfer.service.external.PersonExternalService;
import kd.hr.hdm.business.domain.transfer.service.external.PositionExternalService;
import kd.hr.hdm.business.mq.consumer.PartPersonChangeCallBack;
import kd.hr.hdm.business.repository.ParttimeApplyRepository;
import kd.hr.hdm.common.parttime.enums.PosTypeEnum;
import kd.hr.hdm.common.parttime.service.ParttimeStatusHandler;
import kd.hr.hdm.common.transfer.util.ObjectUtils;
import kd.sdk.hr.hpfs.common.enums.PerChgStatusEnum;
import kd.sdk.hr.hpfs.utils.ChgRecordMsgUtils;

public class PartimeBillServiceImpl implements IParttimeBillService {

    private static final Log LOGGER = LogFactory.getLog(PartimeBillServiceImpl.class);
    /**
     * Compared with equals against the boxed "code" of a dark-position response, so a missing or
     * non-200 code makes fillTheDarkPosition log and do nothing.
     */
    private static final Integer DARKPOSITION_SUCCESS = 200;
    /**
     * Both request keys must be present and non-empty in the quit notice, or validateRequestParam
     * rejects it.
     */
    private static final String PARAM_EMPLOYEEID = "employee_id";
    private static final String PARAM_LABORRELSTATUSID = "alaborrelstatus_id";
    private static final String RESULT_SUCCESS = "success";
    private static final String RESULT_MESSAGE = "msg";
    /**
     * Bill statuses passed to the "in" filter in dealQuitMessage; dealQuit has a switch case for
     * each of them.
     */
    private static final List<String> EFFECTIVESTATUS_COLLECTIONS = Arrays.asList("A","B","C","G","D");
    /**
     * 任职经历异动类型表示属性
     */
    public static final String AFFACTION_ISNEWCHGACTION = "affaction.isnewchgaction";

    /**
     * Returns a map with "success" and "msg" built by buildResult, whether or not the employee has
     * any bills; only a failed save reports failure.
     */
    @Override
    public Map<String, Object> dealQuitMessage(Map<String, Object> quitInfo) {
        LOGGER.info("quitInfo param is :[{}]", quitInfo);
        if (!validateRequestParam(quitInfo)) {
            return buildResult(false, "request param error");
        }
        // person filter
        QFilter primaryEmpFilter = new QFilter("primaryemployee", "=", quitInfo.get(PARAM_EMPLOYEEID));
        // billStatus filter
        QFilter billStatusFilter = new QFilter("billstatus", "in", EFFECTIVESTATUS_COLLECTIONS);
        DynamicObject[] parttimeApplyBills = ParttimeApplyRepository.getInstance().load(new QFilter[]{primaryEmpFilter, billStatusFilter});
        // When no bill matches, nothing is written and a success result is returned.
        if (!ObjectUtils.isEmpty(parttimeApplyBills)) {
            // 排除掉单据状态为C但兼职状态不是已生效的兼职申请单
            DynamicObject[] effectiveReqStatusBillsArr = Arrays.stream(parttimeApplyBills)
                    .filter(e -> !"C".equals(e.getString("billstatus")) || "0".equals(e.getString("parttimestatus")))
                    .toArray(DynamicObject[]::new);

            // 处理具体逻辑
            Arrays.asList(effectiveReqStatusBillsArr).forEach(e -> dealQuit(e, quitInfo.get(PARAM_LABORRELSTATUSID)));

            // 更新兼职申请单数据
            TXHandle requiresNew = TX.requiresNew();
            try {
                // Saves the array that dealQuit changed in place; bills dropped by the filter
                // above are not written.
                ParttimeApplyRepository.getInstance().update(effectiveReqStatusBillsArr);
            } catch (Exception exception) {
                requiresNew.setRollback(true);
                LOGGER.error("hdm_parttimeapplybill update error", exception);
                return buildResult(false, ResManager.loadKDString("兼职申请数据更新失败。", "PartimeBillServiceImpl_0", "hr-hdm-business", new Object[0]));
            } finally {
                requiresNew.close();
            }
        }
        return buildResult(true, "");
    }

    /**
     * Returns an empty map when the service sends no "data"; otherwise "vid" holds the first
     * history entry's id.
     */
    @Override
    public Map<String, Long> getJobHisOfPosition(Long boId, Date effectDate) {
        Date tmpDate = new Date();
        // Clamps the lookup date to now, so a null date or a future effect date queries the
        // current version; for example, an effect date next month becomes the current time.
        if (effectDate == null || effectDate.after(tmpDate)) {
            effectDate = tmpDate;
        }
        Map<String, Object> positionHis = IParttimeAdminOrgExternalService.getInstance().invokeQueryPositionHis(Collections.singletonList(boId), effectDate);
        Object data = positionHis.get("data");
        Map<String, Long> map = new HashMap<>(16);
        if (data == null) {
            return map;
        }
        // Takes only the first "hisdata" entry of the response.
        List<Map<String, Object>> hisData = (List<Map<String, Object>>) ((Map) data).get("hisdata");
        if (hisData != null && hisData.size() > 0) {
            map.put("vid", (Long) hisData.get(0).get("id"));      // 岗位版本id
            map.put("job", (Long) hisData.get(0).get("job"));
            map.put("jobVid", (Long) hisData.get(0).get("job"));
            return map;
        }
        return map;
    }

    /**
     * The same date clamping as the position lookup applies; "vid" is the standard position id and
     * "jobVid" comes from the entry's "job.id".
     */
    @Override
    public Map<String, Long> getJobHisOfStdPosition(Long boId, Date effectDate) {
        Date tmpDate = new Date();
        if (effectDate == null || effectDate.after(tmpDate)) {
            effectDate = tmpDate;
        }
        Map<String, Object> positionHis = IParttimeAdminOrgExternalService.getInstance().invokeQueryStdPosition(Collections.singletonList(boId), effectDate);
        Map<String, Long> map = new HashMap<>(16);
        Object data = positionHis.get("data");
        // Reads the first element of the "data" list; with no or empty "data" the returned map stays
        // empty.
        if (data != null && !((List<?>) data).isEmpty()) {
            List<Map<String, Object>> list = (List<Map<String, Object>>) data;
            Map<String, Object> hisStdPositionMap = list.get(0);
            map.put("vid", (Long) hisStdPositionMap.get("id"));         // 标准岗位id
            map.put("jobVid", (Long) hisStdPositionMap.get("job.id"));  // 职务的实体id
        }
        return map;
    }

    @Override
    public void changeBoIdToVId(DynamicObject effectBill) {
        Date effectDate = effectBill.getDate("effectdate");
        String posType = effectBill.getString("apositiontype");
        DynamicObject job = effectBill.getDynamicObject("bjob");
        DynamicObject position = effectBill.getDynamicObject("aposition");
        DynamicObject stdPosition = effectBill.getDynamicObject("astdposition");
        //增加对职务、岗位、编制岗位转化是否成功的判断
        boolean isSuccess = true;
        if (PosTypeEnum.JOB.getCode().equals(posType)) {
            Map<String, Long> hisJobMap = getNewHisJob(job.getLong("boid"), effectDate);
            // An empty lookup result counts as failure, and the following set writes null into the
            // field because the key is absent.
            isSuccess = !hisJobMap.isEmpty();
            effectBill.set("bjob", hisJobMap.get("jobVid"));
        } else if (PosTypeEnum.POS.getCode().equals(posType)) {
            long posBoId = position.getLong("boid");
            Map<String, Long> posAndJob = getJobHisOfPosition(posBoId, effectDate);
            isSuccess = !posAndJob.isEmpty();
            Long newHisJobId = posAndJob.get("jobVid");
            effectBill.set("bjob", newHisJobId);
            effectBill.set("aposition", posAndJob.get("vid"));
        } else if (PosTypeEnum.STD_POS.getCode().equals(posType)) {
            long stdBoId = stdPosition.getLong("boid");
            Map<String, Long> posAndJob = getJobHisOfStdPosition(stdBoId, effectDate);
            isSuccess = !posAndJob.isEmpty();
            Long newHisJobId = posAndJob.get("jobVid");
            effectBill.set("bjob", newHisJobId);
            effectBill.set("astdposition", posAndJob.get("vid"));
        }
        // A posType that matches none of the three branches leaves isSuccess true and the fields
        // unchanged.
        this.setOrgVerChgStatus(effectBill, isSuccess);
    }

    /**
     * 设置兼职任职经历的同步组织版本服务的状态
     * @param bill 兼职申请单
     * @param isSuccess 是否转换成功
     */
    private void setOrgVerChgStatus(DynamicObject bill, boolean isSuccess) {
        // Writes no status for bills whose affaction is not a new change action, or whose
        // billstatus is "A" or "B".
        if(!bill.getBoolean(AFFACTION_ISNEWCHGACTION)
            || "A".equals(bill.getString("billstatus"))
            || "B".equals(bill.getString("billstatus"))){
            return;
        }
        if(isSuccess){
            ChgRecordMsgUtils.setStatusAndMsgByEnum(bill, PerChgStatusEnum.SYNC_ORG_VER_CHG_S, true, null);
        }else{
            ChgRecordMsgUtils.setStatusAndMsgByEnum(bill, PerChgStatusEnum.SYNC_ORG_VER_CHG_F, false, null);
        }
    }

    /**
     * Reverses the version conversion: each reference field is replaced by its plain boid, and for
     * position and standard-position bills the job is taken from the referenced object.
     */
    @Override
    public void changeToBoId(DynamicObject partBill) {
        // Any exception is logged with the bill id and swallowed, so a bill with a missing
        // reference is left partly converted and the batch overload moves on to the next bill.
        try {
            if (PosTypeEnum.POS.getCode().equals(partBill.getString("apositiontype"))) { //岗位
                DynamicObject position = partBill.getDynamicObject("aposition");
                partBill.set("aposition", position.getLong("boid")); //岗位
                partBill.set("bjob", position.getLong("job_id")); //职务
            } else if (PosTypeEnum.JOB.getCode().equals(partBill.getString("apositiontype"))) {
                DynamicObject bjob = partBill.getDynamicObject("bjob");
                partBill.set("bjob", bjob.getLong("boid")); //职务boid
            } else if (PosTypeEnum.STD_POS.getCode().equals(partBill.getString("apositiontype"))) {
                DynamicObject standardPosition = partBill.getDynamicObject("astdposition");
                partBill.set("astdposition", standardPosition.getLong("boid"));//标准岗位id
                partBill.set("bjob", standardPosition.getLong("job.id")); //职务id
            }
        } catch (Exception e) {
            LOGGER.error("changeToBoId error billid:", partBill.getLong("id"));
            LOGGER.error("changeToBoId error:", e);
        }
    }

    @Override
    public void changeToBoId(DynamicObject[] partBills) {
        // Applies the single-bill conversion in array order; failures do not stop the loop.
        Arrays.stream(partBills).forEach(this::changeToBoId);
    }

    @Override
    public List<Map<String, Object>> createReqList(DynamicObject[] effectBills) {
        List<Map<String, Object>> reqList = Lists.newArrayListWithExpectedSize(effectBills.length);
        // Each request carries "org", "effect", "user" and either "job" or "standardposition" (the
        // boid), which auditPassEvent uses to route it to the job service or the position service.
        Arrays.stream(effectBills).filter(e ->
                PosTypeEnum.JOB.getCode().equals(e.getString("apositiontype")) ||
                        PosTypeEnum.STD_POS.getCode().equals(e.getString("apositiontype")))
                .forEach(bill -> {
                    // A bill that throws while its request is built is logged and skipped, so the
                    // list can be shorter than the input.
                    try {
                        Map<String, Object> reqMap = new HashMap<>(16);
                        reqMap.put("org", bill.getLong("aadminorg_id"));
                        String posType = bill.getString("apositiontype");
                        if (PosTypeEnum.JOB.getCode().equals(posType)) {
                            // 职务
                            DynamicObject bjob = (DynamicObject) bill.get("bjob");
                            reqMap.put("job", bjob.get("boid"));
                        } else {
                            // 标准岗位
                            DynamicObject stdPosition = bill.getDynamicObject("astdposition");
                            reqMap.put("standardposition", stdPosition.get("boid"));
                        }
                        reqMap.put("effect", bill.getDate("effectdate"));
                        reqMap.put("user", bill.getLong("person_id"));
                        reqList.add(reqMap);
                    } catch (Exception ex) {
                        LOGGER.error("error billNo is:", bill.getString("billno"));
                        LOGGER.error("createReqList error:", ex);
                    }
                });
        return reqList;
    }

    /**
     * Writes the positions returned by a dark-position service back onto the job and
     * standard-position bills, matching each bill by person, organization and job or standard
     * position.
     */
    @Override
    public void fillTheDarkPosition(DynamicObject[] effectBills, Map<String, Object> darkPosition) {
        // A null or empty response, or one whose code is not 200, leaves all bills untouched.
        if (null == darkPosition || darkPosition.size() == 0) {
            return;
        }
        Integer code = (Integer) darkPosition.get("code");
        if (!DARKPOSITION_SUCCESS.equals(code)) {
            LOGGER.error(String.format("addDarkPositionByJob failed , the error msg : %s", darkPosition.get("ErrMsg")));
            return;
        }
        List<Map<String, Object>> details = (List<Map<String, Object>>) darkPosition.get("data");
        // Groups the successful detail rows by user, keyed inside each user by organization text
        // joined to the job or standard position; for example, org 100 with standardposition 200
        // gives key "100200".
        Map<Long, Map<String, Map<String, Object>>> mapGroupByUser = Maps.newHashMapWithExpectedSize(details.size());
        for (Map<String, Object> map : details) {
            // 只处理成功的
            if (!((Boolean) map.get("isSuccess"))) {
                continue;
            }
            long user = (long) map.get("user");
            // putIfAbsent returns the previous value, so for a user seen for the first time
            // positionMap is null, a new map is built and then stored by the put at the end of the
            // loop.
            Map<String, Map<String, Object>> positionMap = mapGroupByUser.putIfAbsent(user, new HashMap<>());
            if (positionMap == null) {
                positionMap = Maps.newHashMapWithExpectedSize(details.size());
            }
            String org = map.get("org").toString();
            // 以组织加标准岗位或职务为键
            if (map.get("standardposition") != null) {
                positionMap.put(org + map.get("standardposition"), map);
            }
            if (map.get("job") != null) {
                positionMap.put(org + map.get("job"), map);
            }
            mapGroupByUser.put(user, positionMap);
        }
        // If every row failed, or no rows came back, nothing is filled.
        if (mapGroupByUser.size() == 0) {
            LOGGER.info("get dark position all failed ... ");
            return;
        }
        // Only job and standard-position bills are matched; the lookup key is built the same way
        // from aadminorg_id and the bill's boid fields.
        Arrays.stream(effectBills).filter(temp -> PosTypeEnum.JOB.getCode().equals(temp.getString("apositiontype")) ||
                PosTypeEnum.STD_POS.getCode().equals(temp.getString("apositiontype"))).forEach(bill -> {
            long personId = bill.getLong("person_id");
            Map<String, Map<String, Object>> positionMap = mapGroupByUser.get(personId);
            if (positionMap == null) {
                return;
            }
            String org = bill.getString("aadminorg_id");
            // 根据职务字段回填
            Map<String, Object> detailMap = positionMap.get(org + bill.getLong("bjob.boid"));
            if (detailMap == null) {
                // 根据标准岗位字段回填
                detailMap = positionMap.get(org + bill.getLong("astdposition.boid"));
            }
            if (null != detailMap && positionMap.size() > 0) {
                //回填岗位
                bill.set("aposition", detailMap.get("position"));
                //回填标准岗位
                if (PosTypeEnum.JOB.getCode().equals(bill.getString("apositiontype"))) {
                    bill.set("astdposition", detailMap.get("standardposition"));
                }
            }
        });
    }

    /**
     * Saves one bill through the repository, with no transaction handling here.
     */
    @Override
    public void update(DynamicObject partBill) {
        ParttimeApplyRepository.getInstance().update(partBill);
    }

    /**
     * 根据任职组织查询上级
     *
     * @param orgs 任职组织
     * @return 流程节点审批人信息
     */
    @Override
    public Map<Long, List<Long>> invokeGetSuperiorByRole(List<Long> orgs) {
        LOGGER.info("start PartimeBillServiceImpl invokeGetSuperiorByRole param: {}", orgs);
        // Returns an empty map when the person service returns nothing.
        Map<Long, List<Map<String, Object>>> result = PersonExternalService.getInstance().listSuperiorByOrg(orgs);
        if (result == null || result.size() == 0) {
            LOGGER.error("PartimeBillServiceImpl invokeGetSuperiorByRole result is null");
            return new HashMap<>();
        }
        LOGGER.info("end PartimeBillServiceImpl invokeGetSuperiorByRole result : {}", result);
        Map<Long, List<Long>> superiorMap = new HashMap<>(result.size());
        for (Map.Entry<Long, List<Map<String, Object>>> entry : result.entrySet()) {
            List<Map<String, Object>> values = entry.getValue();
            if (values != null && values.size() > 0) {
                // Keeps only each entry's "person.id"; organizations whose list is null or empty
                // are left out of the result.
                List<Long> personIdList = values.stream().map(temp -> (Long) temp.get("person.id")).collect(Collectors.toList());
                superiorMap.put(entry.getKey(), personIdList);
            }
        }
        return superiorMap;
    }

    /**
     * 根据规则查询可用审批人（提供工作角色对应的人员）批量获取
     *
     * @param orgAndRoleIds  流程节点条件中配置的任职组织和工作角色
     * @return 流程节点审批人信息
     */
    @Override
    public Map<Long, List<Map<String, Object>>> getLeaderByRuleFromHRPI(List<Map<String, Object>> orgAndRoleIds) {
        // Returns an empty map for empty input without calling the remote service.
        if (CollectionUtils.isEmpty(orgAndRoleIds)) {
            return Maps.newHashMapWithExpectedSize(1);
        }
        // Remote call to listSuperior on the hrpi IHRPIWorkRoleService; the result is cast
        // unchecked and returned as is.
        return (Map<Long, List<Map<String, Object>>>) HRMServiceHelper
            .invokeHRMPService("hrpi", "IHRPIWorkRoleService", "listSuperior", new Object[] {orgAndRoleIds});
    }

    /**
     * Maps each charge-info row to its "person" value; an empty or null service result gives an
     * empty list.
     */
    @Override
    public List<Long> getOrgChargers(List<Long> orgIds) {
        LOGGER.info("start PartimeBillServiceImpl invokeGetMainChargeInfoByOrg param: {}", orgIds);
        List<Map<String, Object>> maps = PersonExternalService.getInstance().invokeGetMainChargeInfoByOrg(orgIds);
        if (null == maps || maps.size() == 0) {
            LOGGER.error("PartimeBillServiceImpl invokeGetMainChargeInfoByOrg result is null");
            return new ArrayList<>();
        }
        LOGGER.info("end PartimeBillServiceImpl invokeGetMainChargeInfoByOrg result : {}", maps);
        return maps.stream().map(temp -> (Long) temp.get("person")).collect(Collectors.toList());
    }

    /**
     * Returns the bills that are due and not discarded, after filling dark positions and
     * converting references to boids.
     */
    @Override
    public DynamicObject[] auditPassEvent(DynamicObject[] bills) {
        // 到生效时间时才进入的生效集合
        List<DynamicObject> effectBills = new ArrayList<>(16);
        for (DynamicObject obj : bills) {
            // A bill is kept when HRDateTimeUtils finds the current time to be a later day than,
            // or the same day as, its effect date; for example, a bill dated tomorrow is skipped
            // here and not returned.
            Date effectDate = obj.getDate("effectdate");
            // 到生效时间时，才进入的生效集合
            if (HRDateTimeUtils.dayAfter(new Date(), effectDate) ||
                    (HRDateTimeUtils.dayEquals(new Date(), effectDate))) {
                effectBills.add(obj);
            }
        }
        // Removes the bills that ParttimeServiceHelper reports as discarded, compared with
        // contains on the objects.
        List<DynamicObject> discardBills = ParttimeServiceHelper.getDiscardBills(effectBills);
        // 排除掉作废的数据
        DynamicObject[] effectiveBillArr = effectBills.stream().filter(bill -> !(discardBills.contains(bill))).toArray(DynamicObject[]::new);
        //构建请求拼接的参数
        List<Map<String, Object>> reqList = this.createReqList(effectiveBillArr);
        // Splits requests by key, so job requests go to the job service and standard-position
        // requests go to the position service, each in one batch call.
        if (null != reqList && reqList.size() > 0) {
            List<Map<String, Object>> bJobReqList = new ArrayList<>(reqList.size());
            List<Map<String, Object>> stdPositionReqList = new ArrayList<>(reqList.size());
            for (Map<String, Object> map : reqList) {
                if (map.get("job") != null) {
                    bJobReqList.add(map);
                }
                if (map.get("standardposition") != null) {
                    stdPositionReqList.add(map);
                }
            }
            if (bJobReqList.size() > 0) {
                // 生成暗职务和岗位(batch)
                Map<String, Object> darkPositionByJob = IJobExternalService.getInstance().getDarkPositionByJob(bJobReqList);
                // Must run before changeToBoId, because fillTheDarkPosition reads "bjob.boid" and
                // "astdposition.boid" from the referenced objects, which changeToBoId replaces
                // with plain ids.
                this.fillTheDarkPosition(effectiveBillArr, darkPositionByJob);
            }
            if (stdPositionReqList.size() > 0) {
                // 生成编制岗位
                Map<String, Object> darkPositionByStdPosition = PositionExternalService.getInstance().invokerAddDarkPosition(stdPositionReqList);
                this.fillTheDarkPosition(effectiveBillArr, darkPositionByStdPosition);
            }
        }
        // 转boid
        this.changeToBoId(effectiveBillArr);
        // Saves the whole input array, including bills that were not due.
        ParttimeApplyRepository.getInstance().update(bills);
        return effectiveBillArr;
    }

    /**
     * 根据职务BoId获取版本Id
     *
     * @param boId 职务boid
     * @param effectDate 生效日期
     * @return 职务版本id
     */
    @Override
    public Map<String, Long> getNewHisJob(Long boId, Date effectDate) {
        // The same date clamping applies as in the position lookups; the result holds only
        // "jobVid".
        Date tmpDate = new Date();
        if (effectDate == null || effectDate.after(tmpDate)) {
            effectDate = tmpDate;
        }
        Map<String, Object> hisJobMap = IJobExternalService.getInstance().selectJobHisInfo(Collections.singletonList(boId), effectDate);
        Map<String, Long> map = new HashMap<>(16);
        if (hisJobMap == null) {
            return map;
        }
        List<Map<String, Object>> data = (List<Map<String, Object>>) hisJobMap.get("data");
        if (data != null && data.size() > 0) {
            // The id arrives as a String and is parsed, so a non-numeric id throws
            // NumberFormatException to the caller.
            Long vJobId = Long.valueOf((String) data.get(0).get("id")); //职务版本id
            map.put("jobVid", vJobId);
            return map;
        }
        return map;
    }

    /**
     * 处理离职人员的兼职申请单
     *
     * @param parttimeApplyBill 兼职申请单
     * @param alaborrelstatusId 用工关系状态id
     */
    private void dealQuit(DynamicObject parttimeApplyBill, Object alaborrelstatusId) {
        // Changes only the bill in memory; the caller saves it.
        String billStatus = parttimeApplyBill.getString("billstatus");
        LOGGER.info("dealQuit begin: the billId is : [{}], the auditStatus is : [{}]", parttimeApplyBill.getString("id"), billStatus);
        switch (billStatus) {
            // For these statuses the discard operation runs first, then billstatus becomes "F";
            // a failed discard call throws before that.
            case "B":
            case "D":
            case "G":
                invokerDiscard(parttimeApplyBill.get("id"));
                //流程色号处理、抽象状态处理、兼职状态处理
                parttimeApplyBill.set("billstatus", "F");
                break;
            // A "C" bill is changed only when parttimestatus is "0": it becomes "-1", and
            // auditstatus becomes "F".
            case "C":
                // 已生效的兼职申请单，更新兼职状态为失效、流程处理状态为失败
                if ("0".equals(parttimeApplyBill.getString("parttimestatus"))) {
                    //将兼职状态改为失效
                    parttimeApplyBill.set("parttimestatus", "-1");
                    // 抽象状态处理，暂定为失败
                    parttimeApplyBill.set("auditstatus", "F");
                }
                break;
            // An "A" bill also takes the labor relation status id from the notice before its
            // statuses are set.
            case "A":
                parttimeApplyBill.set("blaborrelstatus", alaborrelstatusId);
                //流程色号处理、抽象状态处理、兼职状态处理
                parttimeApplyBill.set("billstatus", "F");
                parttimeApplyBill.set("auditstatus", "F");
                parttimeApplyBill.set("parttimestatus", "-1");
                break;
            // Other statuses leave the bill unchanged.
            default:
                break;
        }
    }

    /**
     * 废弃工作流
     *
     * @param billId parttimeApplyBill id
     */
    private void invokerDiscard(Object billId) {
        // The options turn off validation and the list-view mutex flag, set the current app to hdm
        // and set the async flag, and the discard operation runs on hdm_parttimeapplybill through
        // the BOS dispatch service.
        OperateOption operateOption = OperateOption.create();
        operateOption.setVariableValue("isListViewOp4Mutex", String.valueOf(false));
        operateOption.setVariableValue("bos_support_bigdata_aysn", String.valueOf(true));
        operateOption.setVariableValue("SpecialDataPerm_CurrentAppId", "hdm");
        operateOption.setVariableValue("ignoreValidation", String.valueOf(true));
        // Exceptions are logged and rethrown, so a bill whose workflow was not discarded is not
        // saved as discarded.
        try {
            Object result = DispatchServiceHelper.invokeBOSService("hdm", OperationService.class.getSimpleName(),
                    "invokeOperation",
                    new Object[]{"discard", "hdm_parttimeapplybill", new Object[]{billId}, operateOption});
            LOGGER.info("abandonWorkFlow end , the billId is :[{}], invoker result is : [{}]", billId, result);
        } catch (Exception e) {
            LOGGER.error("abandonWorkFlow error, the exception msg is :[{}]", e);
            throw e;
        }
    }

    /**
     * request params valid
     *
     * @param noticeInfo 离职通知信息
     * @return 参数是否有效
     */
    private boolean validateRequestParam(Map<String, Object> noticeInfo) {
        // The map, the employee id and the labor relation status id must all be non-empty
        // according to ObjectUtils.isEmpty.
        return !ObjectUtils.isEmpty(noticeInfo) && !ObjectUtils.isEmpty(noticeInfo.get(PARAM_EMPLOYEEID))
                && !ObjectUtils.isEmpty(noticeInfo.get(PARAM_LABORRELSTATUSID));
    }

    /**
     * 构建返回结果
     *
     * @param isSuccess 是否成功
     * @param msg       提示信息
     * @return 返回编排一致格式
     */
    private Map<String, Object> buildResult(Boolean isSuccess, String msg) {
        // Keys are "success" and "msg"; dealQuitMessage returns every result in this shape.
        Map<String, Object> result = new HashMap<>(16);
        result.put(RESULT_SUCCESS, isSuccess);
        result.put(RESULT_MESSAGE, msg);
        return result;
    }

    @Override
    public void beforeValidateUnSubmit(AbstractFormPlugin formPlugin, BeforeDoOperationEventArgs args, String billStatus) {
        if (!"B".equals(billStatus) && !"D".equals(billStatus)) {
            // Replaces the raw status code with its localized text for the message when
            // ParttimeStatusHandler knows the code; otherwise the raw code is shown.
            ParttimeStatusHandler status = ParttimeStatusHandler.getInstance(billStatus);

            if (status != null) {
                billStatus = status.localString();
            }

            formPlugin.getView().showErrorNotification(
                    ResManager.loadKDString("只能撤销单据状态为“已提交”“审批中”的单据，当前单据为“%s”，不能撤销。",
                            "PartimeBillServiceImpl_1",
                            "hr-hdm-business",
                            billStatus));
            args.setCancel(true);
            return;
        }
        FormOperate operate = (FormOperate) args.getSource();
        RefObject<String> afterConfirm = new RefObject<>();
        // A present "afterconfirm" variable means the user already confirmed, so the method
        // returns without cancelling and the operation runs.
        if (operate.getOption().tryGetVariableValue("afterconfirm", afterConfirm)) {
            return;
        }
        // The confirm callback is registered under the operation key, and the operation is
        // cancelled while the dialog is open.
        ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(
                operate.getOperateKey(), formPlugin);
        String confirmTip = ResManager.loadKDString("选中的数据撤销后流程将回到“暂存”状态，是否继续？",
                "PartimeBillServiceImpl_2", "hr-hdm-business");
        formPlugin.getView().showConfirm(confirmTip, MessageBoxOptions.OKCancel,
                ConfirmTypes.Default, confirmCallBacks);
        args.setCancel(true);
    }

    @Override
    public void executeBySyncChgResult(DynamicObject bill) {
        try {
            /**兼职任职以异动回调方式来同步兼职信息*/
            List<String> executeStatusList = ChgRecordMsgUtils.getStatus(bill);
            // Success means the bill's change-record statuses include a successful step "30", as
            // checked by ChgRecordMsgUtils.
            boolean success = !ChgRecordMsgUtils.notExistSuccessStep(executeStatusList, "30");
            JSONObject obj = new JSONObject();
            obj.put("success", success);
            obj.put("billId", bill.getLong("id"));
            obj.put("billSource", "hdm_parttimeapplybill");
            obj.put("newDepEmpId", bill.getLong("ba_d_tid"));
            obj.put("newErfileId", bill.getLong("ba_d_mtid"));
            obj.put("msgSynActionId", bill.getLong("affaction.id"));
            obj.put("billDy", bill);

            PartPersonChangeCallBack partPersonChgCallBack = new PartPersonChangeCallBack();
            partPersonChgCallBack.dealWithMessage(obj);
        } catch (Exception ex) {
            LOGGER.error("executeBySyncChgResult error", ex);
            bill.set("synresult", "2");//写入同步兼职任职的结果
            ChgRecordMsgUtils.setStatusAndMsgByEnum(bill, PerChgStatusEnum.SYNC_STATUS_CHG_F, false, null);
            ParttimeApplyRepository.getInstance().saveOne(bill);
        }

    }

}
