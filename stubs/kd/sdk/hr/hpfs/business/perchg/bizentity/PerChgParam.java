// Stand-in for the host platform: a person-change request sent to the change queue (a JSON bean).
package kd.sdk.hr.hpfs.business.perchg.bizentity;

import java.util.List;

public class PerChgParam {

    private String appId;

    private Long userId;

    private List<PerChgBizInfo> bizInfoList;

    private String resultCallBackQueue;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public List<PerChgBizInfo> getBizInfoList() {
        return bizInfoList;
    }

    public void setBizInfoList(List<PerChgBizInfo> bizInfoList) {
        this.bizInfoList = bizInfoList;
    }

    public String getResultCallBackQueue() {
        return resultCallBackQueue;
    }

    public void setResultCallBackQueue(String resultCallBackQueue) {
        this.resultCallBackQueue = resultCallBackQueue;
    }
}
