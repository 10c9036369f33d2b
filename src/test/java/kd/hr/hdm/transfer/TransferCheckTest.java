/*
 * Tests transfer validation services and the mixed executor. Each DataDiv wraps a bill with its
 * own ValidateContext, and a failing predicate returns false and records its message there under
 * the field key. Some checks throw KDBizException instead of recording a message. The self-service
 * check reads config rows and the user's person, and the quit check starts a discard on a thread
 * pool, so the test waits for the pools before reading the journal. MixOperationExecutor groups
 * bills by workflowflag and sends each group to the handler for the operation.
 */
package kd.hr.hdm.transfer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.hr.hdm.StoreTestBase;
import kd.hr.hdm.business.domain.transfer.entity.DataDiv;
import kd.hr.hdm.business.domain.transfer.entity.ValidateContext;
import kd.hr.hdm.business.domain.transfer.executor.MixOperationExecutor;
import kd.hr.hdm.business.domain.transfer.service.IMyTransferNewValidatorService;
import kd.hr.hdm.business.domain.transfer.service.ITransferConfirmValidatorService;

/**
 * Confirm checks, self-service checks, mixed submit and validate.
 */
class TransferCheckTest extends StoreTestBase {

    /**
     * Shares the bill entity with TransferEffectTest so that its employee fixture can be reused
     * here.
     */
    private static final String BILL = TransferEffectTest.BILL;

    /**
     * Each div gets a fresh ValidateContext, so messages from one check never leak into another
     * div.
     */
    private static DataDiv div(Object... keyValues) {
        return new DataDiv(obj(BILL, keyValues), new ValidateContext());
    }

    private static Map<String, String> messages(DataDiv div) {
        return div.getValidatorContext().getValidateResult();
    }

    @Test
    void confirmPredicatesPassAndFail() throws InterruptedException {
        ITransferConfirmValidatorService service = ITransferConfirmValidatorService.getInstance();
        // The three divs below differ only in status. Due is "4"/"3", syncing has effect status
        // "1", and done is "2"/"2".
        DataDiv due = div("transferstatus", "4", "transfereffectstatus", "3");
        DataDiv syncing = div("transferstatus", "4", "transfereffectstatus", "1");
        DataDiv done = div("transferstatus", "2", "transfereffectstatus", "2");
        // The caller's message text is stored as given, under the transferstatus key of the
        // failing div.
        assertTrue(service.confirmValidate("not due").test(due));
        assertFalse(service.confirmValidate("not due").test(done));
        assertEquals("not due", messages(done).get("transferstatus"));
        assertTrue(service.synchronizeStatusValidate().test(due));
        assertFalse(service.synchronizeStatusValidate().test(syncing));
        assertEquals("人事事务变动同步中，请勿重复操作。", messages(syncing).get("transfereffectstatus"));

        // The effect status matches the due div, but this bill has a new change action, so the
        // failed-sync check rejects it. The due div has no affaction and passes, as its assertion
        // message notes.
        DataDiv failedNew = div("transferstatus", "4", "transfereffectstatus", "3", "affaction",
            obj("hpfs_chgaction", "id", 91L, "isnewchgaction", true));
        assertFalse(service.syncFailValidate("sync failed").test(failedNew));
        assertEquals("sync failed", messages(failedNew).get("transferstatus"));
        assertTrue(service.syncFailValidate("sync failed").test(due), "old change action");

        // Employee 301 is in service and 303 has left. Neither gets attachment rows.
        TransferEffectTest.employee(301L, false, false);
        TransferEffectTest.employee(303L, true, false);
        DataDiv inService = div("id", 821L, "bemployee", 301L);
        DataDiv left = div("id", 822L, "bemployee", 303L);
        assertTrue(service.quitValidate().test(inService));
        // A left employee fails the check and also triggers a discard operation on its bill, 822,
        // checked once the pools finish.
        assertFalse(service.quitValidate().test(left));
        assertEquals("确认调动失败，员工已离职。", messages(left).get("bemployee"));
        awaitPools();
        List<Map<String, Object>> ops = journal("operation");
        assertEquals(1, ops.size());
        assertEquals("discard", ops.get(0).get("operationKey"));
        assertEquals(List.of(822L), ops.get(0).get("ids"));
        // Employee 399 was never created, so the quit predicate throws instead of returning false.
        assertThrows(KDBizException.class, () -> service.getQuitPredicate().test(div("id", 823L, "bemployee", 399L)));
    }

