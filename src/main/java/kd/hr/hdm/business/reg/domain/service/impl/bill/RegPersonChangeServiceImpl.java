/*
 * Finds registration bills whose effective date has arrived and that are still pending, plus
 * already-registered bills whose sync flag is "0", and settles them inside one transaction. Each
 * pending bill is checked against the employee's labor relation status. If the employee has quit,
 * the bill is rejected and gets termination info. Otherwise it becomes registered with sync flag
 * "-1" and a post-change labor status. The bills are saved and process and trace records are
 * written. Only after the transactional block closes are all registered bills, including retried
 * sync failures, passed to the effect service.
 */
package kd.hr.hdm.business.reg.domain.service.impl.bill;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.utils.DateUtils;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hdm.business.personnelchange.servicehelper.PersonnelChangeServiceHelper;
import kd.hr.hdm.business.reg.RegProcessServiceHelper;
import kd.hr.hdm.business.reg.RegTraceServiceHelper;
import kd.hr.hdm.business.reg.domain.service.bill.IPersonAboutService;
import kd.hr.hdm.business.reg.domain.service.bill.IRegBillService;
import kd.hr.hdm.business.reg.domain.service.bill.IRegEffectService;
import kd.hr.hdm.business.reg.domain.service.bill.IRegPersonChangeService;
import kd.hr.hdm.common.reg.constants.LabRelConstants;
import kd.hr.hdm.common.reg.enums.RegBusinessStatusEnum;
import kd.hr.hdm.common.transfer.util.ObjectUtils;

/**
 * 定时调度执行转正生效的业务实现类
 */
