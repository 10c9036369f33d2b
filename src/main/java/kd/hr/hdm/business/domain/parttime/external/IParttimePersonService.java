/*
 * Declares the part-time domain's reads of person data held by other domains. These cover employee
 * status and primary job records keyed by id, the internal employment relation of one person, and
 * job history records by primary key. Batch methods take id lists and return maps keyed by Long.
 * Single lookups return maps whose keys are named in each method's doc.
 */
package kd.hr.hdm.business.domain.parttime.external;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.domain.parttime.ParttimeServiceFactory;
import kd.sdk.annotation.SdkDeprecated;

/**
 * @className: IParttimePersonService
 * @description: 与其他域的接口
 */
public interface IParttimePersonService {

    /**
     * 获取该接口的实现类
     */
    @SdkDeprecated
    static IParttimePersonService getInstance() {
        // Resolved through ParttimeServiceFactory, with the interface class as the key.
        return ParttimeServiceFactory.getService(IParttimePersonService.class);
    }

    /**
     * 批量获取人员状态
     *
     * @param personIds 人员id
     */
    Map<Long, DynamicObject> getEmployeeStatus(List<Long> personIds);

    /**
     * 根据员工cardid查询员工主任职记录
     *
     * @param boIds 员工id
     */
    Map<Long, DynamicObject> listPrimaryErmanfFile(List<Long> boIds);

    /**
     * 根据人员id获取其内部雇佣关系
     *
     * @param boId 主键bo_id
     * @return key：id ；key：userid
     */
    Map<String, Object> getEmpentrel(long boId);

    /**
     * 根据人员任职经历id获取其信息(根据v_id)
     *
     * @param pkIds 人员任职经历id
     * @return 返回外部自己定义的信息（仅使用：boid）
     */
    @SdkDeprecated
    DynamicObject[] listErManFileByPkIds(List<Long> pkIds);


    /**
     * 根据人员任职经历id获取其信息
     *
     * @param pkId 主键bo_id
     * @return key：userid；主键V_id仅使用：v_id， elements：主键V_id人员任职经历信息
     */
    @SdkDeprecated
    Map<String, Object> getErManFile(Long pkId);



}
