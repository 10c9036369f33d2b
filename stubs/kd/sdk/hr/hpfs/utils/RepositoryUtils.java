// Stand-in for the host platform: queries rows of any entity from the store (the field list is ignored).
package kd.sdk.hr.hpfs.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;

public final class RepositoryUtils {

    private RepositoryUtils() {
    }

    public static DynamicObject queryDynamicObject(String entityNumber, String selectFields, QFilter[] filters) {
        DynamicObject[] rows = Store.query(entityNumber, filters);
        return rows.length == 0 ? null : rows[0];
    }

    public static DynamicObject[] queryDynamicObjects(String entityNumber, String selectFields, QFilter[] filters) {
        return Store.query(entityNumber, filters);
    }
}
