/*
 * Adapts reg bills to the shared person-change template for the regularisation effect. The
 * person, employee and assignment stay unchanged; the change is a new current version of the
 * employee's hrpi_trialperiod and hrpi_trialperiodrst carrying the bill's result, recorded as
 * MODIFY and added to the save parameters. Saving goes through RegNewHpfsServiceHelper, after
 * which each bill is handed to IRegBillService to act on the result. The delay handler extends
 * it with its own entities and fields. It is a singleton with no per-bill state.
 */
package kd.hr.hdm.business.reg;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hdm.business.common.HPFSTemplatePropertyHandler;
import kd.hr.hdm.business.reg.domain.service.bill.IRegBillService;
import kd.hr.hdm.business.repository.RegApplyRepository;
import kd.hr.hdm.common.reg.constants.TrialPeriodResultConstants;
import kd.hr.hdm.common.reg.enums.RegBusinessStatusEnum;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.hpfs.business.mservice.helper.ChgRecordHelper;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgModeEnum;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgRecordEntryDto;
import kd.sdk.hr.hpfs.common.enums.PerChgStatusEnum;
import kd.sdk.hr.hpfs.utils.ChgRecordMsgUtils;
import kd.sdk.hr.hpfs.utils.RepositoryUtils;

public class RegEffectHPFSTemplateHandler extends HPFSTemplatePropertyHandler {

    /**
     * Package-visible so the delay subclass can name the same entity in its own entity list.
     */
    static final String TRIALPERIOD = "hrpi_trialperiod";

    private static final String TRIALPERIODRST = "hrpi_trialperiodrst";

    /**
     * The shared instance versions both trial-period entities; the delay handler builds its own
     * instance with a one-entity list.
     */
    private final static RegEffectHPFSTemplateHandler handler = new RegEffectHPFSTemplateHandler(TRIALPERIOD, TRIALPERIODRST);

    /**
     * 生成新版本的实体
     */
    private final String[] entityNumbers;

    /**
     * Package-private so a subclass can choose which entities get new versions; the list drives
     * the queries, new versions and person params for each bill, and setNewVersionFields must only
     * touch entities present in it.
     */
    RegEffectHPFSTemplateHandler(String... entityNumbers) {
        this.entityNumbers = entityNumbers;
    }

    public static RegEffectHPFSTemplateHandler getInstance() {
        return handler;
    }

    /**
     * 转正单的异动前字段：人员档案和生效日期，人员、员工、任职均不变
     */
    @Override
    public void setPreProperty(DynamicObject bill) {
        // Before-change file and date copy the bill's own values, and the three UNCHANGED modes
        // state that person, employee and assignment are not altered.
        bill.set("b_ermanfile", bill.get("ermanfile"));
        bill.set("b_effectivedate", bill.getDate("effectdate"));
        bill.set("bb_p_chgtype", ChgModeEnum.UNCHANGED.getChgMode());
        bill.set("bb_e_chgtype", ChgModeEnum.UNCHANGED.getChgMode());
        bill.set("bb_d_chgtype", ChgModeEnum.UNCHANGED.getChgMode());
    }

    /**
     * The delay subclass overrides this to set only the progress status, leaving syncstatus as it
     * was.
     */
    @Override
    protected void setSyncStatusBeforeExecute(DynamicObject bill) {
        // 执行前置为未同步，并记录进行中
        bill.set("syncstatus", "-1");
        ChgRecordMsgUtils.setStatusAndMsgByEnum(bill, PerChgStatusEnum.PROGRESS, Boolean.TRUE, null);
    }

    /**
     * 转正不改变任职，没有变动后的任职字段需要设置
     */
    @Override
    public void setBillProperty(DynamicObject bill) {
    }

    @Override
    public void saveEntryFields(DynamicObject[] bills) {
        // The bills are written back as a whole through the reg apply repository.
        RegApplyRepository.getRepository().update(bills);
    }

    @Override
    protected void prePersonParamsBuilder(PerChgBizInfoNew perChgBizInfoNew, DynamicObject bill) {
        // This date later becomes bsed of every new version in buildCustomPersonParams.
        perChgBizInfoNew.setEffectivedate(bill.getDate("effectdate"));
    }

    /**
     * 各实体生成一个新版本并写入单据的字段；员工缺少当前版本时该单据失败
     */
    @Override
    public void buildCustomPersonParams(List<PerChgBizInfoNew> perChgBizInfoNews, DynamicObject[] bills) {
        // Relies on perChgBizInfoNews and bills being in the same order and of equal length: entry
        // i is paired with bills[i].
        for (int i = 0; i < perChgBizInfoNews.size(); i++) {
            PerChgBizInfoNew perChgBizInfoNew = perChgBizInfoNews.get(i);
            // Entries that failed earlier are skipped, as are those whose current versions are
            // missing; neither gets new versions or person params.
            if (!perChgBizInfoNew.isSuccess()) {
                continue;
            }
            Map<String, DynamicObject> currents = queryCurrentVersions(perChgBizInfoNew, bills[i].getLong("bemployee.id"));
            if (currents == null) {
                continue;
            }
            Map<String, DynamicObject> newVersions = new HashMap<>(entityNumbers.length);
            for (String entityNumber : entityNumbers) {
                newVersions.put(entityNumber, addNewVersion(perChgBizInfoNew, entityNumber, currents.get(entityNumber),
                    perChgBizInfoNew.getEffectivedate()));
            }
            // The bill's result is written onto the new versions before their change records are
            // added to the person params.
            setNewVersionFields(bills[i], newVersions);
            addPersonParams(perChgBizInfoNew);
        }
    }

