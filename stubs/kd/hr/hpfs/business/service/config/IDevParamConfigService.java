// Stand-in for the host platform: developer parameters, read from the store rows of "hbp_devparamconfig" (businesskey, businessvalue).
package kd.hr.hpfs.business.service.config;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.hr.hpfs.business.config.repository.DevParamConfigRepository;

public interface IDevParamConfigService {

    static IDevParamConfigService getInstance() {
        return businessKey -> {
            DynamicObject row = DevParamConfigRepository.queryConfigByBusinessKey(businessKey);
            return row == null ? null : row.getString("businessvalue");
        };
    }

    String queryBusinessValueByBusinessKey(String businessKey);
}
