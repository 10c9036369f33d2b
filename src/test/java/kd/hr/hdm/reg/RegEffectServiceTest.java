/*
 * Exercises the reg effect service's effect, delay and update paths against stored employees and
 * trial periods. The tests inspect the new trial-period and result versions, the change records,
 * the notices and the MQ requests each path leaves. Several paths finish on pools, so those tests
 * wait for the pools before asserting.
 */
package kd.hr.hdm.reg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.stub.Store;
import kd.hr.hbp.business.service.diff.HRPlugInProxyFactory;
import kd.hr.hdm.business.reg.domain.service.bill.IRegEffectService;
import kd.sdk.hr.hdm.perchg.IRegChgExtendService;

/** IRegEffectService (and the trial-period sync as updateReg runs it). */
class RegEffectServiceTest extends RegTestBase {

    /**
     * Original rows have boid equal to id, so any row where they differ is a version written
     * during the test.
     */
    private static List<DynamicObject> newVersions(String entity) {
        return Arrays.stream(all(entity)).filter(t -> t.getLong("boid") != t.getLong("id")).collect(Collectors.toList());
    }

    @Test
    void effectRegOfANewActionBillWithoutTrialPeriodFailsThatBillOnly() throws InterruptedException {
        employee(31, WORKING);
        employee(32, WORKING);
        // Removing result 632 leaves employee 32 without a current trial-period result. Bill 8
        // fails on that while bill 7 still goes through.
        Store.delete("hrpi_trialperiodrst", List.of(632L));
        IRegEffectService.getInstance().effectReg(List.of(bill(7, 31, "1040", true), bill(8, 32, "1040", true)));
        // effectReg hands work to pools, so results are only visible after they finish.
        awaitPools();

        assertEquals("1", load("hdm_regbasebill", 7L).getString("syncstatus"));
        DynamicObject failed = load("hdm_regbasebill", 8L);
        assertEquals("0", failed.getString("syncstatus"));
        assertTrue(failed.getString("perchgstatus").contains("30:0"));
        assertTrue(failed.getString("errmsg_tag").contains("未找到员工当前的试用期信息：hrpi_trialperiodrst"));
        // Only employee 31's trial period (boid 531) gets a new version. Its new result version
        // carries probationrst 1010.
        assertEquals(List.of(531L), newVersions("hrpi_trialperiod").stream().map(t -> t.getLong("boid")).collect(Collectors.toList()));
        assertEquals(1010L, newVersions("hrpi_trialperiodrst").get(0).getLong("probationrst"));
        // There is one change record and one notice, both for bill 7.
        assertEquals(1, journal("perchg.sendMsg").size());
        assertEquals(1, journal("hrmc.publishAction").size());
    }

    @Test
    void effectRegOfAnOldActionBillThatAPlugInRejectsFailsToTheCaller() {
        employee(37, WORKING);
        // The plug-in is registered under the interface name and throws on every call. The bill's
        // fourth argument false gives the old-action case.
        HRPlugInProxyFactory.register("kd.sdk.hr.hdm.perchg.IRegChgExtendService", (IRegChgExtendService) (bill, info) -> {
            throw new KDBizException("rejected");
        });
        // The exception reaches the caller, and nothing is put on MQ.
        assertThrows(KDBizException.class, () -> IRegEffectService.getInstance().effectReg(bill(19, 37, "1040", false)));
        assertTrue(journal("mq.publish").isEmpty());
    }

    @Test
    void delayRegWritesAPostponedVersionOrSendsTheDelayRequest() throws InterruptedException {
        employee(33, WORKING);
        employee(34, WORKING);
        // Bill 9 (new action) writes a postponed version directly. Bill 10 (old action) instead
        // sends a delay request over MQ.
        IRegEffectService.getInstance().delayReg(new DynamicObject[]{bill(9, 33, "1030", true), bill(10, 34, "1030", false)});

        List<DynamicObject> versions = newVersions("hrpi_trialperiod");
        assertEquals(1, versions.size());
        assertEquals(date("2024-06-01"), versions.get(0).getDate("postponedate"));
        // Delay writes no result version, and it leaves bill 9's syncstatus unset.
        assertEquals(0, newVersions("hrpi_trialperiodrst").size());
        JSONObject record = JSON.parseObject((String) journal("perchg.sendMsg").get(0).get("message"));
        assertEquals(101420L, record.getLongValue("actionId"));
        assertNull(load("hdm_regbasebill", 9L).get("syncstatus"));

        JSONObject billData = JSON.parseObject((String) journal("mq.publish").get(0).get("message")).getJSONObject("billdata");
        // Unlike the regularisation request in RegEffectTaskTest, the delay request names no
        // result callback queue.
        assertNull(billData.get("resultCallBackQueue"));
        JSONObject info = billData.getJSONArray("bizInfoList").getJSONObject(0);
        assertEquals(101420L, info.getLongValue("actionId"));
        // dataRow maps each entity to its ids: trial period 534 (employee 34 + 500) and bill 10
        // itself.
        assertEquals(Map.of("hrpi_trialperiod", List.of(534), "hdm_regbasebill", List.of(10)), info.getJSONObject("dataRow"));
    }

    @Test
    void updateRegSyncsTheTrialPeriodFromTheProcessRowAndExamScore() throws InterruptedException {
        employee(35, WORKING);
        // Only employee 35 has a process row and an exam score. Employee 36 shows the fallback.
        row("hdm_regprocess", "bemployee", 35L, "regstatus", "1040", "trialperiodrst", 1010L, "examstatus", "2", "askstatus", "1");
        row("hdm_regexamresult", "bemployee", 35L, "examscore", new BigDecimal("88"));
        employee(36, WORKING);
        IRegEffectService.getInstance().updateReg(List.of(bill(11, 35, "1040", true), bill(12, 36, "1040", true)));
        awaitPools();

        // toMap would throw on a duplicate employee, so each employee must have exactly one new
        // version.
        Map<Long, DynamicObject> versions = newVersions("hrpi_trialperiod").stream()
            .collect(Collectors.toMap(t -> t.getLong("employee"), t -> t));
        DynamicObject synced = versions.get(35L);
        assertEquals("1040", synced.getString("regstatus"));
        assertEquals(1010L, synced.getLong("trialperiodrst"));
        assertEquals(new BigDecimal("88"), synced.getBigDecimal("examscore"));
        assertEquals("2", synced.getString("examstatus"));
        // no process row: the current statuses are kept
        assertEquals("1010", versions.get(36L).getString("regstatus"));
        assertEquals(2, newVersions("hrpi_trialperiodrst").size());
        assertEquals(2, journal("perchg.sendMsg").size());
        JSONObject record = JSON.parseObject((String) journal("perchg.sendMsg").get(0).get("message"));
        // Each record uses action 101430, and its billNo begins with "E3" rather than the reg bill
        // number.
        assertEquals(101430L, record.getLongValue("actionId"));
        assertTrue(record.getString("billNo").startsWith("E3"));
    }
}
