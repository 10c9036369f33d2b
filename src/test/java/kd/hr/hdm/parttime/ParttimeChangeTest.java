/*
 * Runs part-time appointment and part-time end bills through their person-change template
 * handlers. It then runs the consumer that feeds each change result back onto its bill. The
 * fixture helpers build three things: a person file, an appointment bill tied to one shared job
 * and position, and an end bill whose file already holds a post of a chosen position type. Each
 * test checks bill statuses, the posts written or closed, and the notices recorded under
 * "hrmc.publishAction". Notices are checked in the order they were published.
 */
package kd.hr.hdm.parttime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;
import kd.hr.hdm.StoreTestBase;
import kd.hr.hdm.business.domain.parttime.ParttimeEndHPFSTemplateHandler;
import kd.hr.hdm.business.domain.parttime.ParttimeHPFSTemplateHandler;
import kd.hr.hdm.business.mq.consumer.PartPersonChangeCallBack;
import kd.sdk.hr.hpfs.utils.ChgRecordMsgUtils;

/**
 * Part-time appointment and end through the person-change template, and the change-result consumer.
 */
class ParttimeChangeTest extends StoreTestBase {

    private static final String APPLY = "hdm_parttimeapplybill";

    private static final String END = "hdm_parttimeendbill";

    /** A person's file (its id) on the dep-emp id + 100. */
    private static DynamicObject file(long id, String name) {
        // Every id hangs off the file id. For example, file(21, ...) gives person 1021, employee
        // 2021, cmpemp 3021 and dep-emp 121.
        DynamicObject person = row("hrpi_person", "id", id + 1000, "name", name);
        return row("hspm_ermanfile", "id", id, "person", person, "employee", id + 2000, "cmpemp", id + 3000,
                "depemp", id + 100, "name", name);
    }

    private static DynamicObject applyBill(long id, DynamicObject file, String posType) {
        // Every appointment bill points at action 101310, job 61 and position 91 with the same
        // ids. The published actionId values of 101310 in the first test come from here.
        DynamicObject action = row("hpfs_chgaction", "id", 101310L, "isnewchgaction", true, "chgcategory", 7L);
        row("hbjm_jobhr", "id", 61L, "boid", 61L, "bsed", date("2000-01-01"));
        row("hbpm_positionhr", "id", 91L, "boid", 91L, "job", 61L, "bsed", date("2000-01-01"));
        // Bills start with parttimestatus "0". The tests expect "1" after a successful change and
        // "0" after a failed one. posType is the apositiontype the new post must carry.
        return row(APPLY, "id", id, "billno", "PT" + id, "partperson", file, "effectdate", date("2024-01-01"),
                "aadminorg", 71L, "apositiontype", posType, "bjob", load("hbjm_jobhr", 61L),
                "aposition", load("hbpm_positionhr", 91L), "affaction", action, "primarycmpemp", 41L,
                "primarydepemp", 51L, "primaryemployee", 31L, "billstatus", "C", "parttimestatus", "0");
    }

    /** A part-time file whose post (hrpi_empposorgrel) is of the given type at the given position. */
    private static DynamicObject endBill(long id, String posType, long positionId) {
        // The ids derive from the bill id. For example, endBill(1, ...) gives file 101, dep-emp
        // 201 and post 301. The test reloads that post as id + 300.
        DynamicObject file = file(id + 100, "兼职" + id);
        row("hrpi_depemp", "id", id + 200, "boid", id + 200, "ermanfile", id + 100, "postype", 1020L);
        row("hrpi_empposorgrel", "id", id + 300, "boid", id + 300, "ermanfile", id + 100, "depemp", id + 200,
                "apositiontype", posType, "position", positionId);
        // Action 101320 is the actionId that each end notice reports.
        DynamicObject action = row("hpfs_chgaction", "id", 101320L, "isnewchgaction", true, "chgcategory", 7L);
        return row(END, "id", id, "billno", "PE" + id, "partfile", file, "effectdate", date("2024-06-01"),
                "enddate", date("2024-05-31"), "bdepemp", load("hrpi_depemp", id + 200), "affaction", action);
    }

