// Stand-in for the host platform: the steps of a person change recorded on a bill (step, text); person save is step "30", change-status sync step "155".
package kd.sdk.hr.hpfs.common.enums;

public enum PerChgStatusEnum {
    PROGRESS("10", "异动处理中"),
    SYNC_PERSON_S("30", "同步人员信息成功"),
    SYNC_PERSON_F("30", "同步人员信息失败"),
    SYNC_CHA_PERSON_S("40", "同步负责人信息成功"),
    SYNC_CHA_PERSON_F("40", "同步负责人信息失败"),
    SYNC_ORG_VER_CHG_S("50", "同步组织版本成功"),
    SYNC_ORG_VER_CHG_F("50", "同步组织版本失败"),
    SYNC_STATUS_CHG_S("155", "同步异动状态成功"),
    SYNC_STATUS_CHG_F("155", "同步异动状态失败");

    private final String step;

    private final String desc;

    PerChgStatusEnum(String step, String desc) {
        this.step = step;
        this.desc = desc;
    }

    public String getStep() {
        return step;
    }

    public String getDesc() {
        return desc;
    }
}
