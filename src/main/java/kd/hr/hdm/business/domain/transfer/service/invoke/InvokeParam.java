/*
 * Names the remote service method that InvokeHandler calls: cloud, app, service and method.
 */
package kd.hr.hdm.business.domain.transfer.service.invoke;

/**
 * Immutable holder: values are stored as given, with no check for null or blank, and InvokeHandler
 * passes all four to HRMServiceHelper.invokeBizService.
 */
public class InvokeParam {

    private final String cloudId;

    private final String appId;

    private final String serviceName;

    private final String methodName;

    /**
     * Argument order is cloud, app, service, method; swapping two strings still compiles but
     * addresses a different service.
     */
    public InvokeParam(String cloudId, String appId, String serviceName, String methodName) {
        this.cloudId = cloudId;
        this.appId = appId;
        this.serviceName = serviceName;
        this.methodName = methodName;
    }

    public String getCloudId() {
        return cloudId;
    }

    public String getAppId() {
        return appId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getMethodName() {
        return methodName;
    }
}
