// Stand-in for the host platform: the person of a change, after it (a).
package kd.sdk.hr.common.bean;

public class PersonBean {

    private Long aPersonId;

    public Long getaPersonId() {
        return aPersonId;
    }

    public void setaPersonId(Long aPersonId) {
        this.aPersonId = aPersonId;
    }
}
