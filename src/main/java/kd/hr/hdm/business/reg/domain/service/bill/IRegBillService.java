/*
 * Declares the operations on reg bills (入转调离单): validations, queries, saves, workflow sync and
 * termination, audit-state transitions and distributed locking, all reached through getInstance
 * from ServiceFactory. Validators take the bill plus a map of message lists for errors and return
 * a boolean. Several validators come in pairs, where the longer form adds an
 * isForbiddenReEntryNotification switch, which doValidateIfSelfApply describes as an exception
 * switch. Bulk methods accept arrays or lists of the same DynamicObject bills. addDLock reports
 * whether the lock was taken and has a separate releaseDLock counterpart.
 */
package kd.hr.hdm.business.reg.domain.service.bill;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.hr.hdm.business.reg.domain.service.ServiceFactory;
import kd.hr.hdm.common.parttime.entity.DataValidate;
import kd.hr.hdm.common.reg.enums.RegBillServiceEnum;

/**
 * <p>入转调离单Service
 *
 */
public interface IRegBillService {

    /**
     * Comma-separated bill property names for callers that load bills before an operation; as an
     * interface field it is implicitly public static final. It covers the date, status, workflow
     * and error fields the operations here deal with, such as effectdate, billstatus, auditstatus,
     * syncstatus and the _tag fields, and is passed as one string to queries.
     */
    String selectProperties4Op = "bemployee,person,cmpemp,billno,ermanfile,effectdate,affaction,preactualdate,laborrelstatus,laborreltype,entrydate,regbilltype,regcategory,regcomment,org,postponedate,probation,probationex,probationunit,termreason,termdate,termuser,preactualdate,regstatus,syncstatus,isexistsworkflow,modifytime,billstatus,auditstatus,errmsg_tag,perchgstatus,perchgbizinfo_tag";

    /**
     * 获取Service
     *
     * @return
     */
    static IRegBillService getInstance() {
        // Resolves the implementation by interface type through ServiceFactory on each call, so
        // callers depend only on this contract; the method itself keeps no state.
        return ServiceFactory.getService(IRegBillService.class);
    }

    /**
     * 入转调离单校验业务开始日期和实际生效日期
     *
     * @param billObj  入转调离单DynamicObject
     * @param paramMap 错误参数信息
     * @return 是否成功
     */
    boolean doValidateEffectDateAndPreActualDate(DynamicObject billObj, Map<String, List<String>> paramMap);

    /**
     * 入转调离单校验业务生效日期和生效日期
     *
     * @param billObj                         入转调离单DynamicObject
     * @param paramMap                        错误参数信息
     * @param isForbiddenReEntryNotification
     * @return 是否成功
     */
    boolean doValidateEffectDateAndPreActualDate(DynamicObject billObj, Map<String, List<String>> paramMap, Boolean isForbiddenReEntryNotification);


    /**
     * 入转调离单校验业务开始日和实际生效日期
     *
     * @param billObj    入转调离单DynamicObject
     * @param paramMap   错误参数信息
     * @param regService 入转调离Service
     */
    void doValidateEffectDateBeforePreActualDate(DynamicObject billObj, Map<String, List<String>> paramMap, RegBillServiceEnum regService);

    /**
     * 入转调离单校验
     *
     * @param billObj    入转调离单DynamicObject
     * @param paramMap   错误参数信息
     * @param regService 入转调离Service
     */
    void doValidateEffectDateAfterPreActualDate(DynamicObject billObj, Map<String, List<String>> paramMap, RegBillServiceEnum regService);


    /**
     * Companion of the two preactualdate checks, taking the same bill, error map and
     * RegBillServiceEnum; its name ties the effect date to the entry date. Being void, it can
     * report only through paramMap or by throwing, so callers inspect paramMap afterwards.
     */
    void doValidateEffectDateAfterEntryDate(DynamicObject billObj, Map<String, List<String>> paramMap, RegBillServiceEnum regService);


    /**
     * 入转调离单校验是否已经在办流程中
     *
     * @param billObj  入转调离单DynamicObject
     * @param paramMap 错误参数信息
     * @return 是否成功
     */
    boolean doValidateBillInProcess(DynamicObject billObj, Map<String, List<String>> paramMap);

