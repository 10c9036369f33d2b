// Stand-in for the host platform: the person-change engine. For each bill (loaded from the store by billSource and billId) it
// checks the person file (b_ermanfile -> hspm_ermanfile: person, employee, cmpemp, depemp) and builds change records for
// hspm_ermanfile, hrpi_depemp, hrpi_empposorgrel, hrpi_emporgrelall: INVALID rows of the old assignment (the file, its depemp,
// and the rows whose depemp is it) when bb_d_chgtype is "2"; ADD_NEW rows from the bill's ba_d_* fields (adminorg, position,
// stdposition, job, empgroup, org -> hrbu, affiliateadminorg, apositiontype, isprimary, startdate, enddate; postype, posstatus)
// when ba_d_chgtype is "1" (or empty with a ba_d_startdate), writing the new ids to the bill (ba_d_tid dep-emp, ba_d_mtid file;
// bb_d_tid old dep-emp). personParams "data" holds one {"hisDyns": collection} per entity with the same row objects.
// Charge persons: hrpi_chargeperson rows (depemp, datastatus, enddate).
package kd.sdk.hr.hpfs.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.sdk.hr.hpfs.business.mservice.helper.ChgRecordHelper;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.common.bean.PersonBean;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgFlowTypeEnum;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgModeEnum;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgRecordEntryDto;

public class PersonParamsBuilder {

    private static final String FILE = "hspm_ermanfile";

    private static final String DEPEMP = "hrpi_depemp";

    private static final String[] ENTITIES = {FILE, DEPEMP, "hrpi_empposorgrel", "hrpi_emporgrelall"};

    /** bill field -> assignment row field */
    private static final String[][] FIELDS = {{"ba_d_adminorg", "adminorg"}, {"ba_d_position", "position"},
        {"ba_d_stdposition", "stdposition"}, {"ba_d_job", "job"}, {"ba_d_empgroup", "empgroup"}, {"ba_d_org", "hrbu"},
        {"ba_d_affiliateadminorg", "affiliateadminorg"}, {"ba_d_apositiontype", "apositiontype"},
        {"ba_d_startdate", "startdate"}, {"ba_d_enddate", "enddate"}, {"postype", "postype"}, {"posstatus", "posstatus"}};

    private static final String FLOW = ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType();

    public void validParamsAndBuildParams(List<PerChgBizInfoNew> infos) {
        infos.forEach(this::build);
    }

    private void build(PerChgBizInfoNew info) {
        Map<String, List<ChgRecordEntryDto>> records = info.getEntityRecord();
        for (String entity : ENTITIES) {
            records.computeIfAbsent(entity, k -> new ArrayList<>());
        }
        List<Map<String, Object>> data = new ArrayList<>();
        info.getPersonParams().put("data", data);
        DynamicObject bill = Store.load(info.getBillSource(), info.getBillId());
        if (bill == null) {
            fail(info, "单据不存在：" + info.getBillSource() + " " + info.getBillId());
            return;
        }
        info.setDy(bill);
        if (info.getEffectivedate() == null) {
            info.setEffectivedate(bill.getDate("b_effectivedate"));
        }
        DynamicObject action = Store.load("hpfs_chgaction", info.getChgActionId());
        if (action == null) {
            action = bill.getDynamicObject("affaction");
        }
        info.setChgActionDy(action != null ? action : ref("hpfs_chgaction", info.getChgActionId()));
        info.setChgRecordId(ORM.create().genLongId("hpfs_chgrecord"));
        long fileId = bill.getLong("b_ermanfile.id");
        DynamicObject file = Store.load(FILE, fileId);
        if (file == null) {
            fail(info, "单据没有人员档案：" + info.getBillNo());
            return;
        }
        PersonBean person = new PersonBean();
        person.setaPersonId(file.getLong("person.id"));
        info.getPersonList().add(person);
        long oldDepEmpId = file.getLong("depemp.id");
        bill.set("bb_d_tid", oldDepEmpId);
        if (ChgModeEnum.INVALID.getChgMode().equals(bill.getString("bb_d_chgtype"))) {
            invalidOld(info, bill, fileId, oldDepEmpId);
        }
        String addType = bill.getString("ba_d_chgtype");
        if (ChgModeEnum.ADD_NEW.getChgMode().equals(addType)
                || ((addType == null || addType.isEmpty()) && bill.get("ba_d_startdate") != null)) {
            addNew(info, bill, file);
        }
        for (String entity : ENTITIES) {
            DynamicObjectCollection rows = new DynamicObjectCollection(EntityMetadataCache.getDataEntityType(entity), null);
            records.get(entity).forEach(dto -> rows.add(dto.getDataDy()));
            Map<String, Object> item = new HashMap<>();
            item.put("hisDyns", rows);
            data.add(item);
        }
    }