    @Test
    void requiredFieldMapsFollowTheConfigRows() {
        config("hdm_transfer_in_and_out_require_aposition", "true");
        config("hdm_transfer_in_and_out_require_ajob", "false");
        config("hdm_transfer_in_and_out_require_ajobgrade", "true");
        // "TRUE" in upper case is still read as true.
        config("hdm_transfer_apply_require_ajob", "TRUE");
        config("hdm_my_transfer_require_astposition", "true");
        // This row is stored under app hrpi rather than written by config, and the "my" map below
        // has no ajob entry.
        row("hbp_devparamconfig", "businesskey", "hdm_my_transfer_require_ajob", "app", "hrpi", "businessvalue", "true");
        ITransferConfirmValidatorService service = ITransferConfirmValidatorService.getInstance();
        // The apply and my maps hold ajobgrade true although no config row exists for them. The
        // other map holds a fixed set that no config row here controls.
        Map<String, Boolean> in = Map.of("aposition", true, "ajob", false, "ajobgrade", true);
        Map<String, Boolean> apply = Map.of("ajob", true, "ajobgrade", true);
        Map<String, Boolean> my = Map.of("astposition", true, "ajobgrade", true);
        Map<String, Boolean> other = Map.of("aposition", true, "astposition", true, "ajob", true);
        // Both "out" and "in and out" use the same map. "batch" uses the self-service map, and an
        // unknown type gives an empty map.
        assertEquals(in, service.getDevConfigFields("out"));
        assertEquals(apply, service.getDevConfigFields("apply"));
        assertEquals(my, service.getDevConfigFields("batch"));
        assertEquals(Map.of(), service.getDevConfigFields("other"));

        Map<String, Map<String, Boolean>> all = service.getAllDevConfigFields();
        assertEquals(in, all.get("1"));
        // Originators "1" and "2" share one map instance rather than two equal copies.
        assertSame(all.get("1"), all.get("2"));
        assertEquals(apply, all.get("3"));
        assertEquals(my, all.get("4"));
        assertEquals(other, all.get("5"));

        assertEquals(in, service.getDevConfigFieldsByOriginator("2"));
        assertEquals(apply, service.getDevConfigFieldsByOriginator("3"));
        assertEquals(my, service.getDevConfigFieldsByOriginator("4"));
        assertEquals(other, service.getDevConfigFieldsByOriginator("5"));
    }

