/*
 * Reads developer parameters (hbp_devparamconfig rows: businesskey, app, businessvalue,
 * description).
 */
package kd.hr.hdm.business.domain.transfer.service.external;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.domain.transfer.service.HdmDomainServiceFactory;

/**
 * 开发参数配置服务
 */
public interface DevParamConfigExternalService {

    static DevParamConfigExternalService getInstance() {
        return HdmDomainServiceFactory.getService(DevParamConfigExternalService.class);
    }

    /**
     * 根据业务编码取参数值
     *
     * @param businessKey 业务编码
     * @param defaultValue 未配置时的值
     * @return 参数值
     */
    String getValueByKey(String businessKey, String defaultValue);

    /**
     * 查询应用的全部参数
     *
     * @param selectFields 查询字段
     * @param appNumber 应用编码
     * @return 参数行
     */
    DynamicObject[] listDevParamConfigByAppNumber(String selectFields, String appNumber);
}
