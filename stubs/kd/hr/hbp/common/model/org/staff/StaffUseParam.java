// Stand-in for the host platform: a headcount occupation request holding its lines.
package kd.hr.hbp.common.model.org.staff;

import java.util.ArrayList;
import java.util.List;

public class StaffUseParam {

    private List<StaffUseInParam> staffUseInParamList = new ArrayList<>();

    public List<StaffUseInParam> getStaffUseInParamList() {
        return staffUseInParamList;
    }

    public void setStaffUseInParamList(List<StaffUseInParam> staffUseInParamList) {
        this.staffUseInParamList = staffUseInParamList;
    }

    @Override
    public String toString() {
        return "StaffUseParam{staffUseInParamList=" + staffUseInParamList + '}';
    }
}