    /**
     * Collects the given key from every recorded notice, in publish order. A notice without the
     * key contributes null.
     */
    private static List<Object> published(String key) {
        return journal("hrmc.publishAction").stream().map(m -> m.get(key)).collect(Collectors.toList());
    }

    @Test
    void appointmentTakesEffectForEachBill() {
        // Bill 1 carries position type "2" and bill 2 carries type "1". The loop below checks that
        // each new post kept its bill's type.
        DynamicObject job = applyBill(1L, file(21L, "张三"), "2");
        DynamicObject pos = applyBill(2L, file(22L, "李四"), "1");

        ParttimeHPFSTemplateHandler.getInstance().saveHPFSEffectMessage(new DynamicObject[]{job, pos});

        // Each pair is {bill id, expected apositiontype of the one post created for that bill}.
        for (String[] expected : new String[][]{{"1", "2"}, {"2", "1"}}) {
            DynamicObject bill = load(APPLY, Long.valueOf(expected[0]));
            assertEquals("1", bill.getString("parttimestatus"));
            assertEquals("3", bill.getString("synresult"));
            // containsAll is used, so the status may hold further entries besides these two.
            assertTrue(ChgRecordMsgUtils.getStatus(bill).containsAll(List.of("30:1", "155:1")));
            // The post is looked up through the dep-emp id that the handler wrote into the bill's
            // adepemp. Exactly one non-primary post must exist, and it must link back to the
            // bill's partfile.
            DynamicObject[] rels = Store.query("hrpi_empposorgrel", new QFilter("depemp", "=", bill.getLong("adepemp")));
            assertEquals(1, rels.length);
            assertEquals("0", rels[0].getString("isprimary"));
            assertEquals(expected[1], rels[0].getString("apositiontype"));
            assertEquals(bill.getLong("partfile"), rels[0].getLong("ermanfile.id"));
        }
        // There is one notice per bill, in the order the bills were passed to the handler. Each
        // title is the person's name followed by fixed text.
        assertEquals(List.of("MP20220510000693", "MP20220510000693"), published("msgPubNo"));
        assertEquals(List.of(101310L, 101310L), published("actionId"));
        assertEquals(List.of("张三兼职操作", "李四兼职操作"), published("msgTitle"));
    }

    @Test
    void failedPersonSaveIsRecordedAndRolledBack() {
        // This switch makes the batch person save fail. The test then expects a full undo:
        // synresult "2", ":0" statuses, no posts or dep-emps, only the one file stored by the
        // fixture, and no notice.
        config("test_fail_hdm_hpfs_savebatch", "true");
        DynamicObject bill = applyBill(1L, file(21L, "张三"), "1");

        ParttimeHPFSTemplateHandler.getInstance().saveHPFSEffectMessage(new DynamicObject[]{bill});

        DynamicObject stored = load(APPLY, 1L);
        assertEquals("2", stored.getString("synresult"));
        assertEquals("0", stored.getString("parttimestatus"));
        assertTrue(ChgRecordMsgUtils.getStatus(stored).containsAll(List.of("30:0", "155:0")));
        assertEquals(0, all("hrpi_empposorgrel").length);
        assertEquals(0, all("hrpi_depemp").length);
        assertEquals(1, all("hspm_ermanfile").length);
        assertTrue(journal("hrmc.publishAction").isEmpty());
    }