    /**
     * 入转调离单校验是否已经在办流程中
     *
     * @param billObj                         入转调离单DynamicObject
     * @param paramMap                        错误参数信息
     * @param isForbiddenReEntryNotification
     * @return 是否成功
     */
    boolean doValidateBillInProcess(DynamicObject billObj, Map<String, List<String>> paramMap, Boolean isForbiddenReEntryNotification);

    /**
     * 批量入转调离单校验是否已经在在办流程
     * @param validateList 入转调离单DynamicObjectList
     * @return 是否成功
     */
    Map<String, Map<String, List<String>>> doBatchValidateBillInProcess(List<DataValidate<DynamicObject>> validateList);

    /**
     * 保存单据数据
     * @param billObj 单据
     */
    void update(DynamicObject billObj);

    /**
     * 保存单据数据
     * @param billObjs 单据
     */
    void update(DynamicObject[] billObjs);

    /**
     * 根据条件查询入转调离单据
     * @param fields 选择字段
     * @param qFilters 过滤条件
     * @return
     */
    DynamicObject[] query(String fields, QFilter[] qFilters);

    /**
     * 查询人员的在办流程
     * @param employeeIds
     * @param fields 选择字段
     * @return
     */
    DynamicObject[] queryBillInProcess(List<Long> employeeIds, String fields);

    /**
     * 同步发布流程
     * @param billObj
     * @param procInstId
     */
    void syncRegProcess(DynamicObject billObj, String procInstId);

    /**
     * 同步发布流程
     * @param billObj
     * @param procInstId
     */
    void syncRegProcess(DynamicObject[] billObj, String procInstId);

    /**
     * 同步发布流程
     * @param billObj
     * @param operate
     */
    void syncRegTrace(DynamicObject[] billObj, String operate);

    /**
     * 同步发布流程
     * @param billObj
     * @param operate
     * @param procInstId
     */
    void syncRegTrace(List<DynamicObject> billObj, String operate, long procInstId);

    /**
     * 单据审批通过处理
     *
     * @param billObj 入转调离单DynamicObject
     */
    void executeAuditPassed(DynamicObject billObj);

    /**
     * 单据审批通过处理
     *
     * @param billObj 入转调离单DynamicObject
     */
    void executeAuditPassed(DynamicObject[] billObj);


    /**
     * Batch-named variant with the same parameter type as executeAuditPassed(DynamicObject[]);
     * both take the whole array of bills in one call and return nothing, so the two differ only in
     * name at this level.
     */
    void batchExecuteAuditPassed(DynamicObject[] billObjs);


    /**
     * 单据提交处理
     * @param billObjs
     */
    void executeSubmit(DynamicObject[] billObjs);


    /**
     * 单据审批不通过处理
     * @param billObjs
     */
    void executeAuditNotPassed(DynamicObject[] billObjs);


    /**
     * 单据审核撤回
     * @param billObjs
     */
    void executeAuditToSubmit(DynamicObject[] billObjs);
    /**
     * 单据审核撤回
     * @param billObjs
     */
    void executeAuditToEdit(DynamicObject[] billObjs);

    /**
     * 校验单据不在暂存状态
     *
     * @param billObj    入转调离单DynamicObject
     * @param paramMap   错误信息
     * @return
     */
    boolean doValidateBillNotInTempStorage(DynamicObject billObj, Map<String, List<String>> paramMap);


    /**
     * 校验单据不在暂存状态
     *
     * @param billObj                         入转调离单DynamicObject
     * @param paramMap                        错误信息
     * @param isForbiddenReEntryNotification
     * @return
     */
    boolean doValidateBillNotInTempStorage(DynamicObject billObj, Map<String, List<String>> paramMap, Boolean isForbiddenReEntryNotification);

    /**
     * 校验当前用户是否为提交人，只在方案上进行校验，若方案控制开关等不进行校验
     * @param billObj
     * @param paramMap 错误信息
     * @param isForbiddenReEntryNotification 抛异常开关
     * @return
     */
    boolean doValidateIfSelfApply(DynamicObject billObj, Map<String, List<String>> paramMap, Boolean isForbiddenReEntryNotification);

