// Stand-in for the host platform: formats a business log line from a main type, a sub type and parameters.
package kd.hr.hbp.business.util;

import java.util.LinkedHashMap;

import kd.sdk.hr.common.utils.HRSubLogTypeEnum;

public final class HRBizLoggingUtil {

    private HRBizLoggingUtil() {
    }

    public static String genLogOutStr(String mainLogType, HRSubLogTypeEnum subLogType, LinkedHashMap<String, String> params) {
        StringBuilder sb = new StringBuilder("mainType:").append(mainLogType).append(",subType:").append(subLogType).append(',');
        if (params != null) {
            params.forEach((k, v) -> sb.append(k).append(':').append(v).append(','));
        }
        return sb.toString();
    }
}
