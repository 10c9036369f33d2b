// Stand-in for the host platform: calls a platform service of an app through the remote stand-ins.
package kd.bos.servicehelper;

import kd.bos.stub.Remote;

public class DispatchServiceHelper {

    public static Object invokeBOSService(String appId, String serviceName, String methodName, Object... params) {
        return Remote.invoke(appId, serviceName, methodName, params);
    }
}
