// Stand-in for the host platform: upgrades change bills to per-instance person permissions; each sub-task with a new change action records in the journal ("perm.syncPersonPermUpgrade") the store bills of its entity it upgrades.
package kd.sdk.hr.common.schedule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.stub.Journal;
import kd.bos.stub.Store;

public abstract class SyncPersonPermUpgradeBaseTask extends AbstractTask {

    private static final Log LOGGER = LogFactory.getLog(SyncPersonPermUpgradeBaseTask.class);

    protected List<SyncPersonPermUpgradeBaseTask> tasks = new ArrayList<>();

    protected String scheduleNum;

    protected boolean newChgAction;

    protected long newSyncPersonPermItemPkId;

    protected String newEntityType;

    protected String newPermItem;

    protected String appId;

    protected abstract void initTasks();

    protected abstract void initScheduleNum();

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> paramsMap) {
        initScheduleNum();
        initTasks();
        for (SyncPersonPermUpgradeBaseTask task : tasks) {
            task.upgrade(scheduleNum);
        }
    }

    private void upgrade(String schedule) {
        if (!newChgAction) {
            LOGGER.info("SyncPersonPermUpgrade skip {}: not a new change action", newEntityType);
            return;
        }
        List<Object> billIds = Arrays.stream(Store.query(newEntityType)).map(bill -> bill.getPkValue())
                .collect(Collectors.toList());
        Journal.record("perm.syncPersonPermUpgrade", "scheduleNum", schedule, "appId", appId, "entityType", newEntityType,
                "permItem", newPermItem, "permItemPkId", newSyncPersonPermItemPkId, "billIds", billIds);
    }
}
