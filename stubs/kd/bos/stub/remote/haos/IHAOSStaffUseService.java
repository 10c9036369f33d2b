// Stand-in for the host platform: the headcount service of haos; the try phase records the staff use and rejects a transfer-in line to an organisation whose haos_staff rows (adminorg, staffnum, usenum) have no room left.
package kd.bos.stub.remote.haos;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Journal;
import kd.bos.stub.Store;
import kd.hr.hbp.common.model.org.staff.StaffUseInParam;
import kd.hr.hbp.common.model.org.staff.StaffUseParam;

public class IHAOSStaffUseService {

    /** TCC 占编的 try 阶段：记录 "haos.staffUse"；调入组织编制已满时抛出 hrmp.haos.overStaffing。 */
    public static Object tccTry(Object staffUseParam) {
        for (StaffUseInParam line : ((StaffUseParam) staffUseParam).getStaffUseInParamList()) {
            long room = 0L;
            DynamicObject[] staffs = Store.query("haos_staff", new QFilter("adminorg", "=", line.getOrgId()));
            for (DynamicObject staff : staffs) {
                room += staff.getLong("staffnum") - staff.getLong("usenum");
            }
            if ("in".equals(line.getUseType()) && line.getCount() > 0 && staffs.length > 0 && room < line.getCount()) {
                throw new KDBizException(null, new ErrorCode("hrmp.haos.overStaffing", "over staffing: " + line.getOrgId()));
            }
        }
        Journal.record("haos.staffUse", "param", staffUseParam);
        return Boolean.TRUE;
    }
}
