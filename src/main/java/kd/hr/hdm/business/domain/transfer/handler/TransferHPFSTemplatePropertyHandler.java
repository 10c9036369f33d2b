/*
 * Feeds transfer bills into the person-change flow. Bill values are first copied into the "b_",
 * "ba_" and "bb_" fields that the base handler reads. After one PerChgBizInfoNew exists per bill,
 * managing-scope, admin-member and base-location rows are added or expired, plug-ins add
 * job-relation and custom records, and every collected record set is appended to the person
 * params. The handler is a shared singleton, so per-call state travels only in the bills and in
 * the PerChgBizInfoNew map passed between helpers. The lookups return only current, business-valid
 * and data-valid rows.
 */
package kd.hr.hdm.business.domain.transfer.handler;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.extplugin.PluginProxy;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hdm.business.common.HPFSTemplatePropertyHandler;
import kd.hr.hdm.business.domain.transfer.dto.TransferCoordinationMsgDTO;
import kd.hr.hdm.business.domain.transfer.repository.TransferBillRepository;
import kd.hr.hdm.business.domain.transfer.service.ITransferCallBackService;
import kd.hr.hdm.business.domain.transfer.service.impl.TransferChgSaveParamsExtendServiceImpl;
import kd.hr.hdm.business.domain.transfer.service.impl.TransferEmpJobRelChgSaveExtendServiceImpl;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.hdm.business.transfer.ITransferChgSaveParamsExtendService;
import kd.sdk.hr.hdm.business.transfer.ITransferEmpJobRelChgSaveExtendService;
import kd.sdk.hr.hpfs.business.mservice.helper.ChgRecordHelper;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgFlowTypeEnum;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgModeEnum;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgRecordEntryDto;
import kd.sdk.hr.hpfs.common.enums.PerChgStatusEnum;
import kd.sdk.hr.hpfs.utils.ChgActionUtils;
import kd.sdk.hr.hpfs.utils.ChgRecordMsgUtils;
import kd.sdk.hr.hpfs.utils.RepositoryUtils;

/**
 * The only instance is HANDLER, built by the private constructor and returned by getInstance, so
 * the same object serves every call and keeps no per-bill state in fields.
 */
public class TransferHPFSTemplatePropertyHandler extends HPFSTemplatePropertyHandler {
    private static final Log LOG = LogFactory.getLog(TransferHPFSTemplatePropertyHandler.class);
    private static final TransferHPFSTemplatePropertyHandler HANDLER = new TransferHPFSTemplatePropertyHandler();
    /**
     * Entities whose change records setPersonParams copies into the person params "data" list, in
     * this order; an entity is skipped when it has no records.
     */
    private static final String[] CUSTOM_PARAM_ENTITY_NUMBERS =
        {"hrpi_cmpemp", "hrpi_managingscope", "hrpi_baselocation", "hrpi_empjobrel"};

    /**
     * Entities whose first ADD_NEW record gets its cmpemp reference repointed to the newly created
     * admin-member row in updateCmpEmp.
     */
    private static final String[] CMPEMP_PARAM_ENTITY_NUMBERS =
            {"hspm_ermanfile", "hrpi_depemp", "hrpi_empposorgrel", "hrpi_emporgrelall"};

    private TransferHPFSTemplatePropertyHandler() {
        // Set to false on the singleton, so transfer bills always run with this base-handler flag
        // off.
        this.skipEntryFieldsSet = false;
    }

    public static TransferHPFSTemplatePropertyHandler getInstance() {
        return HANDLER;
    }

    @Override
    public void setPreProperty(DynamicObject bill) {
        // The change's effective date is the bill's reality date.
        bill.set("b_ermanfile", bill.get("ermanfile"));
        bill.set("b_effectivedate", bill.get("realitydate"));
        // Person and employee stay UNCHANGED, while the old assignment (bb_d) is marked INVALID
        // and a new one (ba_d) ADD_NEW, which is the replace-assignment shape of a transfer.
        bill.set("bb_p_chgtype", ChgModeEnum.UNCHANGED.getChgMode());
        bill.set("bb_e_chgtype", ChgModeEnum.UNCHANGED.getChgMode());
        bill.set("bb_d_chgtype", ChgModeEnum.INVALID.getChgMode());
        bill.set("ba_d_chgtype", ChgModeEnum.ADD_NEW.getChgMode());
    }

