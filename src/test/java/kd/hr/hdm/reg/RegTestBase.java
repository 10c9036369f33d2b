/*
 * Builds regularisation fixtures from a single employee id using the fixed offsets in the class
 * comment. employee() writes the employee, file and current trial-period rows, and bill() saves a
 * hdm_regbasebill linked to them. bill() loads the file row emp+200, so employee() must run first
 * for the same id.
 */
package kd.hr.hdm.reg;

import org.apache.commons.lang3.ArrayUtils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.StoreTestBase;

/**
 * Regularisation data: employee e has person e+100, file e+200, dep-emp e+300, cmp-emp e+400 and current trial-period
 * rows e+500 / e+600.
 */
abstract class RegTestBase extends StoreTestBase {

    static final long REG = 101410L;

    static final long WORKING = 1010L;

    static final long QUIT = 1030L;

    static void employee(long emp, long labourClass) {
        // The labour-status object carries the given class both as its id and as labrelstatuscls,
        // so either lookup yields the same value.
        row("hrpi_employee", "id", emp, "laborrelstatus", obj("hbss_laborrelstatus", "id", labourClass, "labrelstatuscls", labourClass));
        row("hspm_ermanfile", "id", emp + 200, "number", "E" + emp, "name", "N" + emp, "person", ref(emp + 100),
            "employee", ref(emp), "cmpemp", ref(emp + 400), "depemp", ref(emp + 300), "enddate", date("2024-02-29"));
        row("hrpi_trialperiod", "id", emp + 500, "boid", emp + 500, "employee", emp, "iscurrentversion", "1", "datastatus", "1",
            "regstatus", "1010");
        row("hrpi_trialperiodrst", "id", emp + 600, "boid", emp + 600, "employee", emp, "iscurrentversion", "1", "datastatus", "1");
    }

    static DynamicObject ref(long id) {
        // A bare object holding only an id, used where the file points at person, employee,
        // cmp-emp and dep-emp records.
        return obj("ref", "id", id);
    }

    /** A saved reg bill of the employee under the regularisation action; more property/value pairs override the defaults. */
    static DynamicObject bill(long id, long emp, String regStatus, boolean newAction, Object... more) {
        // Each bill's change action has id REG, and the newAction argument sets whether it counts
        // as a new change action.
        DynamicObject action = obj("hpfs_chgaction", "id", REG, "name", "转正", "isnewchgaction", newAction, "chgcategory", 1010L);
        // ArrayUtils.addAll puts the extra pairs after the defaults, which is why they can
        // override them.
        return row("hdm_regbasebill", ArrayUtils.addAll(new Object[]{"id", id, "billno", "REG-" + id, "billstatus", "C",
            "regstatus", regStatus, "effectdate", date("2024-03-01"), "postponedate", date("2024-06-01"), "bemployee", emp,
            "person", emp + 100, "ermanfile", load("hspm_ermanfile", emp + 200), "affaction", action}, more));
    }
}
