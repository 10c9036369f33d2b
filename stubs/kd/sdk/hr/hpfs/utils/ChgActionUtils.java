// Stand-in for the host platform: reads change actions (store entity "hpfs_chgaction", field "chgcategory") and gives each action's change category.
package kd.sdk.hr.hpfs.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;

public final class ChgActionUtils {

    private ChgActionUtils() {
    }

    /** Action id -> its chgcategory; actions that are not stored or have no category are left out. */
    public static Map<Long, DynamicObject> getChgCategoryActionType(List<Long> chgActionIds) {
        Map<Long, DynamicObject> result = new HashMap<>();
        for (DynamicObject action : Store.query("hpfs_chgaction", new QFilter("id", "in", chgActionIds))) {
            DynamicObject category = action.getDynamicObject("chgcategory");
            if (category != null) {
                result.put(action.getLong("id"), category);
            }
        }
        return result;
    }
}
