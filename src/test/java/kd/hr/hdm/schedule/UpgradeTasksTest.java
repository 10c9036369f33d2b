/*
 * Runs the one-off upgrade tasks against the in-memory store and checks what they write. The data
 * upgrade fills synresult on part-time bills from parttimestatus and then disables its own job and
 * schedule. The permission upgrades read the per-module config flags and record a
 * person-permission upgrade in the journal for each bill entity whose flag is true.
 */
package kd.hr.hdm.schedule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.hr.hdm.StoreTestBase;
import kd.hr.hdm.business.schedule.HdmDataUpgradeTask;
import kd.hr.hdm.business.schedule.HdmSyncPersonPermUpgradeTask;
import kd.hr.hdm.business.schedule.RegSyncPersonPermUpgradeTask;

/** The one-off upgrade tasks. */
class UpgradeTasksTest extends StoreTestBase {

    @Test
    void dataUpgradeFillsSynresultAndDisablesItself() {
        // One bill per status, ids 41 to 44. The assertions show the mapping: "0" and "-1" give
        // "0", "1" gives "3", and "2" leaves synresult unset.
        String[] statuses = {"0", "1", "-1", "2"};
        for (int i = 0; i < statuses.length; i++) {
            row("hdm_parttimeapplybill", "id", 41L + i, "parttimestatus", statuses[i]);
        }
        new HdmDataUpgradeTask().execute(RequestContext.get(), new HashMap<>());

        assertEquals("0", load("hdm_parttimeapplybill", 41L).getString("synresult"));
        assertEquals("3", load("hdm_parttimeapplybill", 42L).getString("synresult"));
        assertEquals("0", load("hdm_parttimeapplybill", 43L).getString("synresult"));
        assertNull(load("hdm_parttimeapplybill", 44L).get("synresult"));
        // Disabling is checked only through the journal entries the task writes, first entry of
        // each kind.
        assertEquals("4O998NMM50PX", journal("schedule.disableJob").get(0).get("jobId"));
        assertEquals("4O99CTW755ZN", journal("schedule.disableSchedule").get(0).get("scheduleId"));
    }

    @Test
    void permUpgradeRunsTheSubTasksWhoseChangeActionIsNew() {
        // The part-time flag is false, so only the transfer and reg sub-tasks run.
        config("hdm_parttime_hpfs_new", "false");
        config("hdm_transfer_hpfs_new", "true");
        config("hdm_reg_hpfs_new", "true");
        row("hdm_transferapply", "id", 51L);
        row("hdm_regbasebill", "id", 52L);

        new HdmSyncPersonPermUpgradeTask().execute(RequestContext.get(), new HashMap<>());
        new RegSyncPersonPermUpgradeTask().execute(RequestContext.get(), new HashMap<>());

        // Journal order is asserted. The transfer sub-task contributes two entity types (apply and
        // transfer-in bills) before the reg task adds its own.
        List<Map<String, Object>> upgrades = journal("perm.syncPersonPermUpgrade");
        assertEquals(List.of("hdm_transferapply", "hdm_transferinbill", "hdm_regbasebill"),
            upgrades.stream().map(u -> u.get("entityType")).collect(java.util.stream.Collectors.toList()));
        Map<String, Object> transfer = upgrades.get(0);
        assertEquals("hdm_SyncPersonPermUpgradeTask_SKDP_S", transfer.get("scheduleNum"));
        assertEquals("1WX49GDDDZ0V", transfer.get("appId"));
        assertEquals("2GVDKK5YL6NC", transfer.get("permItem"));
        assertEquals(2149517307372703744L, transfer.get("permItemPkId"));
        // Only bill 51 exists in hdm_transferapply, so that upgrade lists it alone. Bill 52
        // belongs to the reg entity.
        assertEquals(List.of(51L), transfer.get("billIds"));
        Map<String, Object> reg = upgrades.get(2);
        assertEquals("hpb_SyncPersonPermUpgradeTask_SKDP_S", reg.get("scheduleNum"));
        assertEquals("33SP5UJQXJBZ", reg.get("appId"));
        assertEquals(2149516201301184512L, reg.get("permItemPkId"));
    }
}
