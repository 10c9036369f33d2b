// Stand-in for the host platform: headcount use details keyed by organisation id (staffNum, useNum, occupyStaff).
package kd.hr.hbp.common.model.org.staff;

import java.util.LinkedHashMap;
import java.util.Map;

public class StaffQueryOutParamMap extends LinkedHashMap<Long, Map<String, Object>> {
}
