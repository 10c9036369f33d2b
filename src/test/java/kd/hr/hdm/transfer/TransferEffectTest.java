/*
 * Tests how a due transfer bill takes effect: the scheduled task, the effect service gates, the
 * person-change handler and the result-message consumer. Fixtures build an employee with current
 * file, dep-emp and post rows, plus optional scope, location and job rows, using fixed offsets
 * from the employee id. When the effect succeeds, it expires the current person rows
 * (businessstatus "2"), adds new ones, sets the bill to "2"/"2" with auditstatus "H", and
 * publishes one message numbered by the bill id. When it fails, the bill is left at "4"/"3".
 */
package kd.hr.hdm.transfer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;
import kd.hr.hdm.StoreTestBase;
import kd.hr.hdm.business.domain.transfer.entity.DataDiv;
import kd.hr.hdm.business.domain.transfer.entity.ValidateContext;
import kd.hr.hdm.business.domain.transfer.handler.TransferHPFSTemplatePropertyHandler;
import kd.hr.hdm.business.domain.transfer.service.IEffectTransferService;
import kd.hr.hdm.business.mq.consumer.TransferAckPersonChangeCallBack;
import kd.hr.hdm.business.schedule.TransferEffectTask;

/**
 * Scheduled effect, person change of a transfer, result message.
 */
class TransferEffectTest extends StoreTestBase {

    /**
     * Shared with TransferCheckTest.
     */
    static final String BILL = "hdm_transferbasebill";

    /** Employee emp (person emp-100, file emp+100, dep-emp emp+200, admin member emp+300) in service or left. */
    static void employee(long emp, boolean left, boolean withAttachments) {
        // Labour status 11 has class 1010 and 12 has class 1030. The left flag picks between them.
        row("hbss_laborrelstatus", "id", 11L, "labrelstatuscls", 1010L);
        row("hbss_laborrelstatus", "id", 12L, "labrelstatuscls", 1030L);
        row("hrpi_employee", "id", emp, "laborrelstatus", left ? 12L : 11L);
        // These pairs mark a row as the current, active version, and they are appended to every
        // attached row.
        Object[] current = {"iscurrentversion", "1", "businessstatus", "1", "datastatus", "1", "person", emp - 100,
            "employee", emp};
        attach("hspm_ermanfile", emp + 100, current, "depemp", emp + 200, "cmpemp", emp + 300);
        attach("hrpi_depemp", emp + 200, current, "ermanfile", emp + 100, "adminorg", 101L);
        attach("hrpi_empposorgrel", emp + 250, current, "depemp", emp + 200, "adminorg", 101L);
        if (withAttachments) {
            // With attachments, employee 301 gets cmp-emp 601, managing scope 611, base location
            // 621 and job relation 631. The person-change test checks these ids.
            attach("hrpi_cmpemp", emp + 300, current, "managingscope", 141L);
            attach("hrpi_managingscope", emp + 310, current, "cmpemp", emp + 300, "managingscope", 141L);
            attach("hrpi_baselocation", emp + 320, current, "location", 151L);
            attach("hrpi_empjobrel", emp + 330, current, "job", 160L);
        }
    }

    private static void attach(String entity, long id, Object[] current, Object... more) {
        row(entity, ArrayUtils.addAll(ArrayUtils.addAll(more, "id", id, "boid", id), current));
    }

    /** A due transfer bill (status "4") moving employee emp from org 101 to 102; extra pairs override. */
    static DynamicObject bill(long id, long emp, Object... extra) {
        // The bill moves the scope from 141 to 142 and the location from 151 to 152 in company
        // 111. A test that changes any of these defaults changes which person rows the effect adds
        // or expires.
        return row(BILL, ArrayUtils.addAll(new Object[] {"id", id, "billno", "TR-" + id, "transferstatus", "4",
            "transfereffectstatus", "0", "realitydate", date("2024-01-15"), "postpattern", "1", "originator", "1",
            "person", emp - 100, "bemployee", emp, "ermanfile", obj("hspm_ermanfile", "id", emp + 100, "cmpemp", emp + 300),
            "affaction", 91L, "borg", 101L, "aorg", 102L, "acompany", 111L, "arealitycompany", 111L,
            "arealityorg", obj("haos_adminorg", "id", 102L, "name", "Sales", "enable", "1"), "arealityposition", 131L,
            "bmanagescope", 141L, "amanagescope", 142L, "bbaselocation", 151L, "abaselocation", 152L}, extra));
    }

