/*
 * Adds one configured instance of this class for the regularization bill to the inherited tasks
 * list. Its change-action flag is read from an HPFS template property, and it also gets a
 * permission item, sync item key, entity type and app id. initScheduleNum names the schedule the
 * upgrade runs under.
 */
package kd.hr.hdm.business.schedule;

import kd.hr.hdm.business.common.HPFSTemplatePropertyHandler;
import kd.sdk.hr.common.schedule.SyncPersonPermUpgradeBaseTask;

/**
 * 同步转正实例升级到按实例角色权控版本
 */
public class RegSyncPersonPermUpgradeTask extends SyncPersonPermUpgradeBaseTask {

	@Override
	protected void initTasks() {
		RegSyncPersonPermUpgradeTask syncPersonPermUpgradeTask = new RegSyncPersonPermUpgradeTask();
		syncPersonPermUpgradeTask.newChgAction = HPFSTemplatePropertyHandler.isNewChgAction("hdm_reg_hpfs_new");
		syncPersonPermUpgradeTask.newSyncPersonPermItemPkId = 2149516201301184512L;
		syncPersonPermUpgradeTask.newEntityType = "hdm_regbasebill";//转正变动
		syncPersonPermUpgradeTask.newPermItem = "2GVDKK5YL6NC";
		syncPersonPermUpgradeTask.appId = "33SP5UJQXJBZ";
		tasks.add(syncPersonPermUpgradeTask);
	}

	@Override
	protected void initScheduleNum() {
		this.scheduleNum = "hpb_SyncPersonPermUpgradeTask_SKDP_S";
	}

}