    @Override
    public void setSyncStatusBeforeExecute(DynamicObject bill) {
        // Marks the transfer's own effect status as "1" and the sync status as PROGRESS before the
        // change executes.
        bill.set("transfereffectstatus", "1");
        ChgRecordMsgUtils.setStatusAndMsgByEnum(bill, PerChgStatusEnum.PROGRESS, true, null);
    }

    @Override
    protected void prePersonParamsBuilder(PerChgBizInfoNew perChgBizInfoNew, DynamicObject bill) {
        perChgBizInfoNew.setEffectivedate(bill.getDate("realitydate"));
    }

    @Override
    protected void updateByAcffactionResult(PerChgBizInfoNew perChgBizInfoNew, boolean affectionRecordResult) {
        // Passes the changed bill, wrapped in a DTO, to the transfer callback service, which
        // applies the synchronized change result back to the transfer.
        ITransferCallBackService.getInstance().executeBySyncChgResult(new TransferCoordinationMsgDTO(perChgBizInfoNew.getDy()));

    }

    @Override
    public void saveEntryFields(DynamicObject[] dys) {
        // All entry fields are persisted in one batch through the transfer bill repository.
        TransferBillRepository.getInstance().batchSave(dys);
    }

    @Override
    public void setBillProperty(DynamicObject dy) {
        dy.set("b_effectivedate", dy.get("realitydate"));
        dy.set("ba_d_adminorg", dy.get("arealityorg"));
        dy.set("ba_d_position", dy.get("arealityposition"));
        dy.set("ba_d_job", dy.get("arealityjob"));
        dy.set("ba_d_stdposition", dy.get("arealitystposition"));
        dy.set("ba_d_org", dy.get("ahrbu"));
        dy.set("ba_d_empgroup", dy.get("aempgroup"));
        dy.set("ba_d_affiliateadminorg", dy.get("aaffiliateorg"));
        setPosType(dy);
        dy.set("ba_d_startdate", dy.get("realitydate"));
        dy.set("ba_d_enddate", MAX_DATE);
        dy.set("bb_d_enddate", HRDateTimeUtils.addDay(dy.getDate("realitydate"), -1L));
        setPostPattern(dy);
        setIsPrimary(dy);
        // Must run before buildCustomPersonParams, which compares arealitybaselocation in
        // setBaseLocation and stores it as the managing scope's workplace.
        setArealityBaseLocation(dy);
    }

    private void setArealityBaseLocation(DynamicObject dy) {
        // Falls back to the planned base location only when the reality base location is empty; a
        // filled value is kept.
        if (HRObjectUtils.isEmpty(dy.getDynamicObject("arealitybaselocation"))) {
            dy.set("arealitybaselocation", dy.getDynamicObject("abaselocation"));
        }
    }

    private void setPostPattern(DynamicObject dy) {
        dy.set("ba_d_apositiontype", dy.get("postpattern"));
    }

    private void setPosType(DynamicObject dy) {
        // Keeps the pre-transfer position type and status only where the bill leaves them empty.
        if (HRObjectUtils.isEmpty(dy.getDynamicObject("postype"))) {
            dy.set("postype", dy.getDynamicObject("beforepostype"));
        }
        if (HRObjectUtils.isEmpty(dy.getDynamicObject("posstatus"))) {
            dy.set("posstatus", dy.getDynamicObject("beforeposstatus"));
        }
    }

    private void setIsPrimary(DynamicObject dy) {
        // Defaults to primary ("1") only when the flag is blank, so an explicit value is kept.
        if (HRStringUtils.isEmpty(dy.getString("ba_d_isprimary"))) {
            dy.set("ba_d_isprimary", "1");
        }
    }

