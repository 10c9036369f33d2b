/*
 * Developer parameters read from the hbp_devparamconfig rows.
 */
package kd.hr.hdm.business.domain.transfer.service.external.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hdm.business.domain.transfer.service.external.DevParamConfigExternalService;
import kd.sdk.hr.hpfs.business.config.repository.DevParamConfigRepository;

/**
 * Single keys are read through DevParamConfigRepository, while whole-app listings query the
 * hbp_devparamconfig rows directly through SERVICE_HELPER.
 */
public class DevParamConfigExternalServiceImpl implements DevParamConfigExternalService {

    /**
     * Static and shared by every instance; in this class only listDevParamConfigByAppNumber uses
     * it.
     */
    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hbp_devparamconfig");

    @Override
    public String getValueByKey(String businessKey, String defaultValue) {
        DynamicObject config = DevParamConfigRepository.queryConfigByBusinessKey(businessKey);
        // No row, or a row without a value, gives the default.
        if (config == null || config.getString("businessvalue") == null) {
            // Only a null value falls back. For example, an unconfigured key with default "false"
            // returns "false", while a stored value is returned as it is.
            return defaultValue;
        }
        return config.getString("businessvalue");
    }

    @Override
    public DynamicObject[] listDevParamConfigByAppNumber(String selectFields, String appNumber) {
        // Returns every row whose app equals appNumber, with selectFields passed through
        // unchanged, so callers choose which columns come back.
        return SERVICE_HELPER.query(selectFields, new QFilter("app", "=", appNumber).toArray());
    }
}
