/*
 * Adapts part-time appointment bills to the shared person-change template. It copies bill fields
 * into template fields and marks the bill in progress before execution. New position-relation
 * records are flagged non-primary and given the bill's part-time type, then extension plugins run
 * over them. After the change, the bill alone is handed to IParttimeBillService to act on the
 * result. It is a singleton with no per-bill state.
 */
package kd.hr.hdm.business.domain.parttime;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.service.diff.HRPlugInProxyFactory;
import kd.hr.hbp.business.service.diff.HRPluginProxy;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hdm.business.common.HPFSTemplatePropertyHandler;
import kd.hr.hdm.business.domain.parttime.service.IParttimeBillService;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.hdm.perchg.IParttimeChgExtendService;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgModeEnum;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgRecordEntryDto;
import kd.sdk.hr.hpfs.common.enums.PerChgStatusEnum;
import kd.sdk.hr.hpfs.utils.ChgRecordMsgUtils;

public class ParttimeHPFSTemplateHandler extends HPFSTemplatePropertyHandler {
    private final static ParttimeHPFSTemplateHandler handler = new ParttimeHPFSTemplateHandler();
    /**
     * Fixed ids that setBillProperty writes into postype and posstatus on every part-time bill.
     */
    private final static Long PARTTIME_POSTYPE = 1020L;
    private final static Long PARTTIME_POSSTATUS = 1020L;
    private ParttimeHPFSTemplateHandler() {
    }

    public static ParttimeHPFSTemplateHandler getInstance() {
        return handler;
    }

    @Override
    public void setPreProperty(DynamicObject bill) {
        // 人员字段
        bill.set("b_ermanfile", bill.get("partperson"));
        // 生效日期
        bill.set("b_effectivedate", bill.get("effectdate"));
    }

    @Override
    protected void setSyncStatusBeforeExecute(DynamicObject bill) {
        // 执行前将同步状态置为进行中
        bill.set("synresult", "1");
        // Only the bill is passed, with null as the change info, whereas the end handler's failure
        // path passes perChgBizInfoNew.
        ChgRecordMsgUtils.setStatusAndMsgByEnum(bill, PerChgStatusEnum.PROGRESS, Boolean.TRUE, null);
    }

    /**
     * affectionRecordResult is not passed on; executeBySyncChgResult receives only the bill taken
     * from perChgBizInfoNew.
     */
    @Override
    protected void updateByAcffactionResult(PerChgBizInfoNew perChgBizInfoNew, boolean affectionRecordResult) {
        // 根据异动结果处理单据
        IParttimeBillService.getInstance().executeBySyncChgResult(perChgBizInfoNew.getDy());
    }

    /**
     * Maps the bill's a-prefixed target fields into the template's ba_d_ fields, except that the
     * job is taken from bjob. The end date is MAX_DATE from the parent, so the new relation is
     * open-ended.
     */
    @Override
    public void setBillProperty(DynamicObject dy) {
        // 行政组织
        dy.set("ba_d_adminorg", dy.get("aadminorg"));
        // 岗位
        dy.set("ba_d_position", dy.get("aposition"));
        // 标准岗位
        dy.set("ba_d_stdposition", dy.get("astdposition"));
        // 职务
        dy.set("ba_d_job", dy.get("bjob"));
        // 员工分组
        dy.set("ba_d_empgroup", dy.get("empgroup"));
        // hrbu
        dy.set("ba_d_org", dy.get("hrbu"));
        // The affiliate admin org is copied unchanged.
        dy.set("ba_d_affiliateadminorg", dy.get("affiliateadminorg"));

        // 席位类型
        dy.set("postype", PARTTIME_POSTYPE);
        // 席位状态
        dy.set("posstatus", PARTTIME_POSSTATUS);
        // 开始日期
        dy.set("ba_d_startdate", dy.get("effectdate"));

        // 结束日期  set系统默认日期
        dy.set("ba_d_enddate", MAX_DATE);
    }

    @Override
    public void saveEntryFields(DynamicObject[] dys) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hdm_parttimeapplybill");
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
        // Keyed by bill id for the plugin; a duplicate id keeps only the later info.
        Map<Long, PerChgBizInfoNew> map = new HashMap<>(perChgBizInfoNews.size());
        // Relies on bills[i] matching the i-th info. The effective date is also set here, not only
        // in prePersonParamsBuilder.
        for (int i = 0; i < perChgBizInfoNews.size(); i++) {
            PerChgBizInfoNew perChgBizInfoNew = perChgBizInfoNews.get(i);
            perChgBizInfoNew.setEffectivedate(bills[i].getDate("effectdate"));
            Map<String, List<ChgRecordEntryDto>> entityRecord = perChgBizInfoNew.getEntityRecord();

            // 新增的任职记录回写单据上的兼职信息
            List<ChgRecordEntryDto> empposorgrels = entityRecord.get("hrpi_empposorgrel");
            for (ChgRecordEntryDto dto : empposorgrels) {
                // Only ADD_NEW rows get isprimary "0" and the bill's apositiontype. Rows of other
                // change modes keep their values.
                if (ChgModeEnum.ADD_NEW.getChgMode().equals(dto.getChgMode())) {
                    DynamicObject dataDy = dto.getDataDy();
                    // 非主任职
                    dataDy.set("isprimary", "0");
                    // 兼职类型
                    dataDy.set("apositiontype", bills[i].getString("apositiontype"));
                }
            }
            map.put(perChgBizInfoNew.getBillId(), perChgBizInfoNew);
        }
        // 扩展插件
        HRPluginProxy<IParttimeChgExtendService> hrPluginProxy = HRPlugInProxyFactory.create(null, IParttimeChgExtendService.class, IParttimeChgExtendService.class.getName(), null);
        // Runs the IParttimeChgExtendService plugin after the standard enrichment so it sees the
        // modified records; the null return is unused.
        hrPluginProxy.callReplace(plugin -> {
            plugin.setCustomPersonParamsExtend(bills, map);
            return null;
        });
    }

    @Override
    protected void prePersonParamsBuilder(PerChgBizInfoNew perChgBizInfoNew, DynamicObject bill) {
        // Uses the same effectdate that setPreProperty copies into b_effectivedate.
        perChgBizInfoNew.setEffectivedate(bill.getDate("effectdate"));
    }
}
