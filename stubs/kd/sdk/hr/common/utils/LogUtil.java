// Stand-in for the host platform: log type and log parameters of a person change.
package kd.sdk.hr.common.utils;

import java.util.LinkedHashMap;

import kd.sdk.hr.common.bean.PerChgBizInfoNew;

public final class LogUtil {

    public static final String mainLogType = "hpfs_perchg";

    private LogUtil() {
    }

    public static HRSubLogTypeEnum getLogTypeByChgcategoryId(Long chgcategoryId) {
        return HRSubLogTypeEnum.PERSON_CHANGE;
    }

    public static LinkedHashMap<String, String> getLogMap(PerChgBizInfoNew info, HRSubLogTypeEnum subLogType, String operate) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("operate", operate);
        map.put("billId", String.valueOf(info.getBillId()));
        map.put("billNo", info.getBillNo());
        map.put("billSource", info.getBillSource());
        map.put("chgActionId", String.valueOf(info.getChgActionId()));
        return map;
    }
}
