/*
 * Tests the headcount calls of TransferStaffService against the in-memory store from
 * StoreTestBase. Each test seeds rows, such as the staff-dimension setting, and then runs the
 * service. It then reads the request the service sent from the first "tcc.try" journal entry. The
 * bill helper builds transfer bills that differ only in id and in org. The lines helper flattens
 * the recorded StaffUseInParam list into "type org count dimension" strings, so a whole request
 * can be compared as one list.
 */
package kd.hr.hdm.transfer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.stub.Journal;
import kd.bos.stub.Store;
import kd.hr.hbp.business.service.diff.HRPlugInProxyFactory;
import kd.hr.hbp.common.model.org.staff.StaffQueryOutParamMap;
import kd.hr.hbp.common.model.org.staff.StaffResponse;
import kd.hr.hbp.common.model.org.staff.StaffUseInParam;
import kd.hr.hbp.common.model.org.staff.StaffUseParam;
import kd.hr.hdm.StoreTestBase;
import kd.hr.hdm.business.domain.transfer.service.external.TransferStaffService;
import kd.hr.hdm.common.transfer.util.TransferPageHelperUtil;
import kd.sdk.hr.hdm.business.transfer.IStaffTransferExtendService;

/**
 * Headcount of transfer bills.
 */
class TransferStaffTest extends StoreTestBase {

    /**
     * Uses the same bill entity number as TransferEffectTest.
     */
    private static final String BILL = TransferEffectTest.BILL;

    private static DynamicObject bill(long id, long inOrg) {
        // Every bill has out org 101, employee group 71 and the same date, so expected lines only
        // need to name the in org.
        return obj(BILL, "id", id, "borg", 101L, "arealityorg", inOrg, "aempgroup", 71L, "realitydate", date("2024-01-15"));
    }

    private static void dimension() {
        // Sets aempgroup as the bill field that feeds the staff dimension, which is why in lines
        // carry {aempgroup=71}.
        row("haos_staffdimension", "billentity", BILL, "mapfield", "aempgroup");
    }

    private static List<String> lines() {
        // Reads only the first tcc.try entry, so a test that calls the service twice must clear
        // the journal in between.
        StaffUseParam param = (StaffUseParam) journal("tcc.try").get(0).get("param");
        return param.getStaffUseInParamList().stream().map(TransferStaffTest::line).collect(Collectors.toList());
    }

    private static String line(StaffUseInParam p) {
        // For example, an in line for org 102 with count 1 and group 71 prints as "in 102 1
        // {aempgroup=71}".
        return p.getUseType() + " " + p.getOrgId() + " " + p.getCount() + " " + p.getDimension();
    }

    @Test
    void occupyStaffTriesTheNewAndOldSides() {
        dimension();
        // The stored copy of bill 851 has in org 103 and the submitted copy has 102, so the
        // service sees an old and a new version of one bill.
        Store.save(bill(851L, 103L));
        TransferStaffService.getInstance().occupyStaff(List.of(bill(851L, 102L)), true);
        // With the flag true, the new bill occupies one place (in 102, out 101), and the stored
        // bill's places are given back with count -1 on both sides; the out side carries no
        // dimension.
        assertEquals(List.of("in 102 1 {aempgroup=71}", "out 101 1 {}", "in 103 -1 {aempgroup=71}", "out 101 -1 {}"), lines());

        Journal.clear();
        // With false the stored version is not reversed, so only the new bill's two lines remain.
        TransferStaffService.getInstance().occupyStaff(List.of(bill(851L, 102L)), false);
        assertEquals(List.of("in 102 1 {aempgroup=71}", "out 101 1 {}"), lines());
    }

    @Test
    void staffErrorsAreTranslated() {
        dimension();
        // Org 102 already uses 3 of its 3 places, so occupying one more must fail as over-staffed.
        row("haos_staff", "adminorg", 102L, "staffnum", 3L, "usenum", 3L);
        KDBizException full = assertThrows(KDBizException.class,
            () -> TransferStaffService.getInstance().occupyStaff(List.of(bill(851L, 102L)), false));
        assertEquals("编制已满，请联系编制管理员处理。", full.getMessage());
        assertEquals("hrmp.haos.overStaffing", full.getErrorCode().getCode());

        // A second dimension row for the bill has no mapfield, so querying the dimensions fails
        // with a "field not set" message.
        row("haos_staffdimension", "billentity", BILL, "number", "D2");
        KDBizException dimension = assertThrows(KDBizException.class,
            () -> TransferStaffService.getInstance().queryStaffDynamicdimension());
        assertTrue(dimension.getMessage().contains("未设置单据字段"), dimension.getMessage());
        // While the dimension setting is broken, occupation for org 104 fails with the general
        // occupation message instead.
        KDBizException occupy = assertThrows(KDBizException.class,
            () -> TransferStaffService.getInstance().occupyStaff(List.of(bill(851L, 104L)), false));
        assertEquals("占编异常，请联系编制管理员。", occupy.getMessage());
    }