    @Override
    public void buildCustomPersonParams(List<PerChgBizInfoNew> perChgBizInfoNews, DynamicObject[] bills) {
        // The first unsuccessful change info throws its error message, so no custom records are
        // built for any bill in the batch. Infos are keyed by bill id, and a duplicate id keeps
        // the last one.
        Map<Long, PerChgBizInfoNew> perChgBizInfoNewMap = Maps.newHashMapWithExpectedSize(perChgBizInfoNews.size());
        for (PerChgBizInfoNew perChgBizInfoNew : perChgBizInfoNews) {
            if (!perChgBizInfoNew.isSuccess()) {
                throw new KDBizException(perChgBizInfoNew.getErrMsg());
            }
            perChgBizInfoNewMap.put(perChgBizInfoNew.getBillId(), perChgBizInfoNew);
        }
        setCustomPersonParams(bills, perChgBizInfoNewMap);
    }

    private void setCustomPersonParams(DynamicObject[] bills, Map<Long, PerChgBizInfoNew> perChgBizInfoNewMap) {
        // Managing scope and admin member come first because updateCmpEmp repoints relation rows
        // at the new admin member. Base location and the plug-in steps follow.
        setCmpEmp(bills, perChgBizInfoNewMap);
        setBaseLocation(bills, perChgBizInfoNewMap);
        setEmpJobRel(bills, perChgBizInfoNewMap);
        setCustomPersonParamsExtend(bills, perChgBizInfoNewMap);
        // Runs last so the record lists filled by every step above, plug-in additions included,
        // are copied into the person params.
        perChgBizInfoNewMap.values().forEach(this::setPersonParams);
    }

    private void setCustomPersonParamsExtend(DynamicObject[] bills, Map<Long, PerChgBizInfoNew> perChgBizInfoNewMap) {
        // Routes the call through a plugin proxy that defaults to
        // TransferChgSaveParamsExtendServiceImpl, so a service registered under the named
        // interface can add its own records. The empty string is returned only because the
        // callback must return a value.
        PluginProxy<ITransferChgSaveParamsExtendService> pluginProxy = PluginProxy.create(
            new TransferChgSaveParamsExtendServiceImpl(), ITransferChgSaveParamsExtendService.class,
            "kd.sdk.hr.hdm.business.transfer.ITransferChgSaveParamsExtendService", null);
        pluginProxy.callReplaceIfPresent(service -> {
            service.setCustomPersonParamsExtend(bills, perChgBizInfoNewMap);
            return "";
        });
    }

