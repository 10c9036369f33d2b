/*
 * Tests two parts of the batch part-time bill. BatchPartTimeQuitTask reads each batch's child
 * apply bills (linked by mid) and their workflow rows, then ends batches by setting statuses and
 * termination fields and abandoning a running process. IParttimeBatchService counts effective
 * entries, queries and updates batch rows, and guards delete.
 */
package kd.hr.hdm.parttime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.FormView;
import kd.hr.hdm.StoreTestBase;
import kd.hr.hdm.business.domain.parttime.service.IParttimeBatchService;
import kd.hr.hdm.business.schedule.BatchPartTimeQuitTask;

/**
 * Batch part-time bills (hdm_batchparttimebill) and the task that ends them when their employees left.
 */
class ParttimeBatchTest extends StoreTestBase {

    private static final String BATCH = "hdm_batchparttimebill";

    @Test
    void quitTaskEndsBatchBillsWhoseEmployeesLeft() {
        // batch id, billstatus, auditstatus, children's parttimestatus
        Object[][] batches = {{501L, "D", "D", "-1,-1"}, {502L, "B", "B", "-1,1"}, {503L, "C", "C", "-1"},
            {504L, "C", "F", "-1,1"}, {505L, "A", "A", "-1"}, {506L, "B", "B", "0,-1"}};
        // Pre-incremented, so the ten child bills get ids 601 to 610.
        long childId = 600L;
        for (Object[] b : batches) {
            row(BATCH, "id", b[0], "billno", "BPT-" + b[0], "billstatus", b[1], "auditstatus", b[2]);
            for (String status : ((String) b[3]).split(",")) {
                row("hdm_parttimeapplybill", "id", ++childId, "mid", b[0], "parttimestatus", status);
            }
            // Each batch has a process instance keyed by its id as a string, with procinstid 9000
            // + id, e.g. 501 gives 9501.
            row("wf_processinstance", "businesskey", String.valueOf(b[0]), "procinstid", 9000L + (Long) b[0]);
        }

        new BatchPartTimeQuitTask().execute(RequestContext.get(), new HashMap<>());

        // Expected billstatus/auditstatus per batch. A (暂存) and D (审批中) go to F/F. B and C keep
        // billstatus and only auditstatus turns F. Batch 504, already at auditstatus F, and batch
        // 506, which has a child at "0", stay as they were.
        String[][] expected = {{"F", "F"}, {"B", "F"}, {"C", "F"}, {"C", "F"}, {"F", "F"}, {"B", "B"}};
        for (int i = 0; i < expected.length; i++) {
            DynamicObject bill = load(BATCH, batches[i][0]);
            assertEquals(List.of(expected[i]), List.of(bill.getString("billstatus"), bill.getString("auditstatus")),
                    "batch " + batches[i][0]);
            // termdate is set only on the four batches the task ended (501, 502, 503, 505); 504
            // and 506 have none.
            boolean terminated = i < 3 || i == 4;
            assertEquals(terminated, bill.getDate("termdate") != null, "batch " + batches[i][0]);
        }
        assertEquals(1L, load(BATCH, 501L).getLong("termuser"));
        assertNotNull(load(BATCH, 501L).getString("termreason"));
        // Exactly one abandon call, for 501, the only approving (D) batch; the ended A, B and C
        // batches keep no running process to abandon.
        assertEquals(List.of(Map.of("kind", "wf.abandon", "processInstanceId", 9501L)), journal("wf.abandon"));
        // 批量单按自己的实体保存，不混入兼职申请单
        assertEquals(10, all("hdm_parttimeapplybill").length);
    }

    @Test
    void batchServiceCountsQueriesUpdatesAndDeletes() {
        // Bill 1 has three entries with parttimestatus "1", "0" and "-1"; only "1"
        // (PartTimeStatusEnum.ALREADY, 已生效) is counted, so its number is 1.
        row(BATCH, "id", 1L, "billno", "B1", "billstatus", "A", "entryentity", entries(BATCH + ".entryentity",
                obj("entryentity", "parttimestatus", "1"), obj("entryentity", "parttimestatus", "0"),
                obj("entryentity", "parttimestatus", "-1")));
        row(BATCH, "id", 2L, "billno", "B2", "billstatus", "B");
        IParttimeBatchService service = IParttimeBatchService.getInstance();

        // Id 3 has no row and is absent from the result, while bill 2, which has no entries, maps
        // to 0 rather than being left out.
        Map<Long, Map<String, Object>> counts = service.getParttimenumberByIds(List.of(1L, 2L, 3L));
        assertEquals(Map.of(1L, Map.of("parttimenumber", 1), 2L, Map.of("parttimenumber", 0)), counts);

        // queryOne loads only id and billno, yet setting billstatus and calling update stores it;
        // the later query then finds exactly one bill at C.
        DynamicObject one = service.queryOne("id,billno", 2L);
        one.set("billstatus", "C");
        service.update(one);
        assertEquals("C", load(BATCH, 2L).getString("billstatus"));
        assertEquals(1, service.query("id", new QFilter("billstatus", "=", "C").toArray()).length);

        FormView view = new FormView();
        view.getFormShowParameter().setAppId("hdm");
        AbstractFormPlugin plugin = new AbstractFormPlugin();
        plugin.setView(view);
        // For a bill at A the guard runs the delete operation on the view, passing the form's app
        // id as currbizappid; the null event argument is not touched on this path.
        service.beforeValidateDelete(plugin, null, "A");
        assertEquals(List.of(Map.of("operationKey", "delete", "option", Map.of("currbizappid", "hdm"))), view.getOperations());
    }
}