public class RegPersonChangeServiceImpl implements IRegPersonChangeService {
    private static final Log logger = LogFactory.getLog(RegPersonChangeServiceImpl.class);
    /**
     * Both queries use this field list, so bills from either query carry the same properties for
     * update and effect.
     */
    private static final String SELECT_FIELDS = "id,billno,org,regstatus,effectdate,regcomment,affaction,auditstatus,syncstatus,laborrelstatus,person,bemployee,ermanfile,"+
            "regbilltype,termuser,termdate,termreason,modifytime,errmsg_tag,perchgbizinfo_tag,perchgstatus";
    @Override
    public void executeRegEffect() {
        // Filled only at the end of the transactional block; on an exception the method returns
        // before this list is read.
        List<DynamicObject>allBills=new ArrayList<>();
        // The queries, status changes, bill update and process/trace writes share this
        // transaction; any exception marks it for rollback so none of those writes persist.
        try(TXHandle txHandle = TX.required()) {
            try {
            Calendar now = Calendar.getInstance();
            // 生效日期小于等于当前日期
            QFilter effectDateFilter = new QFilter("effectdate", "<=",
                    now.getTime());
            // 待生效的转正单
            QFilter regStatusFilter = new QFilter("regstatus", "=",
                    RegBusinessStatusEnum.REG_PENDINGTOBEVALID.getCode());
            QFilter[] qFilters = {effectDateFilter,regStatusFilter};
            DynamicObject[] regBills=IRegBillService.getInstance().query(SELECT_FIELDS, qFilters);

            // Retry set: bills that are already registered but whose sync flag is "0", the value
            // the person-change callback writes when synchronization fails.
            QFilter syncError = new QFilter("syncstatus", "=", "0");
            QFilter regStatus = new QFilter("regstatus", "=", RegBusinessStatusEnum.ALREADY_REGED.getCode());
            DynamicObject[] regErrorBills=IRegBillService.getInstance()
                    .query(SELECT_FIELDS, new QFilter[] { syncError, regStatus});

            if (ObjectUtils.isEmpty(regErrorBills) || 0 == regErrorBills.length){
                logger.info(getClass().getName()+"executeRegEffect : there is no syncFailed data will be executed personChange ...");
            }else{
                logger.info(getClass().getName()+"executeRegEffect : there are " +
                        (regBills.length+regErrorBills.length) + "  data will be executed personChange ...");
            }

            /**
             *  转正单的 bemployee.id 列表
             */
            List<Long> empIds = Arrays.stream(regBills).map(temp -> temp.getLong("bemployee.id")).collect(Collectors.toList());

            // 人员员工id和雇佣关系状态对应
            Map<Long, DynamicObject> labStatusByEmpId = IPersonAboutService.getInstance().getLabStatusByEmpId(empIds);
            // Quit employees are derived only from the labor status map, so an employee missing
            // from that map is never treated as quit.
            List<Long> idsOfQuitAlready = IPersonAboutService.getInstance().getIdsOfQuitAlready(labStatusByEmpId);

            // 已离职员工的人员档案id
            List<Long> erManFiles = Arrays.stream(regBills)
                    .filter(temp -> idsOfQuitAlready.contains(temp.getLong("bemployee.id")))
                    .map(temp -> temp.getLong("ermanfile.id"))
                    .collect(Collectors.toList());
            //人员档案ID 与 离职日期
            List<Map<String, Object>> quitEffectTimeList = IPersonAboutService.getInstance().getQuitEffectTime(erManFiles);

            Map<Long, String> empIdWithEndDate = new HashMap<>();
            // Quit dates are keyed by the row's employee_id and formatted as yyyy-MM-dd text; that
            // string becomes the termination date handed to fillTerminateInfo.
            quitEffectTimeList.forEach(temp->empIdWithEndDate.put((Long) temp.get("employee_id"), DateUtils.formatDate(temp.get("enddate"),"yyyy-MM-dd")));

            // With no pending bills the agree/reject step is skipped, but retried bills still
            // reach the effect step after the transaction.
            if (ObjectUtils.isEmpty(regBills) || 0 == regBills.length){
                logger.info(getClass().getName()+"executeRegEffect : there is no normal data will be executed personChange ...");
            } else {

                List<Long> actionIdList = new ArrayList<>(regBills.length);
                Arrays.stream(regBills).forEach(regBill -> {
                    long actionId = regBill.getLong("affaction.id");
                    actionIdList.add(actionId);
                });
                // 变动动作对应的变动后人员信息（雇佣关系状态）
                Map<Long, List<DynamicObject>> laborrelstatusMap = PersonnelChangeServiceHelper.getLaborrelstatusByAffactions(actionIdList);

                List<Long> empIds4Agree = new ArrayList<>(regBills.length);
                List<Long> personIds4Agree = new ArrayList<>(regBills.length);
                List<Long> empIds4Reject = new ArrayList<>();
                List<Long> personIds4Reject = new ArrayList<>();
                Arrays.stream(regBills).forEach(temp -> {
                    DynamicObject labStatus = labStatusByEmpId.get(temp.getLong("bemployee.id"));
                    // A bill whose employee has no labor status entry is left untouched. It keeps
                    // its pending status, is still saved, and is dropped by the registered-status
                    // filter at the effect step.
                    if (ObjectUtils.isEmpty(labStatus)) return;
                    Long labStatusClsId = (Long) labStatus.get("labrelstatuscls_id");
                    // Bills of quit employees are rejected instead of registered, and the current
                    // labor status and the quit date are recorded on the bill.
                    if (LabRelConstants.QUIT.equals(labStatusClsId)) {
                        temp.set("regstatus", RegBusinessStatusEnum.REJECT_REG.getCode());// 已拒绝
                        temp.set("laborrelstatus", labStatus);
                        // 已终止的日期，设置为离职日期
                        temp.set("termuser",1L);
                        IRegBillService.getInstance().fillTerminateInfo(temp,empIdWithEndDate.get(temp.getLong("bemployee.id")));
                        personIds4Reject.add(temp.getLong("person.id"));
                        empIds4Reject.add(temp.getLong("bemployee.id"));
                    }else{
                        temp.set("regstatus", RegBusinessStatusEnum.ALREADY_REGED.getCode());
                        // Marks the bill as not yet synchronized; the person-change callback later
                        // replaces this with "1" on success or "0" on failure.
                        temp.set("syncstatus","-1");
                        // 设置变后雇佣关系
                        Long actionId = temp.getDynamicObject("affaction").getLong("id");
                        // An existing labor status on the bill is kept. Otherwise the first status
                        // mapped for its action is used, and an empty list clears the field.
                        if(null == temp.getDynamicObject("laborrelstatus") && laborrelstatusMap.containsKey(actionId)){
                        	//变后雇佣关系
	                        List<DynamicObject> laborrelstatus = laborrelstatusMap.get(actionId);
	                        temp.set("laborrelstatus", laborrelstatus.isEmpty()?null:laborrelstatus.get(0));
                        }   
                        personIds4Agree.add(temp.getLong("person.id"));
                        empIds4Agree.add(temp.getLong("bemployee.id"));
                    }

                });
                // 更新转正单，并添加流程和跟踪信息
                logger.info("RegPersonChangeServiceImpl executeRegEffect start sync process and trace ... ");
                // All bills are saved in one call, skipped ones included. Process records are then
                // updated separately for the agreed and rejected groups with their own codes, and
                // rejected employees get one more trace entry, "1080".
                IRegBillService.getInstance().update(regBills);
                RegProcessServiceHelper.updateWhenRegBatch(empIds4Agree, personIds4Agree, false,RegBusinessStatusEnum.ALREADY_REGED.getCode(),null);
                RegProcessServiceHelper.updateWhenRegBatch(empIds4Reject, personIds4Reject,false,RegBusinessStatusEnum.REJECT_REG.getCode(), null);
                RegTraceServiceHelper.logBatchRegular(empIds4Reject,personIds4Reject,1L,"1080");

            }
            // Retried bills join the list unchanged, so they are effected again together with the
            // newly registered ones.
            allBills.addAll(Arrays.asList(regBills));
            allBills.addAll(Arrays.asList(regErrorBills));

            } catch (Exception error) {
                logger.error("RegPersonChangeServiceImpl.executeRegEffect(..) error", error);
                txHandle.markRollback();
                return;
            }
        }

        // Runs after the transactional block has closed, outside its rollback scope.
        if(HRCollUtil.isEmpty(allBills)){
            logger.info(new Date()+"no regBill will effect reg_status");
        }else{
            // 对已转正的单据执行生效
            List<DynamicObject> effectRegList = allBills.stream()
                    .filter(temp -> RegBusinessStatusEnum.ALREADY_REGED.getCode().equals(temp.getString("regstatus")))
                    .collect(Collectors.toList());
            IRegEffectService.getInstance().effectReg(effectRegList);
            logger.info("reg effect schedule job end:"+effectRegList.size());
        }

    }
}