    /**
     * 根据管理范围是否变化判断是否需要处理管理范围，变化则处理，不变则不处理
     */
    private void setCmpEmp(DynamicObject[] bills, Map<Long, PerChgBizInfoNew> perChgBizInfoNewMap) {
        // Only bills whose managing scope id differs between before and after are queued; equal
        // ids skip the bill entirely.
        Map<Long, DynamicObject> todoMap = Maps.newHashMapWithExpectedSize(bills.length);
        List<Long> cmpEmpIds = new ArrayList<>();
        for (DynamicObject bill : bills) {
            if (bill.getLong("bmanagescope.id") == bill.getLong("amanagescope.id")) {
                continue;
            }
            todoMap.put(bill.getLong("id"), bill);
            cmpEmpIds.add(bill.getLong("ermanfile.cmpemp.id"));
        }
        // Both lookups use the same admin-member ids: admin members are matched by id, and
        // managing scopes by their cmpemp reference.
        Map<Long, DynamicObject> managingScopeMap = listManagingScope(cmpEmpIds);
        Map<Long, DynamicObject> cmpEmpMap = listCmpEmp(cmpEmpIds);

        // 指定异动类型
        List<Long> chgActionIds =
            perChgBizInfoNewMap.values().stream().map(PerChgBizInfoNew::getChgActionId).collect(Collectors.toList());
        // Maps the change action ids to their category action types, which createManagingScope
        // stores as variationtype.
        Map<Long, DynamicObject> actionTypeMap = ChgActionUtils.getChgCategoryActionType(chgActionIds);

        for (Map.Entry<Long, DynamicObject> entry : todoMap.entrySet()) {
            DynamicObject bill = entry.getValue();
            PerChgBizInfoNew perChgBizInfoNew = perChgBizInfoNewMap.get(bill.getLong("id"));
            long cmpEmpId = bill.getLong("ermanfile.cmpemp.id");
            DynamicObject managingScope = managingScopeMap.get(cmpEmpId);
            DynamicObject cmpEmp = cmpEmpMap.get(cmpEmpId);
            // When a current managing scope exists, it and its admin-member row are both expired
            // as of the reality date and recorded as INVALID. Otherwise only the new pair is
            // created.
            if (managingScope != null) {
                // 更新管理范围
                DynamicObject hisManagingScope = expireManagingScope(perChgBizInfoNew, bill, managingScope);
                ChgRecordHelper.updIdsRecord("hrpi_managingscope", managingScope, hisManagingScope, perChgBizInfoNew,
                    ChgModeEnum.INVALID.getChgMode());
                // 更新管理员信息
                DynamicObject hisCmpEmp = expireCmpEmp(perChgBizInfoNew, bill, cmpEmp);
                ChgRecordHelper.updIdsRecord("hrpi_cmpemp", cmpEmp, hisCmpEmp, perChgBizInfoNew,
                    ChgModeEnum.INVALID.getChgMode());
            }
            // 新增管理范围
            DynamicObject newManagingScope = createManagingScope(perChgBizInfoNew, bill, actionTypeMap);
            DynamicObject newCmpEmp = createCmpEmp(perChgBizInfoNew, newManagingScope, bill);
            ChgRecordHelper.addChgIdRecord("hrpi_managingscope", perChgBizInfoNew, newManagingScope.getLong("id"),
                ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType(), newManagingScope);
            ChgRecordHelper.addChgIdRecord("hrpi_cmpemp", perChgBizInfoNew, newCmpEmp.getLong("id"),
                ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType(), newCmpEmp);
            LOGGER.info("newCmpEmp:{}", perChgBizInfoNew.getEntityRecord().get("hrpi_cmpemp"));

            Map<String, List<ChgRecordEntryDto>> entityRecordMap = perChgBizInfoNew.getEntityRecord();
            // Repoints the new employee-file, department, position-org and all-org relation rows
            // at the new admin member.
            updateCmpEmp(newCmpEmp, entityRecordMap);
        }
    }

    private void setPersonParams(PerChgBizInfoNew perChgBizInfoNew) {
        // Appends to the existing "data" list of the person params. Each entity with records adds
        // one map, which holds those records under "hisDyns" as a collection typed by the entity's
        // metadata.
        List<Map<String, Object>> data = (List<Map<String, Object>>)perChgBizInfoNew.getPersonParams().get("data");
        Map<String, List<ChgRecordEntryDto>> entityRecordMap = perChgBizInfoNew.getEntityRecord();
        Arrays.stream(CUSTOM_PARAM_ENTITY_NUMBERS).forEach(entityNumber -> {
            List<ChgRecordEntryDto> chgRecordEntryList = entityRecordMap.get(entityNumber);
            if (HRCollUtil.isNotEmpty(chgRecordEntryList)) {
                Map<String, Object> map = Maps.newHashMapWithExpectedSize(chgRecordEntryList.size());
                MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(entityNumber);
                DynamicObjectCollection dynamicObjects = new DynamicObjectCollection(dataEntityType, null);
                chgRecordEntryList.forEach(chgRecordEntry -> dynamicObjects.add(chgRecordEntry.getDataDy()));
                map.put("hisDyns", dynamicObjects);
                data.add(map);
            }
        });
    }

