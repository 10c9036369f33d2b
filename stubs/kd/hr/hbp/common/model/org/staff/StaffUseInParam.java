// Stand-in for the host platform: one headcount occupation line (bill, organisation, direction in/out, count, date, dimension values).
package kd.hr.hbp.common.model.org.staff;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class StaffUseInParam {

    private Long billId;

    private Long orgId;

    private String useType;

    private int count;

    private Date effectDate;

    private boolean update;

    private Map<String, Object> dimension = new HashMap<>();

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public String getUseType() {
        return useType;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEffectDate(Date effectDate) {
        this.effectDate = effectDate;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public Map<String, Object> getDimension() {
        return dimension;
    }

    public void setDimension(Map<String, Object> dimension) {
        this.dimension = dimension;
    }

    @Override
    public String toString() {
        return "StaffUseInParam{billId=" + billId + ", orgId=" + orgId + ", useType=" + useType + ", count=" + count
                + ", effectDate=" + effectDate + ", update=" + update + ", dimension=" + dimension + '}';
    }
}
