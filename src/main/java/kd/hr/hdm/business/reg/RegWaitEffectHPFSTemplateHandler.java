/*
 * Adapts delayed reg bills to the shared person-change template. As for the regularisation
 * effect, the person, employee and assignment stay unchanged; the change is a new current version
 * of the employee's hrpi_trialperiod from today on, carrying the bill's postpone date, under the
 * fixed delay action. Saving goes through RegNewHpfsServiceHelper; a delay has no result callback.
 */
package kd.hr.hdm.business.reg;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.common.HPFSTemplatePropertyHandler;
import kd.hr.hdm.business.repository.RegApplyRepository;
import kd.hr.hdm.common.reg.constants.RegActionConstants;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.hpfs.common.enums.PerChgStatusEnum;
import kd.sdk.hr.hpfs.utils.ChgRecordMsgUtils;

public class RegWaitEffectHPFSTemplateHandler extends HPFSTemplatePropertyHandler {

    private final static RegWaitEffectHPFSTemplateHandler handler = new RegWaitEffectHPFSTemplateHandler();

    private static final String[] ENTITY_NUMBERS = {RegEffectHPFSTemplateHandler.TRIALPERIOD};

    private RegWaitEffectHPFSTemplateHandler() {
    }

    public static RegWaitEffectHPFSTemplateHandler getInstance() {
        return handler;
    }

    /**
     * 延期的变动开始日期为当前时间
     */
    @Override
    public void setPreProperty(DynamicObject bill) {
        RegEffectHPFSTemplateHandler.setRegPreProperty(bill, new Date());
    }

    @Override
    protected void setSyncStatusBeforeExecute(DynamicObject bill) {
        ChgRecordMsgUtils.setStatusAndMsgByEnum(bill, PerChgStatusEnum.PROGRESS, Boolean.TRUE, null);
    }

    /**
     * 延期不改变任职，没有变动后的任职字段需要设置
     */
    @Override
    public void setBillProperty(DynamicObject bill) {
    }

    @Override
    public void saveEntryFields(DynamicObject[] bills) {
        RegApplyRepository.getRepository().update(bills);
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
    public void buildCustomPersonParams(List<PerChgBizInfoNew> perChgBizInfoNews, DynamicObject[] bills) {
        for (int i = 0; i < perChgBizInfoNews.size(); i++) {
            PerChgBizInfoNew perChgBizInfoNew = perChgBizInfoNews.get(i);
            if (!perChgBizInfoNew.isSuccess()) {
                continue;
            }
            DynamicObject bill = bills[i];
            Map<String, DynamicObject> currents = RegEffectHPFSTemplateHandler.queryCurrentVersions(perChgBizInfoNew,
                bill.getLong("bemployee.id"), ENTITY_NUMBERS);
            if (currents == null) {
                continue;
            }
            DynamicObject trialPeriod = RegEffectHPFSTemplateHandler.addNewVersion(perChgBizInfoNew,
                RegEffectHPFSTemplateHandler.TRIALPERIOD, currents.get(RegEffectHPFSTemplateHandler.TRIALPERIOD),
                perChgBizInfoNew.getEffectivedate());
            trialPeriod.set("postponedate", bill.getDate("postponedate"));
            RegEffectHPFSTemplateHandler.addPersonParams(perChgBizInfoNew, ENTITY_NUMBERS);
        }
    }

    /**
     * 保存试用期信息并记录变动；延期没有结果回调
     */
    @Override
    protected void saveBatchPersonAttach(List<PerChgBizInfoNew> perChgBizInfoNews) {
        RegNewHpfsServiceHelper.savePersonsAndRecordHpfsChg(perChgBizInfoNews, ENTITY_NUMBERS);
    }
}