    private void updateCmpEmp(DynamicObject newCmpEmp, Map<String, List<ChgRecordEntryDto>> entityRecordMap) {
        Arrays.stream(CMPEMP_PARAM_ENTITY_NUMBERS).forEach(entityName -> {
            List<ChgRecordEntryDto> chgRecordEntryDTOs = entityRecordMap.get(entityName);
            // Only the first ADD_NEW record per entity is repointed; records in other modes keep
            // their old admin member.
            Optional<ChgRecordEntryDto> optional = chgRecordEntryDTOs.stream()
                    .filter(chgRecordEntryDTO -> ChgModeEnum.ADD_NEW.getChgMode().equals(chgRecordEntryDTO.getChgMode()))
                    .findFirst();
            optional.ifPresent(chgRecordEntryDto -> chgRecordEntryDto.getDataDy().set("cmpemp", newCmpEmp));
        });
    }

    private DynamicObject expireCmpEmp(PerChgBizInfoNew perChgBizInfoNew, DynamicObject bill, DynamicObject cmpEmp) {
        DynamicObject newHisDy = createNewHisDy(perChgBizInfoNew, bill, cmpEmp, "hrpi_cmpemp");
        // Only expired admin members and managing scopes get lastworkdate set to the reality date;
        // expired locations and job relations do not.
        newHisDy.set("lastworkdate", bill.getDate("realitydate"));
        return newHisDy;
    }

    private DynamicObject expireManagingScope(PerChgBizInfoNew perChgBizInfoNew, DynamicObject bill,
        DynamicObject managingScope) {
        DynamicObject newHisDy = createNewHisDy(perChgBizInfoNew, bill, managingScope, "hrpi_managingscope");
        newHisDy.set("lastworkdate", bill.getDate("realitydate"));
        return newHisDy;
    }

    private DynamicObject createNewHisDy(PerChgBizInfoNew perChgBizInfoNew, DynamicObject bill,
                                         DynamicObject currentDy, String entityNumber) {
        // Builds the history copy of the current row for the change record and marks it
        // businessstatus "2". Its business range runs from the reality date D to MAX_DATE, its
        // system end date is D, and its enddate is D-1.
        DynamicObject newHisDy = ChgRecordHelper.getHisDyById(perChgBizInfoNew, currentDy, entityNumber);
        newHisDy.set("bsled", MAX_DATE);
        newHisDy.set("businessstatus", "2");
        newHisDy.set("sysenddate", bill.getDate("realitydate"));
        // 直接前一天结束
        newHisDy.set("enddate", HRDateTimeUtils.addDay(bill.getDate("realitydate"), -1L));
        newHisDy.set("bsed", bill.getDate("realitydate"));
        return newHisDy;
    }

    private DynamicObject expireLocation(PerChgBizInfoNew perChgBizInfoNew, DynamicObject bill,
        DynamicObject location) {
        return createNewHisDy(perChgBizInfoNew, bill, location, "hrpi_baselocation");
    }

    public DynamicObject expireEmpJobRel(PerChgBizInfoNew perChgBizInfoNew, DynamicObject bill,
                                         DynamicObject empJobRel) {
        return createNewHisDy(perChgBizInfoNew, bill, empJobRel, "hrpi_empjobrel");
    }

    private DynamicObject createDynamicObject(PerChgBizInfoNew perChgBizInfoNew, DynamicObject bill, String entityNum) {
        // Sets the fields shared by every new employee-attached row. It is valid from the reality
        // date to MAX_DATE and has businessstatus and datastatus "1", the same values
        // listEmployeeAttach filters on, plus initstatus "2". The employee is taken from
        // bemployee.
        DynamicObject dataEntity = ChgRecordHelper.createDynamicObject(perChgBizInfoNew, entityNum);
        dataEntity.set("person", bill.getDynamicObject("person"));
        dataEntity.set("employee", bill.getDynamicObject("bemployee"));
        dataEntity.set("startdate", bill.getDate("realitydate"));
        dataEntity.set("bsed", bill.getDate("realitydate"));
        dataEntity.set("bsled", MAX_DATE);
        dataEntity.set("enddate", MAX_DATE);
        dataEntity.set("businessstatus", "1");
        dataEntity.set("initstatus", "2");
        dataEntity.set("datastatus", "1");
        return dataEntity;
    }

