// Stand-in for the host platform: data access for one entity over the in-memory store (each object is saved under its own entity type).
package kd.hr.hbp.business.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;

public class HRBaseServiceHelper {

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    /** The field list is ignored: whole rows are returned. */
    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        return Store.query(entityName, filters);
    }

    public DynamicObject queryOne(QFilter[] filters) {
        DynamicObject[] rows = Store.query(entityName, filters);
        return rows.length == 0 ? null : rows[0];
    }

    public DynamicObject queryOne(String selectFields, QFilter[] filters) {
        return queryOne(filters);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return Store.query(entityName, filters);
    }

    public boolean isExists(QFilter filter) {
        return Store.query(entityName, filter).length > 0;
    }

    public Object[] save(DynamicObject[] dys) {
        Store.save(dys);
        return dys;
    }

    public Object[] save(DynamicObjectCollection dys) {
        DynamicObject[] array = dys.toArray(new DynamicObject[0]);
        Store.save(array);
        return array;
    }

    public DynamicObject saveOne(DynamicObject dy) {
        Store.save(dy);
        return dy;
    }

    public void update(DynamicObject[] dys) {
        Store.save(dys);
    }

    public void updateOne(DynamicObject dy) {
        Store.save(dy);
    }

    public DynamicObject generateEmptyDynamicObject() {
        return (DynamicObject) EntityMetadataCache.getDataEntityType(entityName).createInstance();
    }
}
