/*
 * Adapts delayed reg bills to the shared person-change template. It is the regularisation effect
 * handler with these differences: the change is a new current version of the employee's
 * hrpi_trialperiod only, from today on, carrying the bill's postpone date, under the fixed delay
 * action, and a delay has no result callback.
 */
package kd.hr.hdm.business.reg;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.common.reg.constants.RegActionConstants;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.hpfs.common.enums.PerChgStatusEnum;
import kd.sdk.hr.hpfs.utils.ChgRecordMsgUtils;

public class RegWaitEffectHPFSTemplateHandler extends RegEffectHPFSTemplateHandler {

    private static final String[] ENTITY_NUMBERS = {TRIALPERIOD};

    private final static RegWaitEffectHPFSTemplateHandler handler = new RegWaitEffectHPFSTemplateHandler();

    private RegWaitEffectHPFSTemplateHandler() {
        super(ENTITY_NUMBERS);
    }

    public static RegWaitEffectHPFSTemplateHandler getInstance() {
        return handler;
    }

    /**
     * 延期的变动开始日期为当前时间
     */
    @Override
    public void setPreProperty(DynamicObject bill) {
        super.setPreProperty(bill);
        bill.set("b_effectivedate", new Date());
    }

    @Override
    protected void setSyncStatusBeforeExecute(DynamicObject bill) {
        ChgRecordMsgUtils.setStatusAndMsgByEnum(bill, PerChgStatusEnum.PROGRESS, Boolean.TRUE, null);
    }

    /**
     * 使用固定的延期转正动作
     */
    @Override
    protected void prePersonParamsBuilder(PerChgBizInfoNew perChgBizInfoNew, DynamicObject bill) {
        perChgBizInfoNew.setChgActionId(RegActionConstants.REG_DELAY_ACTION_ID);
        perChgBizInfoNew.setEffectivedate(bill.getDate("b_effectivedate"));
    }

    @Override
    protected void setNewVersionFields(DynamicObject bill, Map<String, DynamicObject> newVersions) {
        newVersions.get(TRIALPERIOD).set("postponedate", bill.getDate("postponedate"));
    }

    /**
     * 保存试用期信息并记录变动；延期没有结果回调
     */
    @Override
    protected void saveBatchPersonAttach(List<PerChgBizInfoNew> perChgBizInfoNews) {
        RegNewHpfsServiceHelper.savePersonsAndRecordHpfsChg(perChgBizInfoNews, ENTITY_NUMBERS);
    }
}