    private DynamicObject createManagingScope(PerChgBizInfoNew perChgBizInfoNew, DynamicObject bill,
        Map<Long, DynamicObject> actionTypeMap) {
        DynamicObject managingScope = createDynamicObject(perChgBizInfoNew, bill, "hrpi_managingscope");
        // variationtype is looked up by the bill's affaction id. It stays unset when the map is
        // null or empty, and is set to null when the id has no entry.
        if (actionTypeMap != null && !actionTypeMap.isEmpty()) {
            managingScope.set("variationtype", actionTypeMap.get(bill.getLong("affaction.id")));
        }
        managingScope.set("managingscope", bill.getDynamicObject("amanagescope"));
        managingScope.set("workplace", bill.getDynamicObject("arealitybaselocation"));
        // Generates the admin-member id here so createCmpEmp can use it as that row's own id.
        managingScope.set("cmpemp_id", ORM.create().genLongId("hrpi_cmpemp"));
        managingScope.set("isprimaryscope", '1');
        // lastworkdate of MAX_DATE leaves the new scope open-ended; expireManagingScope later
        // replaces it with the reality date.
        managingScope.set("lastworkdate", MAX_DATE);
        return managingScope;
    }

    private DynamicObject createLocation(PerChgBizInfoNew perChgBizInfoNew, DynamicObject bill) {
        DynamicObject location = createDynamicObject(perChgBizInfoNew, bill, "hrpi_baselocation");
        // Stores the planned base location abaselocation, while setBaseLocation decides whether to
        // call this by comparing against arealitybaselocation.
        location.set("location", bill.getDynamicObject("abaselocation"));
        return location;
    }

    public DynamicObject createEmpJobRel(PerChgBizInfoNew perChgBizInfoNew, DynamicObject bill,
                                         Map<Long, DynamicObject> actionTypeMap) {
        // Fills the new job relation from the bill's after values. hrbu comes from ajoborg and job
        // from aevaluationjob rather than arealityjob.
        DynamicObject empJobRel = createDynamicObject(perChgBizInfoNew, bill, "hrpi_empjobrel");
        empJobRel.set("adminorg", bill.get("arealityorg"));
        empJobRel.set("jobclass", bill.get("ajobclass"));
        empJobRel.set("joblevel", bill.get("ajoblevel"));
        empJobRel.set("jobscm", bill.get("ajobscm"));
        empJobRel.set("hrbu", bill.get("ajoborg"));
        empJobRel.set("jobseq", bill.get("ajobseq"));
        empJobRel.set("jobgradescm", bill.get("ajobgradescm"));
        empJobRel.set("jobgrade", bill.get("ajobgrade"));
        empJobRel.set("jobfamily", bill.get("ajobfamily"));
        if (actionTypeMap != null && !actionTypeMap.isEmpty()) {
            empJobRel.set("variationtype", actionTypeMap.get(bill.getLong("affaction.id")));
        }
        empJobRel.set("joblevelscm", bill.get("ajoblevelscm"));
        empJobRel.set("company", bill.get("arealitycompany"));
        empJobRel.set("position", bill.get("arealityposition"));
        empJobRel.set("job", bill.get("aevaluationjob"));
        return empJobRel;
    }

