// Stand-in for the host platform: one bill's person change as the change engine builds it (bill, action, change records per entity, save parameters, result).
package kd.sdk.hr.common.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgRecordEntryDto;

public class PerChgBizInfoNew {

    private Long billId;

    private String billNo;

    private String billSource;

    private Long chgActionId;

    private Long chgRecordId;

    private DynamicObject chgActionDy;

    private DynamicObject dy;

    private Date effectivedate;

    private boolean success = true;

    private String errMsg;

    private Map<String, Object> personParams = new HashMap<>();

    private Map<String, Object> delPersonParams = new HashMap<>();

    private Map<String, List<ChgRecordEntryDto>> entityRecord = new LinkedHashMap<>();

    private List<PersonBean> personList = new ArrayList<>();

    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getBillSource() {
        return billSource;
    }

    public void setBillSource(String billSource) {
        this.billSource = billSource;
    }

    public Long getChgActionId() {
        return chgActionId;
    }

    public void setChgActionId(Long chgActionId) {
        this.chgActionId = chgActionId;
    }

    public Long getChgRecordId() {
        return chgRecordId;
    }

    public void setChgRecordId(Long chgRecordId) {
        this.chgRecordId = chgRecordId;
    }

    public DynamicObject getChgActionDy() {
        return chgActionDy;
    }

    public void setChgActionDy(DynamicObject chgActionDy) {
        this.chgActionDy = chgActionDy;
    }

    public DynamicObject getDy() {
        return dy;
    }

    public void setDy(DynamicObject dy) {
        this.dy = dy;
    }

    public Date getEffectivedate() {
        return effectivedate;
    }

    public void setEffectivedate(Date effectivedate) {
        this.effectivedate = effectivedate;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public Map<String, Object> getPersonParams() {
        return personParams;
    }

    public Map<String, Object> getDelPersonParams() {
        return delPersonParams;
    }

    public Map<String, List<ChgRecordEntryDto>> getEntityRecord() {
        return entityRecord;
    }

    public List<PersonBean> getPersonList() {
        return personList;
    }
}
