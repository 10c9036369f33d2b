/*
 * Declares the queries used when job records under a part-time bill are synchronized into
 * part-time organization job records. These cover position and standard position lookups,
 * permission dimension values, job history versions and the admin orgs a user may access. Results
 * are mostly untyped maps that hold an error code, the collected info and a list of ids that found
 * no data, so callers must read the keys documented on each method. Instances come only from
 * getInstance.
 */
package kd.hr.hdm.business.domain.parttime.external;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.hr.hdm.business.domain.parttime.ParttimeServiceFactory;
import kd.sdk.annotation.SdkDeprecated;

/**
 * @className: IParttimeAdminOrgExternalService
 * @description: 兼职下任职经历同步到兼职组织任职经历外部接口
 */
public interface IParttimeAdminOrgExternalService {

    @SdkDeprecated
    static IParttimeAdminOrgExternalService getInstance() {
        // Looks up the implementation from ParttimeServiceFactory by this interface's class. The
        // accessor is SdkDeprecated, although several of the queries it exposes are not.
        return ParttimeServiceFactory.getService(IParttimeAdminOrgExternalService.class);
    }

    /**
     * 根据岗位id查询实时岗位信息（各层级上级岗位、中心组织、岗位id级别等）
     *
     *
     * @param positionIds 岗位id合集
     * @param date 日期
     * @return 异常码（key:errorCode）+ 获取到的兼职岗位信息（key:positionInfosOfAdminOrg）+ 无数据的InnerParttimePositionId
     */
    @SdkDeprecated
    Map<String, Object> invokeQueryPositionHis(List<Long> positionIds, Date date);

    /**
     * 根据岗位id查询实时岗位信息（各层级上级岗位、中心组织、岗位id级别等）
     *
     *
     * @param positionIds 岗位id合集
     * @return errorCode + positionInfosOfAdminOrg + noDateList
     */
    Map<String, Object> invokeQueryPositionHisByVid(List<Long> positionIds);

    /**
     * 查询实时标准岗位信息
     *
     * @param stdPositionIds  标准岗位id（有重复数据，下游做了重复过滤）
     * @param date            日期
     * @return  异常码（key：respErrorCode）+ 信息map（key:stdPositionInfoMap，value：数据的map）+ 无数据的splitStdPositionId（key:errorMap，value：无数据的bosId）
     */
    @SdkDeprecated
    Map<String, Object> invokeQueryStdPosition(List<Long> stdPositionIds, Date date);



    /**
     * 权限维度获取信息
     *
     * @param objects 权限维度参数
     */
    List<Long> invokeGetEntityDimValue(Object[] objects);




    /**
     * 查询任职经历是否存在，同时获取最新的任职经历信息（有任职经历不一定有版本信息，任职经历没有设置查询条件）
     * @param jobDateMap 任职经历id和map的集合
     * @return 0：成功  1：参数校验有问题  2：任职经历1不存在  3：任职经历1，参数2不存在
     *         状态码  成功则有key：JobVids，失败则有
     */
    Map<String, Object> selectJobHisVersionInfo(Map<Long, List<Date>> jobDateMap);



    /**
     * 获取用户在某个动态实体有权限的组织范围【兼任初始化获取兼职单下某一个人员的权限】
     * @param tenantId 租户
     * @param appNumber app编码
     * @param entityNumber 动态实体编码
     */
    List<Long> invokeGetAuthorizedAdminOrgSet(String tenantId,String appNumber, String entityNumber);

}
