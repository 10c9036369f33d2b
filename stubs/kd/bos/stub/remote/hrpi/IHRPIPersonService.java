// Stand-in for the host platform: the person service of hrpi; finds the HR person of a user from hrpi_personuserrel rows (user, person).
package kd.bos.stub.remote.hrpi;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;

public final class IHRPIPersonService {

    private IHRPIPersonService() {
    }

    /** {"person": person id} for the user's first relation row; an empty map when the user is no HR person. */
    public static Map<String, Object> getPersonByUserId(Long userId) {
        Map<String, Object> result = new HashMap<>(2);
        DynamicObject[] rows = Store.query("hrpi_personuserrel", new QFilter("user", "=", userId));
        if (rows.length > 0) {
            result.put("person", rows[0].getLong("person.id"));
        }
        return result;
    }
}
