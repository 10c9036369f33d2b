/*
 * Tests IParttimeBillService as other modules and the part-time form call it: closing an
 * employee's open apply bills on a quit notice, picking due bills on audit pass and filling their
 * dark positions from the answer, turning job and position bo ids into the versions in effect,
 * approver lookups, and the unsubmit guard. Each test seeds rows through StoreTestBase, calls one
 * service method and checks stored fields, journal entries or messages on the form view.
 */
package kd.hr.hdm.parttime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.stub.FormView;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hdm.StoreTestBase;
import kd.hr.hdm.business.domain.parttime.service.IParttimeBillService;
import kd.sdk.hr.hpfs.utils.ChgRecordMsgUtils;

/**
 * The part-time bill service as other modules and the part-time form call it.
 */
class ParttimeBillServiceTest extends StoreTestBase {

    private static final String APPLY = "hdm_parttimeapplybill";

    private static final IParttimeBillService SERVICE = IParttimeBillService.getInstance();

    @Test
    void quitNoticeClosesOpenBillsByStatus() {
        // Rows are id, billstatus (also written as auditstatus) and parttimestatus, all for
        // employee 9; the status codes are those of ParttimeStatusHandler, A 暂存 through G 待重新提交.
        String[][] bills = {{"1", "A", "0"}, {"2", "B", "0"}, {"3", "C", "0"}, {"4", "C", "1"}, {"5", "D", "0"},
            {"6", "G", "0"}, {"7", "E", "0"}};
        for (String[] b : bills) {
            row(APPLY, "id", Long.valueOf(b[0]), "primaryemployee", 9L, "billstatus", b[1], "auditstatus", b[1],
                    "parttimestatus", b[2]);
        }
        // Bill 8 belongs to employee 10, so the notice for employee 9 must leave it as it is.
        row(APPLY, "id", 8L, "primaryemployee", 10L, "billstatus", "B", "auditstatus", "B", "parttimestatus", "0");

        Map<String, Object> result = SERVICE.dealQuitMessage(Map.of("employee_id", 9L, "alaborrelstatus_id", 1090L));

        assertEquals(Boolean.TRUE, result.get("success"));
        // id -> billstatus, auditstatus, parttimestatus after the notice
        String[][] expected = {{"F", "F", "-1"}, {"F", "B", "0"}, {"C", "F", "-1"}, {"C", "C", "1"}, {"F", "D", "0"},
            {"F", "G", "0"}, {"E", "E", "0"}, {"B", "B", "0"}};
        // Trace of the expectations: A goes to F/F/-1 directly; B, D and G keep auditstatus and
        // parttimestatus, and only billstatus turns F; C with parttimestatus "0" keeps C but gets
        // auditstatus F and "-1"; C at "1", E and employee 10's bill do not change.
        for (int i = 0; i < expected.length; i++) {
            DynamicObject stored = load(APPLY, i + 1L);
            assertEquals(List.of(expected[i]), List.of(stored.getString("billstatus"), stored.getString("auditstatus"),
                    stored.getString("parttimestatus")), "bill " + (i + 1));
        }
        // The notice's alaborrelstatus_id is written into blaborrelstatus of the bill it closed.
        assertEquals(1090L, load(APPLY, 1L).getLong("blaborrelstatus"));
        List<Object> discarded = new ArrayList<>();
        // Every operation in the journal must be a discard on the apply entity; their ids, joined
        // in order, are 2, 5 and 6 (B, D, G), so the A and C bills change without the discard
        // operation.
        journal("operation").forEach(op -> {
            assertEquals("discard", op.get("operationKey"));
            assertEquals(APPLY, op.get("entity"));
            discarded.addAll((List<?>) op.get("ids"));
        });
        assertEquals(List.of(2L, 5L, 6L), discarded);

        // A notice without employee_id is answered with a failure map instead of an exception, and
        // no bill is looked up.
        Map<String, Object> noEmployee = SERVICE.dealQuitMessage(new HashMap<>(Map.of("alaborrelstatus_id", 1090L)));
        assertEquals(Boolean.FALSE, noEmployee.get("success"));
        assertEquals("request param error", noEmployee.get("msg"));
    }