    private DynamicObject createCmpEmp(PerChgBizInfoNew perChgBizInfoNew, DynamicObject managingScope,
        DynamicObject bill) {
        DynamicObject cmpEmp = createDynamicObject(perChgBizInfoNew, bill, "hrpi_cmpemp");
        // Takes its id from the managing scope's pre-generated cmpemp_id, so both new rows point
        // at the same admin member.
        cmpEmp.set("id", managingScope.getLong("cmpemp_id"));
        cmpEmp.set("managingscope", managingScope.getDynamicObject("managingscope"));
        cmpEmp.set("isprimaryscope", '1');
        // 管理员公司取调动后公司
        cmpEmp.set("company", bill.getDynamicObject("acompany"));
        return cmpEmp;
    }

    /**
     * 根据基准地点是否修改判断是否需要处理任职地点
     */
    private void setBaseLocation(DynamicObject[] bills, Map<Long, PerChgBizInfoNew> perChgBizInfoNewMap) {
        Map<Long, DynamicObject> todoMap = Maps.newHashMapWithExpectedSize(bills.length);
        List<Long> employeeIds = new ArrayList<>();
        for (DynamicObject bill : bills) {
            // An unchanged base location drops the pre-built base-location record. New
            // position-org rows that lack a workplace then get the planned base location. Only
            // changed bills are queued for expiry and creation.
            if (bill.getLong("bbaselocation.id") == bill.getLong("arealitybaselocation.id")) {
                PerChgBizInfoNew perChgBizInfoNew = perChgBizInfoNewMap.get(bill.getLong("id"));
                ChgRecordHelper.deleteEntityRecord(perChgBizInfoNew, "hrpi_baselocation");

                Map<String, List<ChgRecordEntryDto>> entityRecord = perChgBizInfoNew.getEntityRecord();
                List<ChgRecordEntryDto> chgRecordEntryDtos = entityRecord.get("hrpi_empposorgrel");
                if (!CollectionUtils.isEmpty(chgRecordEntryDtos)) {
                    LOG.info("set baseLocation to hrpi_empposorgrel");
                    chgRecordEntryDtos.stream()
                            .filter(chgRecord -> ChgModeEnum.ADD_NEW.getChgMode().equals(chgRecord.getChgMode()))
                            .filter(chgRecord ->
                                    HRObjectUtils.isEmpty(chgRecord.getDataDy().getDynamicObject("workplace")))
                            .forEach(chgRecord -> chgRecord.getDataDy().set("workplace",
                                    bill.getDynamicObject("abaselocation")));
                }
            } else {
                todoMap.put(bill.getLong("id"), bill);
                employeeIds.add(bill.getLong("bemployee.id"));
            }
        }

        // Queried by the before-employee ids of the queued bills only.
        Map<Long, DynamicObject> locationMap = listLocation(employeeIds);
        for (Map.Entry<Long, DynamicObject> entry : todoMap.entrySet()) {
            handleBaseLocation(perChgBizInfoNewMap, locationMap, entry);
        }
    }

    public void handleBaseLocation(
        Map<Long, PerChgBizInfoNew> perChgBizInfoNewMap,
        Map<Long, DynamicObject> locationMap,
        Map.Entry<Long, DynamicObject> entry) {

        DynamicObject bill = entry.getValue();
        PerChgBizInfoNew perChgBizInfoNew = perChgBizInfoNewMap.get(bill.getLong("id"));
        long employeeId = bill.getLong("bemployee.id");
        DynamicObject location = locationMap.get(employeeId);
        // An employee with no current base location only gets the new row. Otherwise the current
        // row is first expired as of the reality date and recorded as INVALID.
        if (location != null) {
            // 更新任职地点
            DynamicObject hisLocation = expireLocation(perChgBizInfoNew, bill, location);
            ChgRecordHelper.updIdsRecord("hrpi_baselocation", location, hisLocation, perChgBizInfoNew,
                ChgModeEnum.INVALID.getChgMode());
        }
        // 新增任职地点
        DynamicObject newLocation = createLocation(perChgBizInfoNew, bill);
        ChgRecordHelper.addChgIdRecord("hrpi_baselocation", perChgBizInfoNew, newLocation.getLong("id"),
            ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType(), newLocation);
    }