    @Test
    void partTimeEndsAndDisablesDarkPositionOfJobPosts() {
        // Bill 1 ends a post of type "2" and bill 2 ends a post of type "1". Only bill 1 is
        // expected to get the extra disable notice.
        DynamicObject jobPost = endBill(1L, "2", 91L);
        DynamicObject posPost = endBill(2L, "1", 92L);

        ParttimeEndHPFSTemplateHandler.getInstance().saveHPFSEffectMessage(new DynamicObject[]{jobPost, posPost});

        for (long id : new long[]{1L, 2L}) {
            assertTrue(load(END, id).getBoolean("isend"));
            // lastworkdate takes the bill's enddate (2024-05-31), not its effectdate (2024-06-01).
            assertEquals(date("2024-05-31"), load("hrpi_empposorgrel", id + 300).getDate("lastworkdate"));
        }
        // 职务岗位的终止另发禁用暗岗消息，岗位的不发
        assertEquals(List.of("MP20220510000694", "MP20220810000797", "MP20220510000694"), published("msgPubNo"));
        // The disable notice (action 101330) for bill 1 comes right after bill 1's own end notice
        // and before bill 2's end notice.
        assertEquals(List.of(101320L, 101330L, 101320L), published("actionId"));
        // The disable notice's msgNumber starts with the bill id and an underscore.
        assertTrue(((String) published("msgNumber").get(1)).startsWith("1_"));
    }

    @Test
    void consumerWalksSuccessAndFailureOfApplyAndEnd() {
        // Both apply bills use type "2". Both end bills end a post of type "0".
        applyBill(1L, file(21L, "张三"), "2");
        applyBill(2L, file(22L, "李四"), "2");
        endBill(3L, "0", 93L);
        endBill(4L, "0", 94L);
        PartPersonChangeCallBack consumer = new PartPersonChangeCallBack();
        List<String> acked = new ArrayList<>();

        // A success message carries the new dep-emp 500 and file 600. The consumer writes these
        // onto bill 1 as adepemp and partfile.
        consumer.onMessage("[{\"success\":true,\"billId\":1,\"billSource\":\"" + APPLY
                + "\",\"newDepEmpId\":500,\"newErfileId\":600,\"msgSynActionId\":101310}]", "m1", false, acked::add);
        consumer.onMessage("[{\"success\":false,\"billId\":2,\"billSource\":\"" + APPLY + "\"}]", "m2", false, acked::add);
        consumer.onMessage("[{\"success\":true,\"billId\":3,\"billSource\":\"" + END
                + "\",\"msgSynActionId\":101320}]", "m3", false, acked::add);
        consumer.onMessage("[{\"success\":false,\"billId\":4,\"billSource\":\"" + END + "\"}]", "m4", false, acked::add);

        // Every message is acknowledged in arrival order, failures included.
        assertEquals(List.of("m1", "m2", "m3", "m4"), acked);

        DynamicObject applied = load(APPLY, 1L);
        assertEquals("1", applied.getString("parttimestatus"));
        assertEquals("3", applied.getString("synresult"));
        assertEquals(500L, applied.getLong("adepemp"));
        assertEquals(600L, applied.getLong("partfile"));
        DynamicObject failed = load(APPLY, 2L);
        assertEquals("2", failed.getString("synresult"));
        assertEquals("0", failed.getString("parttimestatus"));
        assertTrue(load(END, 3L).getBoolean("isend"));
        assertFalse(load(END, 4L).getBoolean("isend"));
        // A failed end records exactly one status entry and leaves isend false.
        assertEquals(List.of("155:0"), ChgRecordMsgUtils.getStatus(load(END, 4L)));
        // 成功兼职 -> 汇总；失败兼职 -> 禁用其暗岗；成功终止 -> 汇总 + 禁用档案岗位的暗岗
        assertEquals(List.of("MP20220510000693", "MP20220810000797", "MP20220510000694", "MP20220810000797"),
                published("msgPubNo"));
        // Index 1 is the disable for failed apply bill 2, prefixed "2_". Index 3 is the disable
        // for successful end bill 3, prefixed "3_", so a type "0" post also gets one. Failed end
        // bill 4 publishes nothing.
        List<Map<String, Object>> disables = journal("hrmc.publishAction");
        assertTrue(((String) disables.get(1).get("msgNumber")).startsWith("2_"));
        assertTrue(((String) disables.get(3).get("msgNumber")).startsWith("3_"));
    }
}