    @Test
    void auditPassRequestsDarkPositionsForDueBills() {
        // Bills effective yesterday or today count as due; the bill effective tomorrow does not.
        Date yesterday = HRDateTimeUtils.addDay(new Date(), -1L);
        row("hbjm_jobhr", "id", 61L, "boid", 61L, "bsed", date("2000-01-01"));
        row("hbpm_stposition", "id", 71L, "boid", 71L, "job", 61L, "bsed", date("2000-01-01"));
        // apositiontype "2" is PosTypeEnum.JOB and "0" is STD_POS; the job bill carries job 61,
        // and the standard-position bill carries standard position 71, whose job is 61.
        DynamicObject job = row(APPLY, "id", 1L, "person", 11L, "aadminorg", 81L, "apositiontype", "2",
                "bjob", load("hbjm_jobhr", 61L), "effectdate", yesterday, "billstatus", "C");
        DynamicObject std = row(APPLY, "id", 2L, "person", 12L, "aadminorg", 81L, "apositiontype", "0",
                "astdposition", load("hbpm_stposition", 71L), "effectdate", new Date(), "billstatus", "C");
        DynamicObject notDue = row(APPLY, "id", 3L, "person", 13L, "aadminorg", 81L, "apositiontype", "2",
                "bjob", load("hbjm_jobhr", 61L), "effectdate", HRDateTimeUtils.addDay(new Date(), 1L), "billstatus", "C");
        DynamicObject discarded = row(APPLY, "id", 4L, "person", 14L, "aadminorg", 81L, "apositiontype", "2",
                "bjob", load("hbjm_jobhr", 61L), "effectdate", yesterday, "billstatus", "F");

        DynamicObject[] due = SERVICE.auditPassEvent(new DynamicObject[]{job, std, notDue, discarded});

        // Only the two C bills effective by today come back, as the same instances and in input
        // order; the bill due tomorrow and the F (已废弃) bill are skipped.
        assertEquals(2, due.length);
        assertSame(job, due[0]);
        assertSame(std, due[1]);
        DynamicObject storedJob = load(APPLY, 1L);
        // The job bill is given a standard position that carries job 61 as astdposition, and a new
        // hbpm_positionhr row as aposition.
        assertEquals(61L, load("hbpm_stposition", storedJob.getLong("astdposition.id")).getLong("job.id"));
        assertNotNull(load("hbpm_positionhr", storedJob.getLong("aposition.id")));
        // References read back from the Store as plain ids, so bjob compares with 61L.
        assertEquals(61L, storedJob.get("bjob"));
        DynamicObject storedStd = load(APPLY, 2L);
        DynamicObject stdDark = load("hbpm_positionhr", storedStd.getLong("aposition.id"));
        // The standard-position bill's dark position points at standard position 71, and bjob is
        // filled with 61, the job of that standard position.
        assertEquals(71L, stdDark.getLong("stposition.id"));
        assertEquals(71L, storedStd.get("astdposition"));
        assertEquals(61L, storedStd.get("bjob"));
        // One dark position per due bill, two in all; bills 3 and 4 get none.
        assertEquals(2, all("hbpm_positionhr").length);
        assertNull(load(APPLY, 3L).get("aposition"));
        assertNull(load(APPLY, 4L).get("aposition"));
    }

