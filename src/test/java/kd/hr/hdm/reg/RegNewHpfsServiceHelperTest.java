/*
 * Feeds prepared trial-period changes to the helper that saves person data and writes change
 * records. The test checks that a bill already marked done for the person step is skipped. The
 * other bill's version is saved, its status extended, and one change record sent with before and
 * after version ids.
 */
package kd.hr.hdm.reg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.reg.RegNewHpfsServiceHelper;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.hpfs.business.mservice.helper.ChgRecordHelper;

/** Saving prepared trial-period changes (regNewHpfsChg runs in RegEffectServiceTest through updateReg). */
class RegNewHpfsServiceHelperTest extends RegTestBase {

    /** A change of the bill that puts a new version of the employee's trial period in place. */
    private static PerChgBizInfoNew change(DynamicObject bill, long emp) {
        // The new version id is emp + 900 and replaces the current version emp + 500. For employee
        // 52, 552 becomes 952, which the record's vidBefore and vidAfter show.
        PerChgBizInfoNew info = new PerChgBizInfoNew();
        info.setBillId(bill.getLong("id"));
        info.setDy(bill);
        info.setChgActionId(REG);
        info.setEffectivedate(date("2024-03-01"));
        DynamicObject version = obj("hrpi_trialperiod", "id", emp + 900, "boid", emp + 500, "employee", emp,
            "iscurrentversion", "1", "regstatus", "1040");
        ChgRecordHelper.updIdsRecord("hrpi_trialperiod", load("hrpi_trialperiod", emp + 500), version, info, "3");
        // The version is also placed under "data" as hisDyns.
        info.getPersonParams().put("data", List.of(Map.of("hisDyns", entries("hrpi_trialperiod", version))));
        return info;
    }

    @Test
    void savePersonsAndRecordHpfsChgSkipsABillWhosePersonStepSucceeded() {
        employee(51, WORKING);
        employee(52, WORKING);
        // Bill 17's status already holds "30:1", so its step is skipped. Bill 18 has only "10:1".
        List<PerChgBizInfoNew> changes = List.of(change(bill(17, 51, "1040", true, "perchgstatus", "10:1,30:1"), 51),
            change(bill(18, 52, "1040", true, "perchgstatus", "10:1"), 52));

        RegNewHpfsServiceHelper.savePersonsAndRecordHpfsChg(changes, new String[]{"hrpi_trialperiod"});

        // Only 952 is saved; employee 51's 951 never is.
        assertEquals(List.of(952L), Arrays.stream(all("hrpi_trialperiod")).filter(t -> t.getLong("id") > 900)
            .map(t -> t.getLong("id")).collect(Collectors.toList()));
        // The save step appends "30:1" to bill 18's existing status.
        assertEquals("10:1,30:1", load("hdm_regbasebill", 18L).getString("perchgstatus"));
        assertEquals(1, journal("perchg.sendMsg").size());
        JSONObject record = JSON.parseObject((String) journal("perchg.sendMsg").get(0).get("message"));
        // The one change record is bill 18's, with dep-emp 352 (employee 52 + 300).
        assertEquals("REG-18", record.getString("billNo"));
        assertEquals(352L, record.getLongValue("depEmpId"));
        JSONObject row = record.getJSONArray("dataRow").getJSONObject(0).getJSONArray("hrpi_trialperiod").getJSONObject(0);
        assertEquals(552L, row.getLongValue("vidBefore"));
        assertEquals(952L, row.getLongValue("vidAfter"));
    }
}
