// Stand-in for the host platform: adds, reads and drops the change records of a PerChgBizInfoNew (its entityRecord lists and, on drop, its save parameters).
package kd.sdk.hr.hpfs.business.mservice.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.ORM;
import kd.bos.stub.Store;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgFlowTypeEnum;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgModeEnum;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgRecordEntryDto;

public final class ChgRecordHelper {

    private ChgRecordHelper() {
    }

    /** Records that the current row becomes hisDy (saved in its place) with the given change mode. */
    public static void updIdsRecord(String entityNumber, DynamicObject currentDy, DynamicObject hisDy, PerChgBizInfoNew info,
                                    String chgMode) {
        records(info, entityNumber).add(new ChgRecordEntryDto(chgMode, ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType(),
                boid(currentDy), currentDy.getLong("id"), boid(hisDy), hisDy.getLong("id"), hisDy));
    }

    /** Records a new row (ADD_NEW); a row without a boid gets its id as boid. */
    public static void addChgIdRecord(String entityNumber, PerChgBizInfoNew info, long id, String flowType, DynamicObject dataDy) {
        if (dataDy.getLong("boid") == 0L) {
            dataDy.set("boid", id);
        }
        records(info, entityNumber).add(new ChgRecordEntryDto(ChgModeEnum.ADD_NEW.getChgMode(), flowType, null, null,
                dataDy.getLong("boid"), id, dataDy));
    }

    /** The stored row of the current object (same id), to be changed into its history state; a copy when not stored. */
    public static DynamicObject getHisDyById(PerChgBizInfoNew info, DynamicObject currentDy, String entityNumber) {
        DynamicObject stored = Store.load(entityNumber, currentDy.getPkValue());
        return stored != null ? stored : (DynamicObject) Store.copy(currentDy);
    }

    /** A new current row of the entity with a new id (iscurrentversion "1"; its boid is set when it is recorded). */
    public static DynamicObject createDynamicObject(PerChgBizInfoNew info, String entityNumber) {
        DynamicObject dy = (DynamicObject) EntityMetadataCache.getDataEntityType(entityNumber).createInstance();
        long id = ORM.create().genLongId(entityNumber);
        dy.set("id", id);
        dy.set("iscurrentversion", "1");
        return dy;
    }

    /** Drops the entity's records and its collections from the save parameters. */
    @SuppressWarnings("unchecked")
    public static void deleteEntityRecord(PerChgBizInfoNew info, String entityNumber) {
        info.getEntityRecord().remove(entityNumber);
        Object data = info.getPersonParams().get("data");
        if (data instanceof List) {
            ((List<Map<String, Object>>) data).removeIf(item -> item.get("hisDyns") instanceof DynamicObjectCollection
                    && ((DynamicObjectCollection) item.get("hisDyns")).getDynamicObjectType() != null
                    && entityNumber.equals(((DynamicObjectCollection) item.get("hisDyns")).getDynamicObjectType().getName()));
        }
    }

    private static List<ChgRecordEntryDto> records(PerChgBizInfoNew info, String entityNumber) {
        return info.getEntityRecord().computeIfAbsent(entityNumber, k -> new ArrayList<>());
    }

    private static Long boid(DynamicObject dy) {
        long boid = dy.getLong("boid");
        return boid == 0L ? dy.getLong("id") : boid;
    }
}