    @Test
    void darkPositionsAreFilledOnlyFromAnAcceptedSuccessfulAnswer() {
        DynamicObject jobBill = obj(APPLY, "person", 1L, "aadminorg", 10L, "apositiontype", "2",
                "bjob", obj("hbjm_jobhr", "id", 23L, "boid", 23L));
        DynamicObject failedBill = obj(APPLY, "person", 2L, "aadminorg", 10L, "apositiontype", "2",
                "bjob", obj("hbjm_jobhr", "id", 23L, "boid", 23L));
        DynamicObject[] bills = {jobBill, failedBill};
        // The rows carry each bill's person as user, its aadminorg as org and job 23; the first
        // succeeds with position 501 and standard position 99, the second reports isSuccess false.
        List<Map<String, Object>> data = List.of(
                Map.of("isSuccess", true, "user", 1L, "org", 10L, "job", 23L, "standardposition", 99L, "position", 501L),
                Map.of("isSuccess", false, "user", 2L, "org", 10L, "job", 23L, "position", 503L));

        // With code 500 no bill is filled, not even from the successful row.
        SERVICE.fillTheDarkPosition(bills, Map.of("code", 500, "ErrMsg", "down", "data", data));
        assertNull(jobBill.get("aposition"));

        // With code 200 only successful rows are applied: jobBill gets 501 and 99, and failedBill
        // stays empty.
        SERVICE.fillTheDarkPosition(bills, Map.of("code", 200, "data", data));
        assertEquals(501L, jobBill.get("aposition"));
        assertEquals(99L, jobBill.get("astdposition"));
        assertNull(failedBill.get("aposition"));
    }

    @Test
    void versionLookupsTurnBoIdsIntoVersionsAndRecordTheOrgVersionStep() {
        // Job bo 61 has version 61 from 2000 and version 62 from 2024-01-01; position bo 91 and
        // standard position bo 71 follow the same pattern, and bo 71 also has version 73 from
        // 2100.
        row("hbjm_jobhr", "id", 61L, "boid", 61L, "bsed", date("2000-01-01"));
        row("hbjm_jobhr", "id", 62L, "boid", 61L, "bsed", date("2024-01-01"));
        row("hbpm_positionhr", "id", 91L, "boid", 91L, "job", 61L, "bsed", date("2000-01-01"));
        row("hbpm_positionhr", "id", 92L, "boid", 91L, "job", 62L, "bsed", date("2024-01-01"));
        row("hbpm_stposition", "id", 71L, "boid", 71L, "job", 61L, "bsed", date("2000-01-01"));
        row("hbpm_stposition", "id", 72L, "boid", 71L, "job", 62L, "bsed", date("2024-01-01"));
        row("hbpm_stposition", "id", 73L, "boid", 71L, "job", 63L, "bsed", date("2100-01-01"));
        DynamicObject action = obj("hpfs_chgaction", "id", 101310L, "isnewchgaction", true);
        DynamicObject job = obj(APPLY, "apositiontype", "2", "bjob", load("hbjm_jobhr", 61L),
                "effectdate", date("2024-06-01"), "affaction", action, "billstatus", "C");
        DynamicObject pos = obj(APPLY, "apositiontype", "1", "aposition", load("hbpm_positionhr", 92L),
                "effectdate", date("2023-06-01"), "affaction", action, "billstatus", "C");
        // 未来的生效日期按今天取版本
        DynamicObject std = obj(APPLY, "apositiontype", "0", "astdposition", load("hbpm_stposition", 71L),
                "effectdate", date("2100-06-01"), "affaction", action, "billstatus", "C");
        DynamicObject unknownJob = obj(APPLY, "apositiontype", "2", "bjob", obj("hbjm_jobhr", "id", 69L, "boid", 69L),
                "effectdate", date("2024-06-01"), "affaction", action, "billstatus", "C");
        DynamicObject draft = obj(APPLY, "apositiontype", "2", "bjob", load("hbjm_jobhr", 61L),
                "effectdate", date("2024-06-01"), "affaction", action, "billstatus", "A");

        for (DynamicObject bill : new DynamicObject[]{job, pos, std, unknownJob, draft}) {
            SERVICE.changeBoIdToVId(bill);
        }

        // 2024-06-01 falls in the range of version 62, so bjob moves from 61 to 62, and the bill
        // gets the single status record "50:1".
        assertEquals(62L, job.get("bjob"));
        assertEquals(List.of("50:1"), ChgRecordMsgUtils.getStatus(job));
        // Going back also works: position 92 with effect date 2023-06-01 resolves to version 91,
        // and bjob is filled with that version's job 61.
        assertEquals(List.of(91L, 61L), List.of(pos.get("aposition"), pos.get("bjob")));
        // The 2100-06-01 date is looked up as of today, which picks 72 (from 2024) rather than 73
        // (from 2100), and its job 62.
        assertEquals(List.of(72L, 62L), List.of(std.get("astdposition"), std.get("bjob")));
        // A bo with no version rows clears bjob and records "50:0" instead of "50:1".
        assertNull(unknownJob.get("bjob"));
        assertEquals(List.of("50:0"), ChgRecordMsgUtils.getStatus(unknownJob));
        // A draft (A) still has bjob converted but gets no status record.
        assertEquals(62L, draft.get("bjob"));
        assertTrue(ChgRecordMsgUtils.getStatus(draft).isEmpty());
    }

