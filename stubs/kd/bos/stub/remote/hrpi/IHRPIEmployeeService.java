// Stand-in for the host platform: the employee service of hrpi; lists an employee's rows of a given entity (field employee; rows with iscurrentversion "0" are left out) as maps with x_id keys.
package kd.bos.stub.remote.hrpi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;
import kd.bos.stub.remote.RowMaps;

public final class IHRPIEmployeeService {

    private IHRPIEmployeeService() {
    }

    public static List<Map<String, Object>> listEmployeeAttachs(Long employeeId, String entityNumber) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (DynamicObject row : Store.query(entityNumber, new QFilter("employee", "=", employeeId))) {
            if (!"0".equals(row.getString("iscurrentversion"))) {
                list.add(RowMaps.toMap(row));
            }
        }
        return list;
    }

    /**
     * Employee id -> the employee's labour relation status: the hbss_laborrelstatus row (labrelstatuscls) that the
     * hrpi_employee row's laborrelstatus points to, or the reference as held on the employee row when there is no
     * such row. Employees without a status are left out.
     */
    public static Map<Long, DynamicObject> listLaborRelStatus(List<Long> employeeIds) {
        Map<Long, DynamicObject> result = new HashMap<>();
        for (DynamicObject employee : Store.query("hrpi_employee", new QFilter("id", "in", employeeIds))) {
            DynamicObject status = Store.load("hbss_laborrelstatus", employee.getLong("laborrelstatus.id"));
            if (status == null) {
                status = employee.getDynamicObject("laborrelstatus");
            }
            if (status != null) {
                result.put(employee.getLong("id"), status);
            }
        }
        return result;
    }
}
