/*
 * Builds three configured instances of this same class and adds them to the inherited tasks list,
 * one each for part-time, transfer and transfer-in change bills. Each instance starts from
 * createTask, which sets the permission item and app id they all share. It then gets its own
 * change-action flag, read from an HPFS template property, plus its own sync item key and entity
 * type. initScheduleNum separately names the schedule the upgrade runs under.
 */
package kd.hr.hdm.business.schedule;

import kd.hr.hdm.business.common.HPFSTemplatePropertyHandler;
import kd.sdk.hr.common.schedule.SyncPersonPermUpgradeBaseTask;

/**
 * 同步兼职、调动、调入变动实例升级到按实例角色权控版本
 */
public class HdmSyncPersonPermUpgradeTask extends SyncPersonPermUpgradeBaseTask {

	@Override
	protected void initTasks() {
		// Each sub-task is a new object, so setting its fields never touches this outer task's own
		// fields. The order of the add calls sets their order in the list.
		HdmSyncPersonPermUpgradeTask parttimeTask = createParttimeTask();
		HdmSyncPersonPermUpgradeTask transferTask = createTransferTask();
		HdmSyncPersonPermUpgradeTask transferInTask = createTransferInTask();
		tasks.add(parttimeTask);
		tasks.add(transferTask);
		tasks.add(transferInTask);
	}

	@Override
	protected void initScheduleNum() {
		this.scheduleNum = "hdm_SyncPersonPermUpgradeTask_SKDP_S";
	}


	private HdmSyncPersonPermUpgradeTask createParttimeTask() {
		HdmSyncPersonPermUpgradeTask syncPersonPermUpgradeTask = createTask();
		// The flag is read once, while the list is being built, and is stored on the sub-task.
		syncPersonPermUpgradeTask.newChgAction = HPFSTemplatePropertyHandler.isNewChgAction("hdm_parttime_hpfs_new");
		syncPersonPermUpgradeTask.newSyncPersonPermItemPkId = 2149517307372703746L;
		syncPersonPermUpgradeTask.newEntityType = "hdm_parttimeapplybill";//兼职变动

		return syncPersonPermUpgradeTask;
	}

	/**
	 * 调动变动
	 */
	private HdmSyncPersonPermUpgradeTask createTransferTask() {
		HdmSyncPersonPermUpgradeTask syncPersonPermUpgradeTask = createTask();
		syncPersonPermUpgradeTask.newChgAction = HPFSTemplatePropertyHandler.isNewChgAction("hdm_transfer_hpfs_new");
		syncPersonPermUpgradeTask.newSyncPersonPermItemPkId = 2149517307372703744L;
		syncPersonPermUpgradeTask.newEntityType = "hdm_transferapply";//调动变动

		return syncPersonPermUpgradeTask;
	}

	private HdmSyncPersonPermUpgradeTask createTransferInTask() {
		HdmSyncPersonPermUpgradeTask syncPersonPermUpgradeTask = createTask();
		syncPersonPermUpgradeTask.newChgAction = HPFSTemplatePropertyHandler.isNewChgAction("hdm_transfer_hpfs_new");
		syncPersonPermUpgradeTask.newSyncPersonPermItemPkId = 2149517307372703745L;
		syncPersonPermUpgradeTask.newEntityType = "hdm_transferinbill";//调入变动
		return syncPersonPermUpgradeTask;
	}


	/**
	 * This is the shared starting point for every sub-task. Callers then overwrite the fields that
	 * differ per bill.
	 */
	private HdmSyncPersonPermUpgradeTask createTask() {
		HdmSyncPersonPermUpgradeTask syncPersonPermUpgradeTask = new HdmSyncPersonPermUpgradeTask();
		syncPersonPermUpgradeTask.newPermItem = "2GVDKK5YL6NC";
		syncPersonPermUpgradeTask.appId = "1WX49GDDDZ0V";
		return syncPersonPermUpgradeTask;
	}

}
