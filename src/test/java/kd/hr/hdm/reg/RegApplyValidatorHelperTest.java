/*
 * Drives the reg validator helper directly. One test validates a batch of bills against a
 * duplicate stored bill, a quit employee, a date mismatch and an in-process transfer bill. The
 * other checks the status rules for submit and withdraw, and the workflow withdraw flag. Results
 * come back per bill id as lists of messages keyed by level.
 */
package kd.hr.hdm.reg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.reg.validator.RegApplyValidatorHelper;
import kd.hr.hdm.common.parttime.enums.ValidateRangeEnum;
import kd.hr.hdm.common.parttime.model.ValidateContentDTO;

/** Checks of reg bills before they are applied, submitted or withdrawn. */
class RegApplyValidatorHelperTest extends RegTestBase {

    /**
     * Returns the titles at one level for one bill. That level's key must be present; an empty
     * list is fine, as bill 23's "error" shows.
     */
    private static List<String> titles(Map<String, List<ValidateContentDTO>> levels, String level) {
        return levels.get(level).stream().map(ValidateContentDTO::getTitle).collect(Collectors.toList());
    }

    @Test
    void regApplyValidateStopsEachBillAtItsFirstError() {
        for (long emp : new long[]{71, 72, 73, 74}) {
            // Employee 72 has quit and all others are working.
            employee(emp, emp == 72 ? QUIT : WORKING);
        }
        // Bill 20 is only stored, not validated. It is the existing bill that bill 19 for the same
        // employee collides with.
        bill(20, 71, "1030", true, "billstatus", "A");
        List<DynamicObject> bills = List.of(bill(19, 71, "1030", true, "billstatus", "A"), bill(21, 72, "1030", true),
            bill(22, 73, "1030", true, "preactualdate", date("2024-03-01")),
            bill(23, 74, "1030", true, "preactualdate", date("2024-03-15")));
        // Dep-emp 374 belongs to employee 74, following the employee id + 300 pattern seen
        // elsewhere. That makes this in-process bill a warning for bill 23 only.
        row("hpfs_inprocessbill", "depemp", 374L, "billid", 901L, "billno", "TR-901", "level", "warning");

        Map<Long, Map<String, List<ValidateContentDTO>>> result =
            RegApplyValidatorHelper.regApplyValidate(bills, "operate_event", true, false, false);

        // Bill 22 has no messages at all and is left out of the map. It differs from bill 23 only
        // in preactualdate.
        assertEquals(List.of(19L, 21L, 23L), result.keySet().stream().sorted().collect(Collectors.toList()));
        assertEquals(List.of("REG-19：该员工已存在暂存的转正单REG-20，请勿重复办理。"), titles(result.get(19L), "error"));
        assertEquals(List.of("REG-21：该员工已离职，不能办理转正。"), titles(result.get(21L), "error"));
        // Bill 23 keeps an empty error list, yet both its warnings are reported. Warnings
        // therefore do not stop a bill.
        assertEquals(List.of(), titles(result.get(23L), "error"));
        assertEquals(List.of("REG-23：转正生效日期与预计转正日期不一致。", "REG-23：该员工存在进行中的人事变动单据TR-901，不能办理转正。"),
            titles(result.get(23L), "warning"));
    }

    @Test
    void submitWithdrawAndWorkflowChecks() {
        DynamicObject temp = obj("hdm_regbasebill", "billstatus", "A");
        DynamicObject waiting = obj("hdm_regbasebill", "billstatus", "G");
        DynamicObject approving = obj("hdm_regbasebill", "billstatus", "D");
        // A list passes only when every bill in it passes. Statuses A and G pass together, but
        // adding a D bill makes the whole check an error.
        assertEquals(ValidateRangeEnum.VALIDATE_PASS,
            RegApplyValidatorHelper.validateRegApplyBillStatus(List.of(temp, waiting)).getValidatorContext().getRange());
        assertEquals(ValidateRangeEnum.VALIDATE_ERROR,
            RegApplyValidatorHelper.validateRegApplyBillStatus(List.of(temp, approving)).getValidatorContext().getRange());
        // Withdrawing is allowed for status D and refused for status A, with the title below.
        assertEquals(ValidateRangeEnum.VALIDATE_PASS, RegApplyValidatorHelper.validateUnsubmit(approving).getValidatorContext().getRange());
        assertEquals("只能撤销单据状态为“已提交”“审批中”的单据，当前单据为“暂存”，不能撤销。",
            RegApplyValidatorHelper.validateUnsubmit(temp).getValidatorContext().getValidateResult().get("title"));

        // The workflow instance for business key "19" stores false, so the helper returns false.
        // Key "20" has no instance and yields true.
        row("wf_processinstance", "businesskey", "19", "procinstid", 9019L, "number", "hdm_reg_wf", "version", "1",
            "withdrawprocinauditing", false);
        assertFalse(RegApplyValidatorHelper.getWithDrawProcinAuditing("19"));
        assertTrue(RegApplyValidatorHelper.getWithDrawProcinAuditing("20"));
    }
}
