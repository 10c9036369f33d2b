/*
 * Tests smaller transfer helpers against the in-memory store and stub form views: the batch
 * summary, permission and data-rule checks, retry on a form's selected rows, post-type defaults,
 * batch entry reads and updates, and import validation messages. Each test writes its rows first,
 * then calls the helper and reads back the rows, journal entries or view state.
 */
package kd.hr.hdm.transfer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.EntryGrid;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.FormView;
import kd.hr.hdm.StoreTestBase;
import kd.hr.hdm.business.common.PermissionValidateUtil;
import kd.hr.hdm.business.common.RetryUtil;
import kd.hr.hdm.business.common.batch.EntryImportWrapper;
import kd.hr.hdm.business.domain.transfer.entity.ValidateContext;
import kd.hr.hdm.business.domain.transfer.repository.BatchTransferBillRepository;
import kd.hr.hdm.business.domain.transfer.repository.PermissionRepository;
import kd.hr.hdm.business.domain.transfer.service.ITransferBatchService;
import kd.hr.hdm.business.domain.transfer.utils.PostypeUtil;

/**
 * Batch summary, permissions, retry on a form, small helpers.
 */
class TransferHelpersTest extends StoreTestBase {

    @Test
    void batchSummaryCountsAndNamesThePeople() {
        // Batch 861 has two entries with different transfer statuses, and batch 862 has none.
        row("hdm_transferbatch", "id", 861L, "entryentity", entries("entryentity",
            obj("entryentity", "transferstatus", "2", "person", obj("hrpi_person", "id", 201L, "name", "Li")),
            obj("entryentity", "transferstatus", "4", "person", obj("hrpi_person", "id", 202L, "name", "Wang"))));
        row("hdm_transferbatch", "id", 862L);
        // Id 869 has no batch row, so it is left out of the result rather than mapped to zeros.
        Map<Long, Map<String, Object>> summary = ITransferBatchService.getInstance().getTransferpersonAndNumberByIds(List.of(861L, 862L, 869L));
        // Every entry counts regardless of its transfer status, and names are joined with commas
        // in entry order.
        assertEquals(Map.of("transfernumber", 2, "transferperson", "Li,Wang"), summary.get(861L));
        // A batch without entries gives a count of 0 and an empty name list.
        assertEquals(Map.of("transfernumber", 0, "transferperson", ""), summary.get(862L));
        assertFalse(summary.containsKey(869L));
    }

    @Test
    void permissionsComeFromTheUsersRows() {
        row("perm_userperm", "user", 1L, "app", "hdm", "entity", "hdm_transferbasebill", "permitem", 501L);
        assertTrue(PermissionValidateUtil.checkPermission("hdm", "hdm_transferbasebill", "501"));
        // The grant is per app, so the same entity and item under another app is denied.
        assertFalse(PermissionValidateUtil.checkPermission("hpfs", "hdm_transferbasebill", "501"));

        PermissionRepository repository = PermissionRepository.getInstance();
        // A permission item number with no perm_permitem row counts as allowed.
        assertTrue(repository.checkOperatePermission("hdm_transferbasebill", "no_item"), "no permission item: allowed");
        row("perm_permitem", "id", 501L, "number", "hdm_confirm");
        row("perm_permitem", "id", 502L, "number", "hdm_retry");
        assertTrue(repository.checkOperatePermission("hdm_transferbasebill", "hdm_confirm"));
        // Item 502 exists but the user has no grant for it, so it is denied.
        assertFalse(repository.checkOperatePermission("hdm_transferbasebill", "hdm_retry"));

        row("hdm_transferbasebill", "id", 871L, "org", 101L);
        row("hdm_transferbasebill", "id", 872L, "org", 102L);
        // The rule limits user 1 to rows whose org.id is 101.
        row("hrcs_userdatarule", "user", 1L, "app", "hdm", "entitynumber", "hdm_transferbasebill", "permitem", "501",
            "field", "org.id", "value", "101");
        // Each id selected by the filter maps to whether it matches the rule: 871 in org 101 does,
        // and 872 in 102 does not.
        assertEquals(Map.of(871L, true, 872L, false), repository.checkDataRule("hdm", "hdm_transferbasebill", "501",
            new QFilter("id", "in", List.of(871L, 872L)).toArray()));

        FormView view = new FormView();
        // Without a view, the app id defaults to "hdm". Otherwise it comes from the view's show
        // parameter.
        assertEquals("hdm", PermissionValidateUtil.getPermissionAppId(null));
        view.getFormShowParameter().setAppId("hsas");
        assertEquals("hsas", PermissionValidateUtil.getPermissionAppId(view));
        RequestContext.get().setTraceId("trace-1");
        // The stored app id is tied to the current trace id, so after the trace changes the
        // default "hdm" is returned again.
        PermissionValidateUtil.setAppId("hpfs");
        assertEquals("hpfs", PermissionValidateUtil.getAppId());
        RequestContext.get().setTraceId("trace-2");
        assertEquals("hdm", PermissionValidateUtil.getAppId());
    }