    @Test
    void approverLookups() {
        // Org 10 has charge person 1 and person 4 in work role 5, both rows at datastatus "1".
        row("hrpi_chargeperson", "adminorg", 10L, "person", 1L, "datastatus", "1");
        row("hrpi_workrolerel", "adminorg", 10L, "workrole", 5L, "person", 4L, "datastatus", "1");

        // The superior lookup groups charge persons by org, getOrgChargers returns them as a flat
        // list, and the role lookup returns rows keyed by org that carry person.id.
        assertEquals(Map.of(10L, List.of(1L)), SERVICE.invokeGetSuperiorByRole(List.of(10L)));
        assertEquals(List.of(1L), SERVICE.getOrgChargers(List.of(10L)));
        Map<Long, List<Map<String, Object>>> leaders = SERVICE.getLeaderByRuleFromHRPI(
                List.of(Map.of("adminorg", 10L, "workrole", 5L)));
        assertEquals(4L, leaders.get(10L).get(0).get("person.id"));
    }

    @Test
    void unsubmitGuardRefusesConfirmsOrPasses() {
        FormView view = new FormView();
        AbstractFormPlugin plugin = new AbstractFormPlugin();
        plugin.setView(view);

        // An audit-passed (C) bill is refused: the operation is cancelled and the error names the
        // current status 审批通过.
        BeforeDoOperationEventArgs approved = new BeforeDoOperationEventArgs(new FormOperate("unsubmit", OperateOption.create()));
        SERVICE.beforeValidateUnSubmit(plugin, approved, "C");
        assertTrue(approved.isCancel());
        assertEquals(List.of("只能撤销单据状态为“已提交”“审批中”的单据，当前单据为“审批通过”，不能撤销。"), view.getErrors());

        // A submitted (B) bill with no confirmation yet is cancelled, and a confirm with
        // callBackId "unsubmit" is shown instead.
        BeforeDoOperationEventArgs submitted = new BeforeDoOperationEventArgs(new FormOperate("unsubmit", OperateOption.create()));
        SERVICE.beforeValidateUnSubmit(plugin, submitted, "B");
        assertTrue(submitted.isCancel());
        assertEquals("unsubmit", view.getConfirms().get(0).get("callBackId"));

        // With afterconfirm set to "true", an approving (D) bill passes without a new prompt.
        OperateOption confirmed = OperateOption.create();
        confirmed.setVariableValue("afterconfirm", "true");
        BeforeDoOperationEventArgs again = new BeforeDoOperationEventArgs(new FormOperate("unsubmit", confirmed));
        SERVICE.beforeValidateUnSubmit(plugin, again, "D");
        assertFalse(again.isCancel());
        // The view is shared by all three calls, so counts of one confirm and one error show that
        // the third call added neither.
        assertEquals(1, view.getConfirms().size());
        assertEquals(1, view.getErrors().size());
    }
}