    /**
     * 新版本写入单据的转正结果
     */
    protected void setNewVersionFields(DynamicObject bill, Map<String, DynamicObject> newVersions) {
        String regStatus = bill.getString("regstatus");
        // Any status other than the reject code, a null one included, counts as pass. Example:
        // regstatus equal to REJECT_REG's code puts REG_NOT_PASS on both entities; any other value
        // puts REG_PASS.
        Long trialPeriodResult = RegBusinessStatusEnum.REJECT_REG.getCode().equals(regStatus)
            ? TrialPeriodResultConstants.REG_NOT_PASS : TrialPeriodResultConstants.REG_PASS;
        newVersions.get(TRIALPERIOD).set("regstatus", regStatus);
        newVersions.get(TRIALPERIOD).set("trialperiodrst", trialPeriodResult);
        newVersions.get(TRIALPERIODRST).set("probationrst", trialPeriodResult);
    }

    /**
     * 保存试用期信息并记录变动，之后逐张单据回写异动结果
     */
    @Override
    protected void saveBatchPersonAttach(List<PerChgBizInfoNew> perChgBizInfoNews) {
        // All entries are saved first; only then is each entry with a result bill (getDy not null)
        // handed to IRegBillService, one at a time.
        RegNewHpfsServiceHelper.savePersonsAndRecordHpfsChg(perChgBizInfoNews, entityNumbers);
        perChgBizInfoNews.forEach(perChgBizInfoNew -> {
            if (perChgBizInfoNew.getDy() != null) {
                IRegBillService.getInstance().executeBySyncChgResult(perChgBizInfoNew.getDy());
            }
        });
    }

    /**
     * 员工在各实体的当前版本；任一缺失时将异动置为失败并返回null
     */
    private Map<String, DynamicObject> queryCurrentVersions(PerChgBizInfoNew perChgBizInfoNew, long employeeId) {
        // Each entity is looked up with the current-version, data-status-1 filter for the
        // employee; the first missing entity stops the search and the versions found so far are
        // dropped.
        Map<String, DynamicObject> currents = new HashMap<>(entityNumbers.length);
        for (String entityNumber : entityNumbers) {
            QFilter[] filters = {new QFilter("iscurrentversion", "=", "1"), new QFilter("employee", "=", employeeId),
                new QFilter("datastatus", "=", "1")};
            DynamicObject current = RepositoryUtils.queryDynamicObject(entityNumber, null, filters);
            if (current == null) {
                // Failing the entry here makes buildCustomPersonParams skip it and puts the
                // missing entity number into its error message.
                perChgBizInfoNew.setSuccess(false);
                perChgBizInfoNew.setErrMsg(ResManager.loadKDString("未找到员工当前的试用期信息：%s", "RegEffectHPFSTemplateHandler_0",
                    "hr-hdm-business", new Object[]{entityNumber}));
                return null;
            }
            currents.put(entityNumber, current);
        }
        return currents;
    }

    /**
     * 复制当前版本生成新的当前版本（新id，同boid），自bsed起生效，并记录为修改
     */
    private static DynamicObject addNewVersion(PerChgBizInfoNew perChgBizInfoNew, String entityNumber, DynamicObject current, Date bsed) {
        DynamicObject newVersion = (DynamicObject) EntityMetadataCache.getDataEntityType(entityNumber).createInstance();
        HRDynamicObjectUtils.copy(current, newVersion);
        // A freshly generated id makes this a separate row rather than an overwrite of the current
        // one.
        newVersion.set("id", ORM.create().genLongId(entityNumber));
        // A zero boid marks the current row as the first version, so its own id becomes the boid.
        // Example: current id 101 with boid 0 gives boid 101; current boid 55 gives boid 55,
        // keeping all versions of one record under one boid.
        newVersion.set("boid", current.getLong("boid") == 0L ? current.getLong("id") : current.getLong("boid"));
        newVersion.set("iscurrentversion", "1");
        newVersion.set("bsed", bsed);
        // The new version runs open-ended, from bsed up to the template's MAX_DATE.
        newVersion.set("bsled", MAX_DATE);
        // The change is recorded in the entry's entity records as MODIFY from current to new
        // version; addPersonParams reads those records back.
        ChgRecordHelper.updIdsRecord(entityNumber, current, newVersion, perChgBizInfoNew, ChgModeEnum.MODIFY.getChgMode());
        return newVersion;
    }

    /**
     * 将各实体的变动记录追加到人员保存参数
     */
    private void addPersonParams(PerChgBizInfoNew perChgBizInfoNew) {
        // Expects the person params to already hold a mutable "data" list; items are appended to
        // it, never replacing what is there.
        List<Map<String, Object>> data = (List<Map<String, Object>>) perChgBizInfoNew.getPersonParams().get("data");
        for (String entityNumber : entityNumbers) {
            // One item per entity, in list order, each holding that entity's recorded rows under
            // "hisDyns".
            DynamicObjectCollection rows = new DynamicObjectCollection(EntityMetadataCache.getDataEntityType(entityNumber), null);
            for (ChgRecordEntryDto chgRecordEntry : perChgBizInfoNew.getEntityRecord().get(entityNumber)) {
                rows.add(chgRecordEntry.getDataDy());
            }
            Map<String, Object> item = new HashMap<>(1);
            item.put("hisDyns", rows);
            data.add(item);
        }
    }
}