    @Test
    void retryRunsOnTheSelectedRows() {
        FormView view = new FormView();
        // No config row exists yet, so the retry button is hidden.
        RetryUtil.setRetryButtonVisible(view, "hdm_transfer_newchgaction");
        assertEquals(false, view.getVisible("donothing_retry"));
        config("hdm_transfer_newchgaction", "true");
        RetryUtil.setRetryButtonVisible(view, "hdm_transfer_newchgaction");
        // The same view keeps its first reading, while a new view reads the config again and shows
        // the button.
        assertEquals(false, view.getVisible("donothing_retry"), "read once per page");
        FormView other = new FormView();
        RetryUtil.setRetryButtonVisible(other, "hdm_transfer_newchgaction");
        assertEquals(true, other.getVisible("donothing_retry"));

        // With no selected rows, the check fails and puts a tip on the view.
        assertFalse(RetryUtil.checkSelectRows(view));
        assertEquals(List.of("请选择要执行的数据。"), view.getTips());
        view.setEntryEntity("entryentity", entries("entryentity", obj("entryentity", "id", 881L),
            obj("entryentity", "id", 882L), obj("entryentity", "id", 883L)));
        ((EntryGrid) view.getControl("entryentity")).setSelectRows(0, 2);
        assertTrue(RetryUtil.checkSelectRows(view));
        RetryUtil.retry(view, "hdm", "hdm_transferbatchentry");
        Map<String, Object> op = journal("operation").get(0);
        assertEquals("donothing_retry", op.get("operationKey"));
        assertEquals(List.of(881L, 883L), op.get("ids"));
        assertEquals("hdm", ((Map<?, ?>) op.get("option")).get("currbizappid"));
        // After the retry, the view gets a refresh operation.
        assertEquals("refresh", view.getOperations().get(0).get("operationKey"));
    }

    @Test
    void smallHelpers() {
        // An empty postype is filled from beforepostype and an empty posstatus from
        // beforeposstatus. A postype that is already set is kept.
        DynamicObject empty = obj("hdm_transferbasebill", "postype", null, "beforepostype", 1020L,
            "posstatus", null, "beforeposstatus", 1030L);
        DynamicObject kept = obj("hdm_transferbasebill", "postype", 1010L, "beforepostype", 1020L);
        PostypeUtil.setPostype(new DynamicObject[] {empty, kept});
        assertEquals(1020L, empty.getLong("postype.id"));
        assertEquals(1030L, empty.getLong("posstatus.id"));
        assertEquals(1010L, kept.getLong("postype.id"));
        assertNull(kept.get("posstatus"));

        row("hdm_transferbatchentry", "id", 891L, "mid", 861L, "transferstatus", "4");
        row("hdm_transferbatchentry", "id", 892L, "mid", 862L, "transferstatus", "4");
        // Only entries whose mid is 861 are returned, so 892 in batch 862 is excluded.
        DynamicObject[] entries = BatchTransferBillRepository.getInstance().queryEntryEntities(861L);
        assertEquals(1, entries.length);
        entries[0].set("transferstatus", "2");
        BatchTransferBillRepository.getInstance().update(entries[0]);
        assertEquals("2", load("hdm_transferbatchentry", 891L).getString("transferstatus"));

        ValidateContext context = new ValidateContext();
        // The message goes into the ValidateContext given to the wrapper, keyed by field name.
        new EntryImportWrapper(new JSONObject(), context).setCompleteValidResult("ajob", "职位不存在");
        assertEquals(Map.of("ajob", "职位不存在"), context.getValidateResult());
    }
}
