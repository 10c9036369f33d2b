/*
 * Runs the scheduled regularisation task over due, not-yet-due, failed and old-action bills. The
 * tests then inspect bills, process rows, traces, trial-period versions and outgoing messages.
 * Each run waits for the pools so that asynchronous writes are visible.
 */
package kd.hr.hdm.reg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.stub.Store;
import kd.hr.hdm.business.schedule.RegEffectTask;

/** The scheduled regularisation effect. */
class RegEffectTaskTest extends RegTestBase {

    /**
     * Runs one pass with empty parameters, then blocks until pooled work is done.
     */
    private static void runTask() throws InterruptedException {
        new RegEffectTask().execute(RequestContext.get(), new HashMap<>());
        awaitPools();
    }

    @Test
    void dueBillsAreRegularisedRejectedOrRetried() throws InterruptedException {
        // Labour status 1020 of class 1020 is what the REG action assigns. An agreed bill
        // therefore ends with laborrelstatus 1020.
        row("hbss_laborrelstatus", "id", 1020L, "labrelstatuscls", 1020L);
        row("hpfs_chgaction", "id", REG, "name", "转正", "laborrelstatus", 1020L, "chgcategory", 1010L);
        for (long emp : new long[]{11, 12, 13, 14}) {
            employee(emp, emp == 12 ? QUIT : WORKING);
        }
        // Bill 1 is due. Bill 2's employee has quit. Bill 3 already holds 1040 but failed sync
        // ("0") and is retried. Bill 4's effect date in 2999 keeps it out of this run.
        bill(1, 11, "1030", true);
        bill(2, 12, "1030", true);
        bill(3, 13, "1040", true, "syncstatus", "0");
        bill(4, 14, "1030", true, "effectdate", date("2999-01-01"));

        runTask();

        DynamicObject agreed = load("hdm_regbasebill", 1L);
        assertEquals("1040", agreed.getString("regstatus"));
        assertEquals(1020L, agreed.getLong("laborrelstatus.id"));
        assertEquals("1", agreed.getString("syncstatus"));
        DynamicObject rejected = load("hdm_regbasebill", 2L);
        assertEquals("1050", rejected.getString("regstatus"));
        // The rejected bill takes a labour status of the QUIT class. It also gets term date
        // 2024-02-29 and term user 1.
        assertEquals(QUIT, rejected.getLong("laborrelstatus.labrelstatuscls"));
        assertEquals(date("2024-02-29"), rejected.getDate("termdate"));
        assertEquals(1L, rejected.getLong("termuser"));
        assertEquals("1", load("hdm_regbasebill", 3L).getString("syncstatus"));
        assertEquals("1030", load("hdm_regbasebill", 4L).getString("regstatus"));

        // Only employees 11 and 12 get process rows. The retried bill 3 and the not-due bill 4 add
        // none.
        Map<Long, String> processes = Arrays.stream(all("hdm_regprocess"))
            .collect(Collectors.toMap(p -> p.getLong("bemployee"), p -> p.getString("regstatus") + "/" + p.getLong("trialperiodrst")));
        assertEquals(Map.of(11L, "1040/1010", 12L, "1050/1020"), processes);
        List<String> traces = Arrays.stream(all("hdm_regtrace"))
            .map(t -> t.getLong("bemployee") + ":" + t.getString("tracetype")).collect(Collectors.toList());
        // Employee 11 gets one trace. The rejected employee 12 gets two, in this order.
        assertEquals(List.of("11:1070", "12:2010", "12:1080"), traces);

        // the registered and the retried bill: new current trial-period versions, a change record and a notice each
        List<DynamicObject> versions = Arrays.stream(all("hrpi_trialperiod"))
            .filter(t -> "1".equals(t.getString("iscurrentversion")) && t.getLong("boid") != t.getLong("id"))
            .collect(Collectors.toList());
        // New versions exist for employees 11 (boid 511) and 13 (boid 513). The rejected employee
        // 12 gets none.
        assertEquals(List.of(511L, 513L), versions.stream().map(t -> t.getLong("boid")).collect(Collectors.toList()));
        assertEquals("1040", versions.get(0).getString("regstatus"));
        assertEquals(1010L, versions.get(0).getLong("trialperiodrst"));
        assertEquals(2, journal("perchg.sendMsg").size());
        // Each notice's msgNumber is its bill id.
        assertEquals(List.of("1", "3"), journal("hrmc.publishAction").stream().map(m -> m.get("msgNumber"))
            .collect(Collectors.toList()));
    }

    @Test
    void oldActionBillsAreSentToThePersonChangeQueueAndBillsWithoutLabourStatusWait() throws InterruptedException {
        employee(21, WORKING);
        employee(22, WORKING);
        // Deleting employee 22 leaves bill 6 without a labour status, so it stays at 1030 for a
        // later run.
        Store.delete("hrpi_employee", List.of(22L));
        bill(5, 21, "1030", false);
        bill(6, 22, "1030", false);

        runTask();

        DynamicObject sent = load("hdm_regbasebill", 5L);
        assertEquals("1040", sent.getString("regstatus"));
        // An old-action bill is marked 1040 at once and set to syncstatus "-1" until the change
        // result arrives.
        assertEquals("-1", sent.getString("syncstatus"));
        assertEquals("1030", load("hdm_regbasebill", 6L).getString("regstatus"));
        List<Map<String, Object>> published = journal("mq.publish");
        assertEquals(1, published.size());
        assertEquals("hpfs_perchg_queue", published.get(0).get("queue"));
        JSONObject request = JSON.parseObject((String) published.get(0).get("message"));
        assertEquals(1020, request.getIntValue("operatetype"));
        JSONObject billData = request.getJSONObject("billdata");
        assertEquals("hdm_reg_perchg_result_queue", billData.getString("resultCallBackQueue"));
        JSONObject info = billData.getJSONArray("bizInfoList").getJSONObject(0);
        assertEquals(5L, info.getLongValue("billId"));
        assertEquals(REG, info.getLongValue("actionId"));
        // Dep-emp 321 and trial period 521 follow employee 21's ids (+300 and +500).
        assertEquals(321L, info.getLongValue("oldDepempId"));
        assertEquals(List.of(521), info.getJSONObject("dataRow").getJSONArray("hrpi_trialperiod"));
    }
}
