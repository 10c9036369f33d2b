/*
 * Adapts part-time end bills to the shared person-change template from
 * HPFSTemplatePropertyHandler. It copies bill fields into the template's standard properties and
 * saves entry fields to hdm_parttimeendbill. Before handing change records to extension plugins,
 * it writes the bill's end date into them as the last work date. Once the change result is known,
 * it saves the bill and forwards the outcome to PartPersonChangeCallBack. One shared instance
 * serves every caller through getInstance, so the handler keeps no per-bill state.
 */
package kd.hr.hdm.business.domain.parttime;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.service.diff.HRPlugInProxyFactory;
import kd.hr.hbp.business.service.diff.HRPluginProxy;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hdm.business.common.HPFSTemplatePropertyHandler;
import kd.hr.hdm.business.mq.consumer.PartPersonChangeCallBack;
import kd.hr.hdm.business.repository.ParttimeEndRepository;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.hdm.perchg.IParttimeEndChgExtendService;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgRecordEntryDto;
import kd.sdk.hr.hpfs.common.enums.PerChgStatusEnum;
import kd.sdk.hr.hpfs.utils.ChgRecordMsgUtils;

public class ParttimeEndHPFSTemplateHandler extends HPFSTemplatePropertyHandler {
    /**
     * Eagerly created singleton; the private constructor forces callers through getInstance.
     */
    private final static ParttimeEndHPFSTemplateHandler handler = new ParttimeEndHPFSTemplateHandler();

    private ParttimeEndHPFSTemplateHandler() {
    }

    public static ParttimeEndHPFSTemplateHandler getInstance() {
        return handler;
    }

    @Override
    public void setPreProperty(DynamicObject bill) {
        // -------- 标准属性 --------
        // 人员字段
        bill.set("b_ermanfile", bill.get("partfile"));
        // 生效日期
        bill.set("b_effectivedate", bill.getDate("effectdate"));
        // 动作顺序类型
        bill.set("bb_d_chgtype", "2");
        // 异动类型
        bill.set("bb_e_chgtype", "4");
        // The person-change type takes the same value "4" as the employee change type, while the
        // action-order type is "2".
        bill.set("bb_p_chgtype", "4");
    }

    @Override
    protected void updateByAcffactionResult(PerChgBizInfoNew perChgBizInfoNew, boolean affectionRecordResult) {
        // 保存单据后回调处理异动结果，失败时记录失败状态
        DynamicObject billObj = perChgBizInfoNew.getDy();
        // Saving comes first, so an exception from the save or from the callback lands in the
        // catch. That branch marks the bill SYNC_STATUS_CHG_F and saves it again, and nothing
        // catches an exception from that second save.
        try {
            ParttimeEndRepository.getInstance().saveOne(billObj);
            JSONObject chgResult = new JSONObject();
            // affectionRecordResult is passed through as success, so a false result still reaches
            // the callback. Only an exception takes the failure branch.
            chgResult.put("success", affectionRecordResult); // hr hpfs异动结果
            chgResult.put("billId", perChgBizInfoNew.getBillId());
            chgResult.put("billSource", perChgBizInfoNew.getBillSource());
            chgResult.put("recordId", perChgBizInfoNew.getChgRecordId());
            chgResult.put("msgSynActionId", perChgBizInfoNew.getChgActionId());
            PartPersonChangeCallBack callBack = new PartPersonChangeCallBack();
            callBack.dealWithMessage(chgResult);
        } catch (Exception e) {
            LOGGER.error(this.getClass().getSimpleName() + " " + "updateByAcffactionResult error", e);
            ChgRecordMsgUtils.setStatusAndMsgByEnum(billObj, PerChgStatusEnum.SYNC_STATUS_CHG_F, Boolean.FALSE, perChgBizInfoNew);
            ParttimeEndRepository.getInstance().saveOne(billObj);
        }
    }

    @Override
    public void setBillProperty(DynamicObject dy) {
        // Records the pre-change position type from the related bdepemp record, clears the prior
        // position status to null and copies the bill's end date into bb_d_enddate.
        dy.set("beforepostype", dy.get("bdepemp.postype"));
        dy.set("beforeposstatus", null);
        dy.set("bb_d_enddate", dy.getDate("enddate"));
    }

    @Override
    public void saveEntryFields(DynamicObject[] dys) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hdm_parttimeendbill");
        helper.save(dys);
    }

    /**
     * 子类扩展构建自定义异动参数类
     *
     * @param perChgBizInfoNews
     * @param bills
     */
    @Override
    public void buildCustomPersonParams(List<PerChgBizInfoNew> perChgBizInfoNews, DynamicObject[] bills) {
        // Keyed by bill id so plugins can find each bill's change info. Sized to the list so it
        // does not rehash while filling.
        Map<Long, PerChgBizInfoNew> map = new HashMap<>(perChgBizInfoNews.size());
        // Expects perChgBizInfoNews and bills to be index-aligned: bills[i] must belong to the
        // i-th info, and bills must be at least as long as the list.
        for (int i = 0; i < perChgBizInfoNews.size(); i++) {
            PerChgBizInfoNew perChgBizInfoNew = perChgBizInfoNews.get(i);
            Map<String, List<ChgRecordEntryDto>> entityRecord = perChgBizInfoNew.getEntityRecord();

            // 取出单据上的结束日期，回写为最后工作日
            List<ChgRecordEntryDto> empposorgrels = entityRecord.get("hrpi_empposorgrel");
            // Expects an hrpi_empposorgrel list for every info. Every row in it, whatever its
            // change mode, gets the bill's end date as lastworkdate.
            for (ChgRecordEntryDto dto : empposorgrels) {
                DynamicObject dataDy = dto.getDataDy();
                dataDy.set("lastworkdate", bills[i].getDate("enddate"));
            }
            // If two infos share a bill id, only the later one stays in the map.
            map.put(perChgBizInfoNew.getBillId(), perChgBizInfoNew);
        }
        // 扩展插件
        HRPluginProxy<IParttimeEndChgExtendService> hrPluginProxy = HRPlugInProxyFactory.create(null, IParttimeEndChgExtendService.class, IParttimeEndChgExtendService.class.getName(), null);
        hrPluginProxy.callReplace(plugin -> {
            plugin.setCustomPersonParamsExtend(bills, map);
            return null;
        });
    }

    @Override
    protected void prePersonParamsBuilder(PerChgBizInfoNew perChgBizInfoNew, DynamicObject bill) {
        // Uses the same effectdate source that setPreProperty writes into b_effectivedate.
        perChgBizInfoNew.setEffectivedate(bill.getDate("effectdate"));
    }
}
