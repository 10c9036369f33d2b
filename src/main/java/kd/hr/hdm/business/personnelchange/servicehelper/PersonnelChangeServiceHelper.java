/*
 * Reads change-action settings of the person-change service (hpfs).
 */
package kd.hr.hdm.business.personnelchange.servicehelper;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;

/**
 * 人事变动服务
 */
public class PersonnelChangeServiceHelper {

    private PersonnelChangeServiceHelper() {
    }

    /**
     * 变动动作对应的变动后用工关系状态
     *
     * @param affactionIds 变动动作id
     * @return 变动动作id -> 变动后用工关系状态（未配置时为空列表）
     */
    public static Map<Long, List<DynamicObject>> getLaborrelstatusByAffactions(List<Long> affactionIds) {
        return (Map<Long, List<DynamicObject>>) HRMServiceHelper.invokeHRMPService("hpfs", "IHPFSPersonChgService",
            "getLaborRelStatusByActionIds", new Object[]{affactionIds});
    }
}
