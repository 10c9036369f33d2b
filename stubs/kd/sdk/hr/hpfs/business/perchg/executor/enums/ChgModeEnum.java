// Stand-in for the host platform: change modes of a change record: ADD_NEW "1", INVALID "2", MODIFY "3", UNCHANGED "4".
package kd.sdk.hr.hpfs.business.perchg.executor.enums;

public enum ChgModeEnum {
    ADD_NEW("1"), INVALID("2"), MODIFY("3"), UNCHANGED("4");

    private final String chgMode;

    ChgModeEnum(String chgMode) {
        this.chgMode = chgMode;
    }

    public String getChgMode() {
        return chgMode;
    }
}
