/*
 * Carries the ids that link a transfer bill to later coordination messages. The constructor sets
 * the bill, its id and newDepEmpId from the bill. The change record id and message sync action id
 * start null and are set afterwards. toString prints the four ids but leaves out the bill.
 */
package kd.hr.hdm.business.domain.transfer.dto;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * @desc : 信息流程串联的数据dto
 */
public class TransferCoordinationMsgDTO {


    private Long newDepEmpId;
    private Long billId;
    private Long chgRecordId;
    private Long msgSynActionId;
    private DynamicObject bill;


    /**
     * 唯一必填的构造函数
     *
     * @param bill 单据对象
     */
    public TransferCoordinationMsgDTO(DynamicObject bill) {
        this.bill=bill;
        this.billId = bill.getLong("id");
        // Reads ba_d_tid into newDepEmpId. A null bill throws in this constructor, so the DTO
        // cannot be built without one.
        this.newDepEmpId = bill.getLong("ba_d_tid");
    }


    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public Long getChgRecordId() {
        return chgRecordId;
    }

    public void setChgRecordId(Long chgRecordId) {
        this.chgRecordId = chgRecordId;
    }

    public Long getMsgSynActionId() {
        return msgSynActionId;
    }

    public void setMsgSynActionId(Long msgSynActionId) {
        this.msgSynActionId = msgSynActionId;
    }

    public Long getNewDepEmpId() {
        return newDepEmpId;
    }

    public void setNewDepEmpId(Long newDepEmpId) {
        this.newDepEmpId = newDepEmpId;
    }

    @Override
    public String toString() {
        return "TransferCoordinationMsgDTO{" +
                "newDepEmpId=" + newDepEmpId +
                ", billId=" + billId +
                ", chgRecordId=" + chgRecordId +
                ", msgSynActionId=" + msgSynActionId +
                '}';
    }

    public DynamicObject getBill() {
        return bill;
    }

    /**
     * Replacing the bill does not refresh billId or newDepEmpId; both keep the values read in the
     * constructor.
     */
    public void setBill(DynamicObject bill) {
        this.bill = bill;
    }
}
