// Stand-in for the host platform: one headcount query (organisation, date, dimension values, and "other" flags such as isOccupyStaff).
package kd.hr.hbp.common.model.org.staff;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class StaffQueryInParam {

    private String condition;

    private Long orgId;

    private Date queryDate;

    private Map<String, Object> dimension = new HashMap<>();

    private Map<String, Object> other = new HashMap<>();

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public void setQueryDate(Date queryDate) {
        this.queryDate = queryDate;
    }

    public void setDimension(Map<String, Object> dimension) {
        this.dimension = dimension;
    }

    public Map<String, Object> getOther() {
        return other;
    }

    @Override
    public String toString() {
        return "StaffQueryInParam{condition=" + condition + ", orgId=" + orgId + ", queryDate=" + queryDate
                + ", dimension=" + dimension + ", other=" + other + '}';
    }
}