    @Test
    void myTransferNeedsAnHrPersonWithAnAllowedFileAndNoBillInProcessByHr() {
        IMyTransferNewValidatorService service = IMyTransferNewValidatorService.getInstance();
        // User 1 has no hrpi_personuserrel row yet, so the check throws.
        KDBizException noPerson = assertThrows(KDBizException.class, service::primaryErmanFileValidate);
        assertEquals("当前用户不是HR人员，无法正常使用“我要调动”功能。", noPerson.getMessage());
        row("hrpi_personuserrel", "user", 1L, "person", 201L);
        String noFile = "员工不存在有效任职档案，请联系管理员。";
        assertEquals(noFile, assertThrows(KDBizException.class, service::primaryErmanFileValidate).getMessage());
        // The primary file's type is assigned number B. The check compares this number with the
        // semicolon-separated config list.
        row("hspm_ermanfile", "id", 401L, "person", 201L, "isprimary", "1",
            "filetype", obj("hbss_filetype", "id", 5L, "erfiletypeassign", obj("hbss_assign", "id", 6L, "number", "B")));
        // "A;C" does not list B, so the file is still rejected with the same message.
        config("hdm_mytransfer_erfiletypeassign", "A;C");
        assertEquals(noFile, assertThrows(KDBizException.class, service::primaryErmanFileValidate).getMessage());
        config("hdm_mytransfer_erfiletypeassign", "A;B");
        assertEquals(401L, service.primaryErmanFileValidate().getLong("id"));

        // only bills not started by the employee block a new request
        row(BILL, "id", 831L, "billno", "TR-831", "bemployee", 301L, "originator", "4", "billstatus", "B");
        row(BILL, "id", 832L, "billno", "TR-832", "bemployee", 302L, "originator", "1", "billstatus", "C",
            "transferstatus", "4", "mid", obj("hdm_transferbatch", "id", 77L, "billno", "BATCH-77"));
        row(BILL, "id", 833L, "billno", "TR-833", "bemployee", 303L, "originator", "1", "billstatus", "A");
        assertTrue(service.inProcessByHrValidate().test(301L));
        // An HR bill in status A does not block either. Only 832 throws, and its message names the
        // batch number.
        assertTrue(service.inProcessByHrValidate().test(303L));
        KDBizException blocked = assertThrows(KDBizException.class, () -> service.inProcessByHrValidate().test(302L));
        assertTrue(blocked.getMessage().contains("BATCH-77"), blocked.getMessage());
    }

    @Test
    void mixedExecutorRoutesGroupsToTheirHandlers() {
        config("hdm_transfer_in_and_out_require_aposition", "true");
        // Four groups by workflowflag. Only 841 fills aposition, and 844 has originator "5", which
        // also requires astposition and ajob.
        List<DynamicObject> bills = List.of(
            row(BILL, "id", 841L, "workflowflag", "0", "aposition", 131L),
            row(BILL, "id", 842L, "workflowflag", "1"),
            row(BILL, "id", 843L, "workflowflag", "2"),
            row(BILL, "id", 844L, "workflowflag", "8", "originator", "5", "ajob", 161L));

        // execute returns a function of the transfer type, so nothing is validated until
        // apply("in") is called.
        List<DataDiv> divs = new MixOperationExecutor("workflowflag", "validate").execute(bills).apply("in");
        Map<Long, Map<String, String>> results = divs.stream().collect(Collectors.toMap(
            d -> d.getDynamicObject().getLong("id"), TransferCheckTest::messages));
        // Bills 842 and 843 get the same missing-position message even though their flags differ.
        // Bill 844 fills ajob and gets messages only for the other two required fields.
        assertEquals(Map.of(), results.get(841L));
        assertEquals(Map.of("aposition", "请填写“调入岗位”。"), results.get(842L));
        assertEquals(results.get(842L), results.get(843L));
        assertEquals(Map.of("aposition", "请填写“调入岗位”。", "astposition", "请填写“调入标准岗位”。"), results.get(844L));

        // Submit sends groups "0" and "1" through one submit operation each. Groups "2" and "8"
        // produce no submit operation.
        Function<String, List<DataDiv>> submit = new MixOperationExecutor("workflowflag", "submitop").execute(bills);
        submit.apply("in");
        List<Map<String, Object>> ops = journal("operation");
        assertEquals(List.of("submit", "submit"), ops.stream().map(o -> o.get("operationKey")).collect(Collectors.toList()));
        assertEquals(List.of(List.of(841L), List.of(842L)), ops.stream().map(o -> o.get("ids")).collect(Collectors.toList()));
        // an operation with no handlers fails to the caller instead of returning no result
        assertThrows(RuntimeException.class, () -> new MixOperationExecutor("workflowflag", "audit").execute(bills).apply("in"));
    }
}