    private void setEmpJobRel(DynamicObject[] bills, Map<Long, PerChgBizInfoNew> perChgBizInfoNewMap) {
        // No job-relation record is built directly in this method. The work is left to the proxied
        // service, which defaults to TransferEmpJobRelChgSaveExtendServiceImpl and receives the
        // same bills and change-info map.
        PluginProxy<ITransferEmpJobRelChgSaveExtendService> pluginProxy = PluginProxy.create(
            new TransferEmpJobRelChgSaveExtendServiceImpl(), ITransferEmpJobRelChgSaveExtendService.class,
            "kd.sdk.hr.hdm.business.transfer.ITransferEmpJobRelChgSaveExtendService", null);
        pluginProxy.callReplaceIfPresent(service -> {
            service.setEmpJobRelExtend(bills, perChgBizInfoNewMap);
            return "";
        });
    }

    public Map<Long, DynamicObject> listEmpJobRel(List<Long> employeeIds) {
        // Keyed by employee id. When several current rows share an employee, the later one in
        // query order wins. A null or empty result gives a new, mutable, empty map.
        QFilter qFilters = new QFilter("employee", "in", employeeIds);
        DynamicObject[] dynamicObjects = listEmployeeAttach("hrpi_empjobrel", qFilters);
        if (dynamicObjects == null || dynamicObjects.length < 1) {
            return new HashMap<>();
        }
        return Arrays.stream(dynamicObjects).collect(Collectors.toMap(dy -> dy.getLong("employee.id"), dy -> dy, (o, n) -> n));
    }

    private Map<Long, DynamicObject> listCmpEmp(List<Long> cmpEmpIdList) {
        // Keyed by admin-member id, with the later row winning on a duplicate id.
        QFilter qFilters = new QFilter("id", "in", cmpEmpIdList);
        DynamicObject[] dynamicObjects = listEmployeeAttach("hrpi_cmpemp", qFilters);
        if (dynamicObjects == null || dynamicObjects.length < 1) {
            return new HashMap<>();
        }
        return Arrays.stream(dynamicObjects).collect(Collectors.toMap(dy -> dy.getLong("id"), dy -> dy, (o, n) -> n));
    }

    private Map<Long, DynamicObject> listManagingScope(List<Long> cmpEmpIdList) {
        // Keyed by the cmpemp reference, so each admin member maps to a single managing scope and
        // the later row wins when there are several.
        QFilter qFilters = new QFilter("cmpemp", "in", cmpEmpIdList);
        DynamicObject[] dynamicObjects = listEmployeeAttach("hrpi_managingscope", qFilters);
        if (dynamicObjects == null || dynamicObjects.length < 1) {
            return new HashMap<>();
        }
        return Arrays.stream(dynamicObjects).collect(Collectors.toMap(dy -> dy.getLong("cmpemp.id"), dy -> dy, (o, n) -> n));
    }

    private Map<Long, DynamicObject> listLocation(List<Long> employeeIds) {
        QFilter qFilters = new QFilter("employee", "in", employeeIds);
        DynamicObject[] dynamicObjects = listEmployeeAttach("hrpi_baselocation", qFilters);
        if (dynamicObjects == null || dynamicObjects.length < 1) {
            return new HashMap<>();
        }
        // Keyed by employee id, with the later row winning when an employee has several current
        // base locations.
        return Arrays.stream(dynamicObjects)
            .collect(Collectors.toMap(dy -> dy.getLong("employee.id"), dy -> dy, (o, n) -> n));
    }

    private DynamicObject[] listEmployeeAttach(String entityName, QFilter qFilters) {
        // AND-s the current-version, business-status and data-status conditions onto the caller's
        // filter object itself, so each caller builds a fresh filter per query.
        qFilters.and(new QFilter("iscurrentversion", "=", "1")).and(new QFilter("businessstatus", "=", "1"))
            .and(new QFilter("datastatus", "=", "1"));
        return RepositoryUtils.queryDynamicObjects(entityName, null, new QFilter[] {qFilters});
    }

}
