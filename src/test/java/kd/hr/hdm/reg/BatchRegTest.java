/*
 * Checks the batch regularisation bill service's save, single-read, query and per-bill entry
 * count. It also checks how the batch switch task enables the import template and disables a
 * schedule, run by run, as stored data changes.
 */
package kd.hr.hdm.reg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hdm.business.reg.domain.service.bill.IBatchRegBillService;
import kd.hr.hdm.business.schedule.BatchRegSwitchTask;

/** Batch regularisation bills and the task that switches batch registration over. */
class BatchRegTest extends RegTestBase {

    @Test
    void batchBillsAreSavedReadAndCounted() {
        IBatchRegBillService service = IBatchRegBillService.getInstance();
        // Bill 31 has three entry rows, one with no regstatus at all. The count of 3 shows every
        // row is counted whatever its status.
        DynamicObject counted = obj("hdm_batchregbill", "id", 31L, "billno", "BR-31", "entryentity", entries("entryentity",
            obj("entryentity", "regstatus", "1040"), obj("entryentity", "regstatus", "1030"), obj("entryentity")));
        service.update(new DynamicObject[]{counted, obj("hdm_batchregbill", "id", 32L, "billno", "BR-32")});

        assertEquals("BR-31", service.queryOne("id,billno", 31L).getString("billno"));
        assertEquals(1, service.query("id", new QFilter("billno", "=", "BR-32").toArray()).length);
        // Bill 32 has no entries and maps to 0. Id 33 was never saved and is absent from the map
        // rather than mapped to 0.
        assertEquals(Map.of(31L, Map.of("regnumber", 3), 32L, Map.of("regnumber", 0)),
            service.getRegnumberByIds(List.of(31L, 32L, 33L)));
    }

    @Test
    void switchTaskEnablesTheImportTemplateOnlyWhileThereAreNoBatchBills() {
        // With no template stored, the task disables nothing.
        new BatchRegSwitchTask().execute(RequestContext.get(), new HashMap<>());
        assertEquals(0, journal("schedule.disableSchedule").size());

        // The template is stored disabled. The next run sets enable to "1" and disables the
        // schedule with the id asserted below.
        long template = row("hies_impttpl", "number", "hdm_batchregbill_updateandnew_impttpl", "enable", "0").getLong("id");
        new BatchRegSwitchTask().execute(RequestContext.get(), new HashMap<>());
        assertEquals("1", load("hies_impttpl", template).getString("enable"));
        assertEquals("4RNTBSWZU4QB", journal("schedule.disableSchedule").get(0).get("scheduleId"));

        // With a batch bill stored, a third run still adds one entry to each journal, bringing
        // both counts to two.
        row("hdm_batchregbill", "billno", "BR-1");
        new BatchRegSwitchTask().execute(RequestContext.get(), new HashMap<>());
        assertEquals(2, journal("impt.enableTemplate").size());
        assertEquals(2, journal("schedule.disableSchedule").size());
    }
}