    static DynamicObject[] rowsOf(String entity, long emp) {
        // Returns every row of the entity for the employee, whether current or expired.
        return Store.query(entity, new QFilter("employee", "=", emp));
    }

    static DynamicObject newRow(String entity, long emp) {
        // Once an effect has expired the old row to businessstatus "2", the only row still at "1"
        // is the one the effect added. Returns null if there is none.
        return Arrays.stream(rowsOf(entity, emp)).filter(r -> "1".equals(r.getString("businessstatus"))).findFirst().orElse(null);
    }

    private static void assertStatus(long billId, String transferStatus, String effectStatus) {
        DynamicObject bill = load(BILL, billId);
        assertEquals(transferStatus, bill.getString("transferstatus"), "transferstatus of " + billId);
        assertEquals(effectStatus, bill.getString("transfereffectstatus"), "transfereffectstatus of " + billId);
    }

    @Test
    void taskEffectsDueBillsAndSkipsTheOthers() throws Exception {
        // Automatic effect is off unless this config row is "true", as effectStopsAtEachGate
        // shows.
        config("hdm_transfer_hpfs_autoeffect", "true");
        employee(301L, false, true);
        employee(302L, false, false);
        employee(303L, true, false);
        // Change action 91 has category 92, which the effect copies to the variation type of the
        // new rows.
        row("hpfs_chgaction", "id", 91L, "chgcategory", 92L);
        // The org-history row for 102 is valid over the bill's reality date, so the effected bill
        // stores its id in arealityorglonghis.
        row("haos_adminorghis", "boid", 102L, "longnumber", "HQ!SALES", "bsed", date("2000-01-01"), "bsled", date("2999-12-31"));
        // 801 is due. 802 has no target department, 803's employee has left, and 804 is dated in
        // the future.
        bill(801L, 301L);
        bill(802L, 302L, "arealityorg", null);
        bill(803L, 303L, "postpattern", "2", "arealityjob", 161L);
        bill(804L, 301L, "realitydate", date("2999-01-01"));

        new TransferEffectTask().execute(RequestContext.get(), new HashMap<>());

        assertStatus(801L, "2", "2");
        DynamicObject done = load(BILL, 801L);
        assertEquals("H", done.getString("auditstatus"));
        assertEquals(Store.query("haos_adminorghis")[0].getLong("id"), done.getLong("arealityorglonghis"));
        // ba_d_tid holds the new dep-emp. Employee 301's old dep-emp is 501 (301+200), and the
        // effect expires it.
        DynamicObject newDepEmp = load("hrpi_depemp", done.getLong("ba_d_tid"));
        assertEquals(102L, newDepEmp.getLong("adminorg.id"));
        assertEquals("2", load("hrpi_depemp", 501L).getString("businessstatus"));
        // Only bill 801 published a message, and its number is the bill id as a string.
        List<String> published = journal("hrmc.publishAction").stream().map(e -> (String) e.get("msgNumber"))
            .collect(Collectors.toList());
        assertEquals(List.of("801"), published);
        // missing department, quit employee, not yet due: untouched
        for (long id : new long[] {802L, 803L, 804L}) {
            assertStatus(id, "4", "0");
            assertNull(load(BILL, id).get("perchgstatus"));
        }
    }

    @Test
    void effectStopsAtEachGate() {
        IEffectTransferService service = IEffectTransferService.getInstance();
        employee(301L, false, false);
        employee(302L, false, false);
        bill(801L, 301L);
        config("hdm_transfer_hpfs_autoeffect", "false");
        // With the switch off, the call returns without recording any person-change status.
        service.excuteEffectTransfer(801L);
        assertNull(load(BILL, 801L).get("perchgstatus"), "switched off");

        config("hdm_transfer_hpfs_autoeffect", "true");
        // Bill 806 belongs to the same employee and is still syncing (effect status "1"), so it
        // blocks 805.
        bill(805L, 302L);
        bill(806L, 302L, "transfereffectstatus", "1");
        service.excuteEffectTransfer(805L);
        assertNull(load(BILL, 805L).get("perchgstatus"), "another bill of the employee is syncing");

        // The target department is disabled (enable "0"), so the bill is not effected.
        bill(807L, 301L, "arealityorg", obj("haos_adminorg", "id", 102L, "name", "Sales", "enable", "0"));
        service.excuteEffectTransfer(807L);
        assertNull(load(BILL, 807L).get("perchgstatus"), "disabled department");
    }

