// Stand-in for the host platform: fills a change bill's common fields from its person file (b_ermanfile -> hspm_ermanfile row: bb_d_tid old dep-emp id, bb_d_mtid old file id), defaults its change types, and writes the change info back (perchgbizinfo_tag as JSON, ba_d_tid / ba_d_mtid / bb_d_tid / bb_d_mtid).
package kd.sdk.hr.hpfs.utils;

import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.stub.Store;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgModeEnum;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgRecordEntryDto;

public final class PerChgNewBillUtils {

    private static final String[] CHG_IDS = {"bb_d_tid", "bb_d_mtid", "ba_d_tid", "ba_d_mtid"};

    private PerChgNewBillUtils() {
    }

    /** Before-change ids from the person file; person and employee change types default to UNCHANGED. */
    public static void setEntryAndBillFields(DynamicObject bill) {
        long fileId = bill.getLong("b_ermanfile.id");
        DynamicObject file = fileId == 0L ? null : Store.load("hspm_ermanfile", fileId);
        if (file != null) {
            bill.set("bb_d_tid", file.getLong("depemp.id"));
            bill.set("bb_d_mtid", fileId);
        }
        setIfEmpty(bill, "bb_p_chgtype", ChgModeEnum.UNCHANGED.getChgMode());
        setIfEmpty(bill, "bb_e_chgtype", ChgModeEnum.UNCHANGED.getChgMode());
    }

    /** The new assignment is ADD_NEW when the bill gives it a start date; the old one defaults to UNCHANGED. */
    public static void setEntryFields(DynamicObject bill) {
        if (bill.get("ba_d_startdate") != null) {
            setIfEmpty(bill, "ba_d_chgtype", ChgModeEnum.ADD_NEW.getChgMode());
        }
        setIfEmpty(bill, "bb_d_chgtype", ChgModeEnum.UNCHANGED.getChgMode());
    }

    public static void encodePerChgInfo(PerChgBizInfoNew info, DynamicObject bill) {
        DynamicObject dy = info.getDy();
        if (dy != null && dy != bill) {
            for (String key : CHG_IDS) {
                if (dy.containsProperty(key)) {
                    bill.set(key, dy.get(key));
                }
            }
        }
        JSONObject json = new JSONObject();
        json.put("billId", info.getBillId());
        json.put("billNo", info.getBillNo());
        json.put("billSource", info.getBillSource());
        json.put("chgActionId", info.getChgActionId());
        json.put("chgRecordId", info.getChgRecordId());
        json.put("success", info.isSuccess());
        json.put("errMsg", info.getErrMsg());
        json.put("entityRecord", entityRecordJson(info));
        bill.set("perchgbizinfo_tag", json.toJSONString());
    }

    /** The change records as {entity: [{chgMode, idBefore, idAfter}]} (also the datarow of the stored change record). */
    public static JSONObject entityRecordJson(PerChgBizInfoNew info) {
        JSONObject records = new JSONObject();
        for (Map.Entry<String, List<ChgRecordEntryDto>> entry : info.getEntityRecord().entrySet()) {
            JSONArray rows = new JSONArray();
            for (ChgRecordEntryDto dto : entry.getValue()) {
                JSONObject row = new JSONObject();
                row.put("chgMode", dto.getChgMode());
                row.put("idBefore", dto.getIdBefore());
                row.put("idAfter", dto.getIdAfter());
                rows.add(row);
            }
            records.put(entry.getKey(), rows);
        }
        return records;
    }

    private static void setIfEmpty(DynamicObject bill, String prop, String value) {
        String current = bill.getString(prop);
        if (current == null || current.isEmpty()) {
            bill.set(prop, value);
        }
    }
}
