/*
 * Builds the headcount parameters of one transfer bill. The transfer-in side occupies headcount in
 * the after-transfer organisation (or the one configured as staff_adminorg) with the bill's
 * dimension values; the transfer-out side frees it in the before-transfer organisation. On an
 * update the stored bill's earlier lines are reversed with a count of -1.
 */
package kd.hr.hdm.business.domain.transfer.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.model.org.staff.StaffQueryInParam;
import kd.hr.hbp.common.model.org.staff.StaffUseInParam;
import kd.hr.hbp.common.model.org.staff.StaffUseParam;
import kd.hr.hdm.business.domain.transfer.service.external.TransferStaffService;

/**
 * The constructor ignores its argument, so one instance can build lines for any bill, including an
 * old stored version passed to the reversal methods.
 */
public class TransferStaffVO {

    private static final String USE_TYPE_IN = "in";

    private static final String USE_TYPE_OUT = "out";

    /**
     * The in-side organisation is resolved by getRealOrgTeamId from this key, while the out-side
     * key below is read straight as a long.
     */
    private static final String IN_ORG_KEY = "arealityorg.id";

    private static final String OUT_ORG_KEY = "borg.id";

    /**
     * 各方法按传入的单据构建参数
     */
    public TransferStaffVO(DynamicObject transferBill) {
    }

    /**
     * 编制查询入参
     */
    public StaffQueryInParam genStaffQueryInParam(String condition, DynamicObject bill, List<Map<String, String>> dimension) {
        // The query checks the transfer-in organisation as of the bill's realitydate, with the
        // same dimension values used when headcount is occupied.
        StaffQueryInParam staffQueryInParam = new StaffQueryInParam();
        staffQueryInParam.setCondition(condition);
        staffQueryInParam.setOrgId(TransferStaffService.getInstance().getRealOrgTeamId(IN_ORG_KEY, bill));
        staffQueryInParam.setQueryDate(bill.getDate("realitydate"));
        staffQueryInParam.setDimension(getDimensionValues(bill, dimension));
        return staffQueryInParam;
    }

    /**
     * 调入占编
     */
    public Function<StaffUseParam, StaffUseParam> genNewTransferInStaffParam(DynamicObject bill, boolean isUpdate,
        List<Map<String, String>> dimension) {
        // Nothing is read from the bill until the function is applied; each application appends
        // one line to the given param and returns it, so the four generators can be chained with
        // andThen into a single request.
        return param -> addLine(param, bill, USE_TYPE_IN,
            TransferStaffService.getInstance().getRealOrgTeamId(IN_ORG_KEY, bill), 1, isUpdate, getDimensionValues(bill, dimension));
    }

    /**
     * 调出释放编制
     */
    public Function<StaffUseParam, StaffUseParam> genNewTransferOutStaffParam(DynamicObject bill, boolean isUpdate) {
        // Out-side lines carry an empty dimension map and the before-transfer organisation as it
        // is stored.
        return param -> addLine(param, bill, USE_TYPE_OUT, bill.getLong(OUT_ORG_KEY), 1, isUpdate, new HashMap<>(0));
    }

    /**
     * 冲回原单据的调入占编
     */
    public Function<StaffUseParam, StaffUseParam> genOldTransferInStaffParam(DynamicObject oldBill, boolean isUpdate,
        List<Map<String, String>> dimension) {
        // A count of -1 cancels the +1 line the stored bill produced, so an update that chains the
        // old reversals with the new lines leaves one net occupation.
        return param -> addLine(param, oldBill, USE_TYPE_IN,
            TransferStaffService.getInstance().getRealOrgTeamId(IN_ORG_KEY, oldBill), -1, isUpdate,
            getDimensionValues(oldBill, dimension));
    }

    /**
     * 冲回原单据的调出释放
     */
    public Function<StaffUseParam, StaffUseParam> genOldTransferOutStaffParam(DynamicObject oldBill, boolean isUpdate) {
        // This mirrors the new out line with -1, undoing the release recorded for the stored bill.
        return param -> addLine(param, oldBill, USE_TYPE_OUT, oldBill.getLong(OUT_ORG_KEY), -1, isUpdate, new HashMap<>(0));
    }

    /**
     * Every line is keyed by the bill id and dated by realitydate; useType and count give
     * direction and sign, for example in with 1 occupies and out with -1 reverses a release.
     */
    private StaffUseParam addLine(StaffUseParam param, DynamicObject bill, String useType, long orgId, int count,
        boolean isUpdate, Map<String, Object> dimensionValues) {
        StaffUseInParam staffUseInParam = new StaffUseInParam();
        staffUseInParam.setBillId(bill.getLong("id"));
        staffUseInParam.setOrgId(orgId);
        staffUseInParam.setUseType(useType);
        staffUseInParam.setCount(count);
        staffUseInParam.setEffectDate(bill.getDate("realitydate"));
        staffUseInParam.setUpdate(isUpdate);
        staffUseInParam.setDimension(dimensionValues);
        // The param is changed in place: its list grows by one line per call.
        param.getStaffUseInParamList().add(staffUseInParam);
        return param;
    }

    /**
     * A null dimension list gives an empty map; otherwise each item's "mapfield" becomes a key,
     * and a repeated mapfield keeps only the last value.
     */
    private Map<String, Object> getDimensionValues(DynamicObject bill, List<Map<String, String>> dimension) {
        Map<String, Object> values = new HashMap<>(8);
        if (dimension == null) {
            return values;
        }
        TransferStaffService transferStaffService = TransferStaffService.getInstance();
        for (Map<String, String> item : dimension) {
            String mapField = item.get("mapfield");
            values.put(mapField, transferStaffService.getDimensionValue(mapField, bill));
        }
        return values;
    }
}
