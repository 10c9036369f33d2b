// Stand-in for the host platform: keeps a bill's person-change steps in its "perchgstatus" field as "step:1|0" entries (comma separated) and the last failure text in "errmsg_tag".
package kd.sdk.hr.hpfs.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.hpfs.common.enums.PerChgStatusEnum;

public final class ChgRecordMsgUtils {

    private ChgRecordMsgUtils() {
    }

    /**
     * PROGRESS starts a new run: earlier steps and messages are cleared. Any other status replaces the entry of its
     * step. A failure without change info keeps a failure text already recorded. A failed person save (step 30) also
     * marks the change info as failed.
     */
    public static void setStatusAndMsgByEnum(DynamicObject bill, PerChgStatusEnum status, boolean success,
                                             PerChgBizInfoNew info) {
        String entry = status.getStep() + ":" + (success ? "1" : "0");
        if (status == PerChgStatusEnum.PROGRESS) {
            bill.set("perchgstatus", entry);
            bill.set("errmsg_tag", null);
            return;
        }
        List<String> statuses = getStatus(bill);
        statuses.removeIf(s -> s.startsWith(status.getStep() + ":"));
        statuses.add(entry);
        bill.set("perchgstatus", String.join(",", statuses));
        if (!success && (info != null || bill.getString("errmsg_tag") == null)) {
            String msg = status.getDesc();
            if (info != null && info.getErrMsg() != null) {
                msg = msg + ": " + info.getErrMsg();
            }
            bill.set("errmsg_tag", msg);
            if (info != null && PerChgStatusEnum.SYNC_PERSON_F.getStep().equals(status.getStep())) {
                info.setSuccess(false);
            }
        }
    }

    public static List<String> getStatus(DynamicObject bill) {
        String text = bill.getString("perchgstatus");
        List<String> statuses = new ArrayList<>();
        if (text != null) {
            Arrays.stream(text.split(",")).map(String::trim).filter(s -> !s.isEmpty()).forEach(statuses::add);
        }
        return statuses;
    }

    public static boolean notExistSuccessStep(List<String> statuses, String step) {
        return statuses == null || !statuses.contains(step + ":1");
    }

    /**
     * True when the change info already failed or the person save did not succeed; the failure is then recorded on
     * the bill as SYNC_PERSON_F with the save result's message.
     */
    public static boolean notSuccessTips(PerChgBizInfoNew info, Map<String, Object> saveResult, DynamicObject bill) {
        boolean saved = saveResult != null && Boolean.TRUE.equals(saveResult.get("success"));
        if (info.isSuccess() && saved) {
            return false;
        }
        if (info.getErrMsg() == null) {
            info.setErrMsg(saveResult == null ? "no save result" : String.valueOf(saveResult.get("message")));
        }
        setStatusAndMsgByEnum(bill, PerChgStatusEnum.SYNC_PERSON_F, false, info);
        return true;
    }
}