    /**
     * 校验当前用户是否为提交人，只在方案上进行校验，若方案控制开关等不进行校验
     * @param billObj
     * @param paramMap 错误信息
     * @return
     */
    boolean doValidateIfSelfApply(DynamicObject billObj, Map<String, List<String>> paramMap);

    /**
     * 修改单据流程同步状态、单据状态
     * @param billObjs 单据列表
     * @param syncStatus 流程状态
     */
    void updateSyncStatus(List<DynamicObject> billObjs, String syncStatus);

    /**
     * 单据流程终止
     *
     * @param billObj 入转调离单DynamicObject
     */
    void doTerminateProcess(DynamicObject billObj);

    /**
     * 批量单据终止流程
     *
     * @param billObjs 入转调离单DynamicObjects
     */
    void doBatchTerminateProcess(DynamicObject[] billObjs);

    /**
     * 填充终止信息
     *
     * @param billObj 入转调离单DynamicObject
     * @param quitDate 离职日期（yyyy-MM-dd）
     */
    void fillTerminateInfo(DynamicObject billObj, String quitDate);

    /**
     * 终止流程
     * @param procInstId 流程id
     * @return
     */
    boolean terminateWorkFlow(Object procInstId);

    /**
     * 根据单据id终止流程
     * @param dynObj 入转调离单DynamicObject
     * @return
     */
    boolean terminateWorkFlow(DynamicObject dynObj);

    /**
     * 终止前置校验
     * @param billObj
     * @return
     */
    boolean terminateValidate(DynamicObject billObj);

    /**
     * 批量终止的前置校验
     * @param billObjs
     * @return
     */
    Map<String, List<Long>> terminateBatchValidate(DynamicObject[] billObjs);


    /**
     * 入离转单据查询
     *
     * @param filters          过滤条件信息
     * @param entityProperties 需要的实体字段信息
     * @return 入转调离单DynamicObjects
     */
    DynamicObject[] queryRegBill(Map<String, Object> filters, String entityProperties);

    /**
     * 【没对接人员异动的API，无需处理】
     * 根据单据列表，逐一更新对应关联业务对象的字段值，特别连续入职时需要更新试用期及试用期跟踪
     * @param billObjs 单据列表
     */
    void updatePersonCrossDataByAuditPass(List<DynamicObject> billObjs);


    /**
     * 撤回、失效前置校验
     * @param formPlugin
     * @param args
     * @param msg 校验提示语，调用此方法处统一
     */
    void beforeValidateUnSubmit(AbstractFormPlugin formPlugin, BeforeDoOperationEventArgs args, String msg);


    /**
     * Delete counterpart of beforeValidateUnSubmit with the same parameters: the form plugin, the
     * BeforeDoOperationEventArgs of the pending operation, and msg as the prompt text chosen by
     * the caller, as the unsubmit javadoc notes for its own check.
     */
    void beforeValidateDelete(AbstractFormPlugin formPlugin, BeforeDoOperationEventArgs args, String msg);

    /**
     * 加锁
     *
     * @param billObj 单据
     */
    boolean addDLock(DynamicObject billObj);

    /**
     * 释放锁
     *
     * @param billObj 单据
     */
    void releaseDLock(DynamicObject billObj);


    /**
     * 开启事务校验是否在办
     * @param billObj
     */
    void beforeBeginTransactionValidateProcessIn(DynamicObject billObj);

    /**
     * 校验用工关系状态
     * @param billObj
     * @param errorMap
     * @return
     */
    boolean doValidatelaborrelstatus(DynamicObject billObj, Map<String, List<String>> errorMap);

    /**
     * Takes a single bill and returns nothing, so its effect is a change to billObj or to stored
     * data rather than a returned value.
     */
    void setLaborrelStatusByRegComment(DynamicObject billObj);

    /**
     * Single-bill and void, like setLaborrelStatusByRegComment; its effect is not returned to the
     * caller.
     */
    void executeBySyncChgResult(DynamicObject bill);
}
