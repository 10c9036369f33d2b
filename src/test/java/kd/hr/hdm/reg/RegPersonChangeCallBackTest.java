/*
 * Sends person-change result messages for reg bills to their callback. The tests then check each
 * bill's sync and change status, the notice sent only for a successful regularisation action, and
 * the acknowledgement of every message. A config switch is shown to make one successful result
 * leave its bill unsynced.
 */
package kd.hr.hdm.reg;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.reg.mq.PersonChangeCallBack;

/** The person-change result message of reg bills. */
class RegPersonChangeCallBackTest extends RegTestBase {

    /**
     * Collects acknowledged message ids in order. JUnit creates a new test instance per method, so
     * the list starts empty in each test.
     */
    private final List<String> acked = new ArrayList<>();

    /**
     * Each call sends a one-element array with fixed record id 9001 and the REG action, using "m"
     * + billId as the message id.
     */
    private void onMessage(long billId, boolean success) {
        new PersonChangeCallBack().onMessage("[{\"success\":" + success + ",\"billId\":" + billId
            + ",\"recordId\":9001,\"msgSynActionId\":" + REG + "}]", "m" + billId, false, acked::add);
    }

    @Test
    void successOfTheRegularisationActionSyncsTheBillAndPublishesTheNotice() {
        employee(41, WORKING);
        bill(13, 41, "1040", true, "syncstatus", "-1");

        onMessage(13L, true);

        DynamicObject bill = load("hdm_regbasebill", 13L);
        assertEquals("1", bill.getString("syncstatus"));
        // After a successful result, the status becomes exactly this one entry.
        assertEquals("155:1", bill.getString("perchgstatus"));
        Map<String, Object> notice = journal("hrmc.publishAction").get(0);
        // msgNumber is the bill id, and the title is the employee's name followed by fixed text.
        assertEquals("13", notice.get("msgNumber"));
        assertEquals("MP20220407000106", notice.get("msgPubNo"));
        assertEquals("N41转正", notice.get("msgTitle"));
        assertEquals(REG, notice.get("actionId"));
        // params is Base64 of UTF-8 JSON. It carries the action and category ids together with the
        // recordId 9001 from the message.
        JSONObject content = JSON.parseObject(new String(Base64.getDecoder().decode((String) notice.get("params")), UTF_8));
        assertEquals(Map.of("affactionId", 101410, "chgcategoryId", 1010, "recordId", 9001), content);
    }

    @Test
    void failureOtherActionsAndTheTestSwitch() {
        employee(42, WORKING);
        bill(14, 42, "1040", true, "syncstatus", "-1");
        // Bill 15 is an old-action bill with action 101420, while the message still reports REG.
        bill(15, 42, "1040", false, "syncstatus", "-1", "affaction", obj("hpfs_chgaction", "id", 101420L, "name", "延期"));
        bill(16, 42, "1040", true, "syncstatus", "-1");

        onMessage(14L, false);
        onMessage(15L, true);
        // The switch is set after bills 14 and 15, so only bill 16's message sees it. Bill 16
        // keeps "-1".
        config("test_fail_hdm_hpfs_regsavebatchfalse", "true");
        onMessage(16L, true);

        assertEquals("0", load("hdm_regbasebill", 14L).getString("syncstatus"));
        assertEquals("155:0", load("hdm_regbasebill", 14L).getString("perchgstatus"));
        assertEquals("1", load("hdm_regbasebill", 15L).getString("syncstatus"));
        // Bill 15 is synced but gets no change status.
        assertNull(load("hdm_regbasebill", 15L).get("perchgstatus"));
        assertEquals("-1", load("hdm_regbasebill", 16L).getString("syncstatus"));
        // No notice is sent, including for bill 15's success.
        assertEquals(0, journal("hrmc.publishAction").size());
        // All three messages are acknowledged, whether they succeeded or failed.
        assertEquals(List.of("m14", "m15", "m16"), acked);
    }
}