    @Test
    void mustInputFieldsFollowThePostPattern() {
        IEffectTransferService service = IEffectTransferService.getInstance();
        // This bill has no arealityorg, so it fails and the message is stored under a fixed key
        // rather than a field name.
        DataDiv noOrg = new DataDiv(obj(BILL, "arealitycompany", 111L, "postpattern", "1", "arealityposition", 131L),
            new ValidateContext());
        assertFalse(service.validateMustInputFields().test(noOrg));
        assertEquals("请前往“更多>信息变更”补充信息。", noOrg.getValidatorContext().getValidateResult().get("EffectTransferServiceImpl_7"));
        // Each case holds a postpattern, an optional extra field and the expected result. Pattern
        // 0 needs arealitystposition, 2 needs arealityjob, 1 is not satisfied by arealityjob
        // alone, a blank pattern fails, and 3 passes with nothing extra.
        Object[][] cases = {{"0", null, false}, {"0", "arealitystposition", true}, {"1", "arealityjob", false},
            {"2", "arealityjob", true}, {"", "arealityjob", false}, {"3", null, true}};
        for (Object[] c : cases) {
            DynamicObject bill = obj(BILL, "arealitycompany", 111L, "arealityorg", 102L, "postpattern", c[0]);
            if (c[1] != null) {
                bill.set((String) c[1], 1L);
            }
            assertEquals(c[2], service.validateMustInputFields().test(new DataDiv(bill, new ValidateContext())),
                "postpattern " + c[0] + " with " + c[1]);
        }
    }

    @Test
    void personChangeAddsAndExpiresRecordsWhereTheBillChangesThem() {
        employee(301L, false, true);
        employee(302L, false, false);
        row("hpfs_chgaction", "id", 91L, "chgcategory", 92L);
        bill(801L, 301L);
        bill(802L, 302L, "amanagescope", 141L, "bbaselocation", 152L, "arealitybaselocation", 152L);

        // The handler is called directly with both bills in one batch, skipping the task and its
        // gates.
        TransferHPFSTemplatePropertyHandler.getInstance().saveHPFSEffectMessage(new DynamicObject[] {load(BILL, 801L), load(BILL, 802L)});

        // 801: scope 141 -> 142 and location 151 -> 152: the current rows expire, new ones are added
        DynamicObject oldScope = load("hrpi_managingscope", 611L);
        assertEquals("2", oldScope.getString("businessstatus"));
        assertEquals(date("2024-01-15"), oldScope.getDate("lastworkdate"));
        assertEquals("2", load("hrpi_cmpemp", 601L).getString("businessstatus"));
        DynamicObject scope = newRow("hrpi_managingscope", 301L);
        assertEquals(142L, scope.getLong("managingscope.id"));
        assertEquals(92L, scope.getLong("variationtype.id"));
        // The new scope points at a new cmp-emp whose boid equals its id and whose company is the
        // bill's acompany, 111.
        DynamicObject cmpEmp = load("hrpi_cmpemp", scope.getLong("cmpemp.id"));
        assertEquals(cmpEmp.getLong("id"), cmpEmp.getLong("boid"));
        assertEquals(111L, cmpEmp.getLong("company.id"));
        DynamicObject bill = load(BILL, 801L);
        // ba_d_mtid holds the file row written by the effect, which now points at the new cmp-emp.
        assertEquals(cmpEmp.getLong("id"), load("hspm_ermanfile", bill.getLong("ba_d_mtid")).getLong("cmpemp.id"));
        assertEquals("2", load("hrpi_baselocation", 621L).getString("businessstatus"));
        assertEquals(152L, newRow("hrpi_baselocation", 301L).getLong("location.id"));
        assertEquals("2", load("hrpi_empjobrel", 631L).getString("businessstatus"));
        assertEquals(102L, newRow("hrpi_empjobrel", 301L).getLong("adminorg.id"));

        // 802: same scope and location: none added; the new post takes the planned location
        assertEquals(0, rowsOf("hrpi_managingscope", 302L).length);
        assertEquals(0, rowsOf("hrpi_baselocation", 302L).length);
        assertEquals(1, rowsOf("hrpi_empjobrel", 302L).length);
        // The new post row is found through the bill's new dep-emp. Its workplace is the planned
        // location, 152.
        DynamicObject post = Store.query("hrpi_empposorgrel", new QFilter("depemp", "=", load(BILL, 802L).getLong("ba_d_tid")))[0];
        assertEquals(152L, post.getLong("workplace.id"));

        for (long id : new long[] {801L, 802L}) {
            assertStatus(id, "2", "2");
            assertEquals("H", load(BILL, id).getString("auditstatus"));
        }
        assertEquals(2, journal("hrmc.publishAction").size());
    }

