/*
 * Calls a remote service method of another HR app and returns its result unchanged.
 */
package kd.hr.hdm.business.domain.transfer.service.invoke;

import kd.hr.hbp.business.servicehelper.HRMServiceHelper;

public class InvokeHandler {

    private static final InvokeHandler INSTANCE = new InvokeHandler();

    private InvokeHandler() {
    }

    public static InvokeHandler getInstance() {
        return INSTANCE;
    }

    public Object invokeService(InvokeParam param, Object... args) {
        return HRMServiceHelper.invokeBizService(param.getCloudId(), param.getAppId(), param.getServiceName(),
            param.getMethodName(), args);
    }
}
