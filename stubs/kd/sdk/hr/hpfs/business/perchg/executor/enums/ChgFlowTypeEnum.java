// Stand-in for the host platform: flow types of a change record (only "unrelated to a flow" is used here).
package kd.sdk.hr.hpfs.business.perchg.executor.enums;

public enum ChgFlowTypeEnum {
    FLOW_UNRELATED("0");

    private final String flowType;

    ChgFlowTypeEnum(String flowType) {
        this.flowType = flowType;
    }

    public String getFlowType() {
        return flowType;
    }
}
