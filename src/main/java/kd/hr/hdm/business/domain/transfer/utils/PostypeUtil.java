/*
 * Fills an empty postype or posstatus on each transfer bill from its beforepostype or
 * beforeposstatus value, so bills that never changed these fields carry the prior values.
 */
package kd.hr.hdm.business.domain.transfer.utils;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.HRObjectUtils;

public class PostypeUtil {

    public static void setPostype(DynamicObject[] transferBills) {
        Arrays.stream(transferBills).forEach(transferBill -> {
            // Both properties must exist on the bill's entity type and the target must be empty; a
            // value that is already set is never overwritten.
            if (transferBill.containsProperty("postype") && transferBill.containsProperty("beforepostype") && HRObjectUtils.isEmpty(transferBill.get("postype"))) {
                transferBill.set("postype", transferBill.getDynamicObject("beforepostype"));
            }
            if(transferBill.containsProperty("posstatus") && transferBill.containsProperty("beforeposstatus") && HRObjectUtils.isEmpty(transferBill.get("posstatus"))){
                transferBill.set("posstatus",transferBill.getDynamicObject("beforeposstatus"));
            }
        });
    }
}
