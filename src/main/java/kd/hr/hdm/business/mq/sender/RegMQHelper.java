/*
 * Synchronises a person file's trial-period data after a reg bill status change: it runs
 * RegNewHpfsServiceHelper's trial-period sync for the file, on its pool when asked to.
 */
package kd.hr.hdm.business.mq.sender;

import kd.hr.hdm.business.reg.RegNewHpfsServiceHelper;

/**
 * 转正流程状态同步
 */
public class RegMQHelper {

    private static final RegMQHelper INSTANCE = new RegMQHelper();

    private RegMQHelper() {
    }

    public static RegMQHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 同步试用期信息并归集变动记录
     *
     * @param ermanFileId 人员档案id
     * @param isAsync     是否异步执行
     * @param reserved    调用方传入的第二个开关，未使用
     */
    public void syncProcessStatus(long ermanFileId, boolean isAsync, boolean reserved) {
        if (isAsync) {
            RegNewHpfsServiceHelper.getInstance().regNewHpfsChgAsync(ermanFileId);
        } else {
            RegNewHpfsServiceHelper.getInstance().regNewHpfsChg(ermanFileId);
        }
    }
}
