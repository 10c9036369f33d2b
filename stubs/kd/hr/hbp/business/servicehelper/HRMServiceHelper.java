// Stand-in for the host platform: dispatches calls to other HR apps to their stand-ins through kd.bos.stub.Remote.
package kd.hr.hbp.business.servicehelper;

import kd.bos.stub.Remote;

public final class HRMServiceHelper {

    private HRMServiceHelper() {
    }

    public static Object invokeHRMPService(String appId, String serviceName, String methodName, Object... params) {
        return Remote.invoke(appId, serviceName, methodName, params);
    }

    public static Object invokeHRService(String appId, String serviceName, String methodName, Object... params) {
        return Remote.invoke(appId, serviceName, methodName, params);
    }

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
        return Remote.invoke(appId, serviceName, methodName, params);
    }
}