    @Test
    void pluginKeepsBillsOutOfHeadcount() {
        dimension();
        // The plug-in keeps bill 852 out of headcount and adds "ext" to each in line's dimension,
        // with the number of bills it is given as the value.
        HRPlugInProxyFactory.register("kd.sdk.hr.hdm.business.transfer.IStaffTransferExtendService",
            new IStaffTransferExtendService() {
                @Override
                public Map<Long, Boolean> occupyStaffOrNot(List<DynamicObject> transferBills) {
                    return Map.of(852L, false);
                }

                @Override
                public void setStaffUseParamExtend(StaffUseParam staffUseParam, List<DynamicObject> bills,
                    Map<Long, DynamicObject> oldBills) {
                    staffUseParam.getStaffUseInParamList().forEach(line -> line.getDimension().put("ext", bills.size()));
                }
            });
        List<DynamicObject> bills = List.of(bill(851L, 102L), bill(852L, 104L));
        StaffResponse<StaffQueryOutParamMap> detail = TransferStaffService.getInstance().getStaffUseInfoDetail("c", bills);
        // occupyStaff is reported per in org: org 102 (bill 851) counts and org 104 (bill 852)
        // does not.
        assertEquals(true, detail.getData().get(102L).get("occupyStaff"));
        assertEquals(false, detail.getData().get(104L).get("occupyStaff"));
        TransferStaffService.getInstance().occupyStaff(bills, false);
        // Only bill 851's lines are sent; the dimension part is cut off here and checked below.
        assertEquals(List.of("in 102 1", "out 101 1"), lines().stream().map(l -> l.substring(0, l.indexOf(" {")))
            .collect(Collectors.toList()));
        StaffUseInParam in = ((StaffUseParam) journal("tcc.try").get(0).get("param")).getStaffUseInParamList().get(0);
        // ext is 1, so the extension received only the one bill left after filtering, not both.
        assertEquals(Map.of("ext", 1, "aempgroup", 71L), in.getDimension());
    }

    @Test
    void dimensionValuesAndOrgs() {
        TransferStaffService service = TransferStaffService.getInstance();
        DynamicObject bill = bill(851L, 102L);
        bill.set("billno", "TR-851");
        MulBasedataDynamicObjectCollection multi = new MulBasedataDynamicObjectCollection();
        multi.add(obj("amulti", "fbasedataid", 5L));
        multi.add(obj("amulti", "fbasedataid", 6L));
        bill.set("amulti", multi);
        // A base-data field gives its id, a text field gives its text, and a multi-select field
        // gives the fbasedataid of each row in order.
        assertEquals(71L, service.getDimensionValue("aempgroup", bill));
        assertEquals("TR-851", service.getDimensionValue("billno", bill));
        assertEquals(List.of(5L, 6L), service.getDimensionValue("amulti", bill));
        // A path that goes on past a text value, and a field the bill lacks, both give null
        // instead of throwing.
        assertNull(service.getDimensionValue("billno.x", bill));
        assertNull(service.getDimensionValue("nothere", bill));

        // With no staff_adminorg setting, the org is read from the given path.
        assertEquals(102L, service.getRealOrgTeamId("arealityorg.id", bill));
        // Setting staff_adminorg to aaffiliateorg makes the service read that field instead.
        config("staff_adminorg", "aaffiliateorg");
        bill.set("aaffiliateorg", 105L);
        assertEquals(105L, service.getRealOrgTeamId("arealityorg.id", bill));
        DynamicObject stored = bill(851L, 102L);
        stored.set("aaffiliateorg", 106L);
        Store.save(stored);
        // The submitted bill has no aaffiliateorg, so the stored bill 851's value 106 is used.
        assertEquals(106L, service.getRealOrgTeamId("arealityorg.id", bill(851L, 102L)));
        // Bill 852 is not stored and has no aaffiliateorg, so the service falls back to the path
        // value 104.
        assertEquals(104L, service.getRealOrgTeamId("arealityorg.id", bill(852L, 104L)));

        assertEquals("aaffiliateorg," + TransferPageHelperUtil.QUERYFIELD, service.getSelectProperties());
        dimension();
        String select = service.getSelectProperties();
        assertTrue(select.endsWith("," + TransferPageHelperUtil.QUERYFIELD));
        // Once the dimension row exists, two fields come before QUERYFIELD, one more than before.
        assertEquals(2, select.split(",").length - TransferPageHelperUtil.QUERYFIELD.split(",").length);
    }
}
