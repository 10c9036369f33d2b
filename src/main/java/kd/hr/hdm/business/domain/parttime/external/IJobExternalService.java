/*
 * Declares the part-time domain's lookups against job history records. Each lookup answers for a
 * given date using the latest record. Results come back as loosely typed maps that carry status
 * codes next to the values, not as typed results. Callers get an implementation only through
 * getInstance.
 */
package kd.hr.hdm.business.domain.parttime.external;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.hr.hdm.business.domain.parttime.ParttimeServiceFactory;
import kd.sdk.annotation.SdkDeprecated;

/**
 * @className: IJobExternalService
 * @description: 其他域对外接口
 */
public interface IJobExternalService {

    @SdkDeprecated
    static IJobExternalService getInstance() {
        // The interface's own class is the lookup key in ParttimeServiceFactory, so every caller
        // receives the implementation that the factory maps to it.
        return ParttimeServiceFactory.getService(IJobExternalService.class);
    }

    /**
     * 查询兼职经历在某一日期是否兼任中心组织负责人岗位（选择最新任职记录）
     *
     * @param paramMapList key:jobid  value:date
     * @return key：是否为负责人岗位（boolean）；人员为主岗负责人信息
     * （key：isPrimayOrgAdmin，value：返回状态码（String）key：orgadadminnumberret，value：单据中的负责人名称  （String））
     */
    @SdkDeprecated
    Map<String, Object> getDarkPositionByJob(List<Map<String, Object>> paramMapList);

    /**
     * 根据任职经历id查询职位id（选择最新任职记录）
     *
     * @param jobIds  任职经历id
     * @param date    日期
     * @return  key:status  elements：状态
     *          key:successValues  elements：成功的值信息（map（id和Jobid））
     *          key:errorValues  elements：为空结果集的job的id
     */
    @SdkDeprecated
    Map<String, Object> selectJobHisInfo(List<Long> jobIds, Date date);

}