    @Test
    void failedPersonChangeLeavesTheBillWaiting() {
        employee(301L, false, false);
        employee(302L, false, false);
        bill(801L, 301L);
        bill(802L, 302L);
        // This config makes the batch save of person data fail. The bill stays "4"/"3" with an
        // error tag, and no dep-emp beyond the two fixtures is added.
        config("test_fail_hdm_hpfs_savebatch", "true");
        TransferHPFSTemplatePropertyHandler.getInstance().saveHPFSEffectMessage(new DynamicObject[] {load(BILL, 801L)});
        assertStatus(801L, "4", "3");
        assertNotNull(load(BILL, 801L).getString("errmsg_tag"));
        assertEquals(2, all("hrpi_depemp").length, "no new dep-emp");
        assertTrue(journal("hrmc.publishAction").isEmpty());

        // the person data is saved but the status callback fails
        config("test_fail_hdm_hpfs_savebatch", "false");
        // The person data saves, but the status write-back fails, so the bill still stays "4"/"3".
        // The recorded person-change status contains "155:0".
        config("test_fail_hdm_hpfs_transfersavebatchfalse", "true");
        TransferHPFSTemplatePropertyHandler.getInstance().saveHPFSEffectMessage(new DynamicObject[] {load(BILL, 802L)});
        assertStatus(802L, "4", "3");
        assertTrue(load(BILL, 802L).getString("perchgstatus").contains("155:0"));

        // a bill whose preparation fails (no reality date) records the failure and saves no person data
        employee(303L, false, false);
        // Without a reality date, preparation fails before any person data is saved, and the
        // recorded status contains "30:0".
        bill(803L, 303L, "realitydate", null);
        int depEmps = all("hrpi_depemp").length;
        TransferHPFSTemplatePropertyHandler.getInstance().saveHPFSEffectMessage(new DynamicObject[] {load(BILL, 803L)});
        assertEquals(depEmps, all("hrpi_depemp").length, "no new dep-emp");
        assertTrue(load(BILL, 803L).getString("perchgstatus").contains("30:0"));
    }

    @Test
    void resultMessageFinishesFailsOrSkipsTheBill() {
        // No employee fixtures are needed, because the consumer only reads and updates the bills.
        bill(811L, 301L);
        bill(812L, 302L);
        bill(813L, 303L, "transferstatus", "2", "transfereffectstatus", "2");
        TransferAckPersonChangeCallBack consumer = new TransferAckPersonChangeCallBack();
        List<String> acked = new ArrayList<>();
        // Every message is acknowledged, whether it succeeds, fails, or arrives as a redelivery
        // for a bill that is already done.
        consumer.onMessage("[{\"billId\":811,\"success\":true,\"newDepEmpId\":9001,\"recordId\":77}]", "m1", false, acked::add);
        consumer.onMessage("[{\"billId\":812,\"success\":false,\"errMsg\":\"no file\"}]", "m2", false, acked::add);
        consumer.onMessage("[{\"billId\":813,\"success\":true}]", "m3", true, acked::add);

        assertEquals(List.of("m1", "m2", "m3"), acked);

        assertStatus(811L, "2", "2");
        assertEquals("H", load(BILL, 811L).getString("auditstatus"));
        assertStatus(812L, "4", "3");
        assertEquals(List.of("811"), journal("hrmc.publishAction").stream().map(e -> e.get("msgNumber")).collect(Collectors.toList()));
        // Bill 813 was already "2"/"2", so the consumer leaves it alone and sets no audit status.
        assertNull(load(BILL, 813L).get("auditstatus"));
    }
}
