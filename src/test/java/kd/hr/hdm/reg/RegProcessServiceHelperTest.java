/*
 * Checks RegProcessServiceHelper against the in-memory store from RegTestBase. It covers batch
 * regularisation updates of hdm_regprocess rows, the ask and exam status setters, and reading the
 * reg status from hrpi_trialperiod. Two private helpers read the store back after each call: one
 * gives process rows keyed by employee, the other gives trace rows as "employee:type:operator"
 * strings. Assertions can then compare whole snapshots.
 */
package kd.hr.hdm.reg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.hr.hdm.business.reg.RegProcessServiceHelper;

/** Upkeep of the hdm_regprocess rows. */
class RegProcessServiceHelperTest extends RegTestBase {

    private static Map<Long, DynamicObject> processes() {
        // Collectors.toMap throws on a duplicate key, so each read also proves there is at most
        // one process row per employee.
        return Arrays.stream(all("hdm_regprocess")).collect(Collectors.toMap(p -> p.getLong("bemployee"), p -> p));
    }

    private static List<String> traces() {
        // Trace rows are read in store order, so the list assertion also checks the order in which
        // the helper wrote them.
        return Arrays.stream(all("hdm_regtrace"))
            .map(t -> t.getLong("bemployee") + ":" + t.getString("tracetype") + ":" + t.getLong("operator")).collect(Collectors.toList());
    }

    @Test
    void updateWhenRegBatchSetsResultOverdueAndTraceByStatus() {
        // User 7 becomes the operator, the last part of every trace string below.
        RequestContext.get().setCurrUserId(7L);
        row("hdm_regprocess", "bemployee", 61L, "person", 161L, "regstatus", "1010");
        // Employee 61 already has a row and 62 has none, so 62 gets a new row carrying person 162
        // and status 1040. The true flag gives 61 a trialperiodrst of 1010 and isdirectreg true.
        // Only 61 is in the overdue map, so 62's isoverdue stays unset (null) rather than false.
        RegProcessServiceHelper.updateWhenRegBatch(List.of(61L, 62L), List.of(161L, 162L), true, "1040", Map.of(61L, true));
        Map<Long, DynamicObject> rows = processes();
        assertEquals(2, rows.size());
        assertEquals("1040", rows.get(62L).getString("regstatus"));
        assertEquals(162L, rows.get(62L).getLong("person"));
        assertEquals(1010L, rows.get(61L).getLong("trialperiodrst"));
        assertTrue(rows.get(61L).getBoolean("isdirectreg"));
        assertTrue(rows.get(61L).getBoolean("isoverdue"));
        assertNull(rows.get(62L).get("isoverdue"));

        // A false flag switches trialperiodrst to 1020. An overdue entry of false leaves the
        // earlier true flag in place.
        RegProcessServiceHelper.updateWhenRegBatch(List.of(61L), List.of(161L), false, "1050", Map.of(61L, false));
        assertEquals(1020L, processes().get(61L).getLong("trialperiodrst"));
        assertTrue(processes().get(61L).getBoolean("isoverdue"));
        // A null overdue map is accepted: the status still changes and trialperiodrst keeps its
        // last value.
        RegProcessServiceHelper.updateWhenRegBatch(List.of(61L), List.of(161L), false, "1030", null);
        assertEquals("1030", processes().get(61L).getString("regstatus"));
        assertEquals(1020L, processes().get(61L).getLong("trialperiodrst"));
        // The first call wrote a 1070 trace for each of its two employees. The two later calls
        // together wrote a single 2010 trace, all with operator 7.
        assertEquals(List.of("61:1070:7", "62:1070:7", "61:2010:7"), traces());
    }

    @Test
    void askAndExamSaveOnlyAChangedStatusAndRegStatusComesFromTheTrialPeriod() {
        // The first call creates the missing row with regstatus 1010 and returns true. Repeating
        // the same value returns false because nothing changed.
        assertTrue(RegProcessServiceHelper.updateWhenAsk(63L, 163L, "2"));
        assertEquals("1010", processes().get(63L).getString("regstatus"));
        assertFalse(RegProcessServiceHelper.updateWhenAsk(63L, 163L, "2"));
        assertTrue(RegProcessServiceHelper.updateWhenExam(63L, 163L, "a"));
        // "A" after "a" counts as unchanged, so the comparison ignores case and the stored value
        // stays "a".
        assertFalse(RegProcessServiceHelper.updateWhenExam(63L, 163L, "A"));
        DynamicObject row = processes().get(63L);
        assertEquals("2", row.getString("askstatus"));
        assertEquals("a", row.getString("examstatus"));

        row("hrpi_trialperiod", "id", 565L, "employee", 65L, "regstatus", "1040");
        // A blank status on the trial-period row falls back to 1010, as the next assertion shows.
        row("hrpi_trialperiod", "id", 566L, "employee", 66L, "regstatus", "");
        assertEquals("1040", RegProcessServiceHelper.getRegStatusByEmployee(65L));
        assertEquals("1010", RegProcessServiceHelper.getRegStatusByEmployee(66L));
        // An employee with no trial-period row raises KDBizException instead of returning a
        // default.
        assertThrows(KDBizException.class, () -> RegProcessServiceHelper.getRegStatusByEmployee(67L));
    }
}
