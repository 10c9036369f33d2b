// Stand-in for the host platform: dates the change records from the change's effective date: new and modified rows get bsed (and bsled 2999-12-31) when missing, invalidated rows get sysenddate when missing.
package kd.sdk.hr.hpfs.utils;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.DatePattern;
import kd.hr.hbp.common.util.DateUtils;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgModeEnum;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgRecordEntryDto;

public final class HpfsSetSysAndEnddateUtils {

    private static final Date MAX_DATE = DateUtils.stringToDate("2999-12-31", DatePattern.YYYY_MM_DD);

    private HpfsSetSysAndEnddateUtils() {
    }

    public static void setSysDateAndEnddate(List<PerChgBizInfoNew> infos) {
        for (PerChgBizInfoNew info : infos) {
            Date effective = info.getEffectivedate();
            if (effective == null && info.getDy() != null) {
                effective = info.getDy().getDate("b_effectivedate");
            }
            if (effective == null) {
                continue;
            }
            for (List<ChgRecordEntryDto> records : info.getEntityRecord().values()) {
                for (ChgRecordEntryDto dto : records) {
                    DynamicObject row = dto.getDataDy();
                    if (ChgModeEnum.INVALID.getChgMode().equals(dto.getChgMode())) {
                        setIfMissing(row, "sysenddate", effective);
                    } else if (!ChgModeEnum.UNCHANGED.getChgMode().equals(dto.getChgMode())) {
                        setIfMissing(row, "bsed", effective);
                        setIfMissing(row, "bsled", MAX_DATE);
                    }
                }
            }
        }
    }

    private static void setIfMissing(DynamicObject row, String prop, Date value) {
        if (row.get(prop) == null) {
            row.set(prop, value);
        }
    }
}
