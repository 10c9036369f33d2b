/*
 * Declares the adapter service behind the part-time bill. It handles resignation approval events
 * and finds the latest job record for a position, standard position or person on a date. It
 * converts a bill's job fields between boid and v_id, builds submit request lists, fills the dark
 * position entity and updates a bill on submit. It also resolves approvers, leaders and org
 * chargers, handles approval passes, runs a pre-unsubmit step and follows up after a successful
 * change sync. changeBoIdToVId and changeToBoId convert the same bill fields in opposite
 * directions, and the array overload of changeToBoId is the batch form. The lookups return
 * Map<String, Long> or Map<String, Object> values that carry status codes next to ids, as
 * described on each method.
 */
package kd.hr.hdm.business.domain.parttime.service;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hr.hdm.business.domain.parttime.ParttimeServiceFactory;

/**
 * @desc : 兼职单适配服务层
 */
public interface IParttimeBillService {

    static IParttimeBillService getInstance() {
        // Fetched from ParttimeServiceFactory with this interface's class as the key; unlike the
        // external services, it is not marked SdkDeprecated.
        return ParttimeServiceFactory.getService(IParttimeBillService.class);
    }

    /**
     * 处理 带入字段为离职-离职审核通过事件
     *
     * @param paramMap key1:兼职任职id
     * @return map key:errorCode 状态码  兼职任职id（boid） compositemapdata
     */
    Map<String, Object> dealQuitMessage(Map<String, Object> paramMap);

    /**
     * 获取岗位信息:获取在某个日期的任职经历id（选择最新 返回实时岗位相关的信息（等级的问题）
     *
     * @param orgPostId 岗位实体id
     * @param date      选择的日期
     */
    Map<String, Long> getJobHisOfPosition(Long orgPostId, Date date);

    /**
     * 获取标准岗位信息:
     * 获取在某个日期的任职经历id（选择最新 返回实时岗位相关的信息（等级的问题）
     *
     * @param stdPostId 标准岗位实体id
     * @param date      选择的日期
     */
    Map<String, Long> getJobHisOfStdPosition(Long stdPostId, Date date);

    /**
     * 返回jobid
     *
     * @param personId 人员id
     * @param date     选择的日期
     * @return 任职记录id
     */
    Map<String, Long> getNewHisJob(Long personId, Date date);

    /**
     * 单据中的任职经历字段由boid转换为v_id
     *
     * @param billInfo  单据对象
     */
    void changeBoIdToVId(DynamicObject billInfo);

    /**
     * 单据任职经历字段转换为boid
     *
     * @param billInfo 单据数据包
     */
    void changeToBoId(DynamicObject billInfo);

    /**
     * 批量将单据任职经历字段转换为boid
     *
     * @param billInfo 单据数据包
     */
    void changeToBoId(DynamicObject[] billInfo);

    /**
     * 提交参数创建
     *
     * @param billInfos 单据数组数据
     * @return list存储：单据数据
     */
    List<Map<String, Object>> createReqList(DynamicObject[] billInfos);


    /**
     * 密集岗位实体处理（必填字段）
     */
    void fillTheDarkPosition(DynamicObject[] billInfos, Map<String, Object> darkPositionInfoMap);

    /**
     * 单条
     * 提交场景-更新数据、所有实体
     *
     * @param dataEntity 单据对象
     */
    void update(DynamicObject dataEntity);


    /**
     * 获取当前审批类型的负责人集合
     *
     * @param personIds 任职记录号编号
     * @return key：任职记录id
     */
    Map<Long, List<Long>> invokeGetSuperiorByRole(List<Long> personIds);


    /**
     * 初始化员工的直接主管和上上级主管，基于当前编号
     *
     * @param paramMapList userid employeeid
     * @return state 兼职id  + userid
     */
    Map<Long, List<Map<String, Object>>> getLeaderByRuleFromHRPI(List<Map<String, Object>> paramMapList);

    /**
     * 获取组织负责人  现在单选
     *
     * @param orgIds 组织id
     * @return List<Long>
     */
    List<Long> getOrgChargers(List<Long> orgIds);

    /**
     * 审批通过事物事件
     *
     * @param bills 单据对象
     * @return DynamicObject[]单据对象
     */
    DynamicObject[] auditPassEvent(DynamicObject[] bills);

    /**
     * 反提交前校验
     *
     * @param formPlugin 插件
     * @param args       提交项
     * @param billStatus 当前单据状态
     */
    void beforeValidateUnSubmit(AbstractFormPlugin formPlugin, BeforeDoOperationEventArgs args, String billStatus);

    /**
     * 如果同步成功的情况，修改原兼职（作废任职经历）
     * @param bill 单据对象
     */
    void executeBySyncChgResult(DynamicObject bill);
}