    private void invalidOld(PerChgBizInfoNew info, DynamicObject bill, long fileId, long oldDepEmpId) {
        Date end = bill.getDate("bb_d_enddate");
        if (end == null && info.getEffectivedate() != null) {
            end = HRDateTimeUtils.addDay(info.getEffectivedate(), -1L);
        }
        invalid(info, FILE, Store.load(FILE, fileId), end);
        if (oldDepEmpId == 0L) {
            return;
        }
        invalid(info, DEPEMP, Store.load(DEPEMP, oldDepEmpId), end);
        for (String entity : new String[]{"hrpi_empposorgrel", "hrpi_emporgrelall"}) {
            for (DynamicObject row : Store.query(entity, new QFilter("depemp", "=", oldDepEmpId))) {
                if (!"2".equals(row.getString("businessstatus"))) {
                    invalid(info, entity, row, end);
                }
            }
        }
    }

    private void invalid(PerChgBizInfoNew info, String entity, DynamicObject row, Date end) {
        if (row == null) {
            return;
        }
        row.set("businessstatus", "2");
        if (end != null) {
            row.set("enddate", end);
        }
        ChgRecordHelper.updIdsRecord(entity, row, row, info, ChgModeEnum.INVALID.getChgMode());
    }

    private void addNew(PerChgBizInfoNew info, DynamicObject bill, DynamicObject file) {
        long newFileId = ORM.create().genLongId(FILE);
        long newDepEmpId = ORM.create().genLongId(DEPEMP);
        String isPrimary = bill.getString("ba_d_isprimary");
        isPrimary = isPrimary == null || isPrimary.isEmpty() ? "0" : isPrimary;
        DynamicObject newFile = newRow(FILE, newFileId);
        HRDynamicObjectUtils.copy(file, newFile);
        newFile.getDataMap().keySet().removeAll(Arrays.asList("enddate", "sysenddate", "lastworkdate", "bsed", "bsled"));
        current(newFile, newFileId);
        newFile.set("depemp", ref(DEPEMP, newDepEmpId));
        newFile.set("isprimary", isPrimary);
        for (String[] field : new String[][]{{"ba_d_startdate", "startdate"}, {"ba_d_enddate", "enddate"}}) {
            if (bill.get(field[0]) != null) {
                newFile.set(field[1], bill.get(field[0]));
            }
        }
        ChgRecordHelper.addChgIdRecord(FILE, info, newFileId, FLOW, newFile);
        for (String entity : ENTITIES) {
            if (FILE.equals(entity)) {
                continue;
            }
            long id = DEPEMP.equals(entity) ? newDepEmpId : ORM.create().genLongId(entity);
            DynamicObject row = newRow(entity, id);
            row.set("person", file.get("person"));
            row.set("employee", file.get("employee"));
            row.set("cmpemp", file.get("cmpemp"));
            row.set("ermanfile", ref(FILE, newFileId));
            if (!DEPEMP.equals(entity)) {
                row.set("depemp", ref(DEPEMP, newDepEmpId));
            }
            for (String[] field : FIELDS) {
                if (bill.get(field[0]) != null) {
                    row.set(field[1], bill.get(field[0]));
                }
            }
            row.set("isprimary", isPrimary);
            ChgRecordHelper.addChgIdRecord(entity, info, id, FLOW, row);
        }
        bill.set("ba_d_tid", newDepEmpId);
        bill.set("ba_d_mtid", newFileId);
    }

    private static DynamicObject newRow(String entity, long id) {
        DynamicObject row = (DynamicObject) EntityMetadataCache.getDataEntityType(entity).createInstance();
        current(row, id);
        return row;
    }

    private static void current(DynamicObject row, long id) {
        row.set("id", id);
        row.set("boid", id);
        row.set("iscurrentversion", "1");
        row.set("datastatus", "1");
        row.set("businessstatus", "1");
    }

    private static DynamicObject ref(String entity, Long id) {
        DynamicObject ref = (DynamicObject) EntityMetadataCache.getDataEntityType(entity).createInstance();
        ref.set("id", id);
        return ref;
    }

    private static void fail(PerChgBizInfoNew info, String msg) {
        info.setSuccess(false);
        info.setErrMsg(msg);
    }

    /** Ends the charge records tied to the dep-emps this change invalidated (datastatus "0", enddate the day before). */
    public void setChargePersonByPerChgNew(PerChgBizInfoNew info) {
        for (ChgRecordEntryDto dto : info.getEntityRecord().getOrDefault(DEPEMP, new ArrayList<>())) {
            if (!ChgModeEnum.INVALID.getChgMode().equals(dto.getChgMode())) {
                continue;
            }
            for (DynamicObject charge : Store.query("hrpi_chargeperson", new QFilter("depemp", "=", dto.getVidBefore()),
                    new QFilter("datastatus", "=", "1"))) {
                charge.set("datastatus", "0");
                charge.set("enddate", dto.getDataDy().getDate("enddate"));
                Store.save(charge);
            }
        }
    }

    /** Moves one charge record to the change's new dep-emp (the bill's ba_d_tid). */
    public void updateDepEmpIdByPerChgNew(PerChgBizInfoNew info, Long chargeRecordId) {
        DynamicObject charge = Store.load("hrpi_chargeperson", chargeRecordId);
        if (charge != null) {
            charge.set("depemp", ref(DEPEMP, info.getDy().getLong("ba_d_tid")));
            Store.save(charge);
        }
    }
}
