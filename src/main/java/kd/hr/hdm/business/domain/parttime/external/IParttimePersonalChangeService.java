/*
 * Declares cross-field checks on primary and secondary appointment rules for part-time data. The
 * single form takes one parameter map. The batch form takes a list of maps, and its result reports
 * failing ids and indexes into that list.
 */
package kd.hr.hdm.business.domain.parttime.external;

import java.util.List;
import java.util.Map;

import kd.hr.hdm.business.domain.parttime.ParttimeServiceFactory;
import kd.sdk.annotation.SdkDeprecated;

/**
 * @className: IParttimePersonalChangeService
 * @description: 跨字段校验方法
 */
public interface IParttimePersonalChangeService {

    @SdkDeprecated
    static IParttimePersonalChangeService getInstance() {
        // Obtains the implementation from ParttimeServiceFactory, keyed by this interface.
        return ParttimeServiceFactory.getService(IParttimePersonalChangeService.class);
    }


    /**
     * 单个校验
     *
     * @param paramMap 校验主、副任规则所需参数
     */
    @SdkDeprecated
    Map<String, Object> invokerSingleCrossValidate(Map<String, Object> paramMap);


    /**
     * 批量校验
     *
     * @param recordSet 校验参数列表
     * @return key1 errorVids（错误数据的ids ） 、key2、 errorIndexes(错误的索引号)、key3、batchPerEmpRelCtrlInfoList(定制任职信息)，key4:currentHisEmpValueMap(当前人员任职经历map)
     */
    @SdkDeprecated
    Map<String, Object> invokerBatchCrossValidate(List<Map<String, Object>> recordSet);

}
