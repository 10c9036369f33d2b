// Stand-in for the host platform: the person-file service of hspm; reads hspm_ermanfile rows (id, person, employee, cmpemp, depemp, number, name, filetype, isprimary, businessstatus).
package kd.bos.stub.remote.hspm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;
import kd.bos.stub.remote.RowMaps;

public final class IHSPMService {

    private IHSPMService() {
    }

    /** The file as a map with x_id keys for its references; an empty map when there is no such file. */
    public static Map<String, Object> getErmanfile(Object ermanfileId) {
        DynamicObject row = Store.load("hspm_ermanfile", ermanfileId);
        return row == null ? new LinkedHashMap<>() : RowMaps.toMap(row);
    }

    /** The person's first valid (businessstatus not "2") primary file (isprimary true or not given), or null. */
    public static DynamicObject getPrimaryErmanfFile(Long personId) {
        for (DynamicObject row : Store.query("hspm_ermanfile", new QFilter("person", "=", personId))) {
            if (!"2".equals(row.getString("businessstatus")) && (row.get("isprimary") == null || row.getBoolean("isprimary"))) {
                return row;
            }
        }
        return null;
    }

    /**
     * Card fields of each file, in the order asked: the hspm_ermanfile row as a map with x_id keys, with the post of the
     * file's latest hrpi_empposorgrel row (ermanfile = the file) laid over it: apositiontype, position_id,
     * stdposition_id, job_id, adminorg_id. A missing file gives an empty map.
     */
    public static List<Map<String, Object>> getCardFieldByErManFileIds(List<Long> ermanfileIds) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Long fileId : ermanfileIds) {
            Map<String, Object> card = getErmanfile(fileId);
            DynamicObject[] rels = Store.query("hrpi_empposorgrel", new QFilter("ermanfile", "=", fileId));
            if (!card.isEmpty() && rels.length > 0) {
                DynamicObject rel = rels[rels.length - 1];
                card.put("apositiontype", rel.getString("apositiontype"));
                for (String field : new String[]{"position", "stdposition", "job", "adminorg"}) {
                    long id = rel.getLong(field + ".id");
                    card.put(field + "_id", id == 0L ? null : id);
                }
            }
            list.add(card);
        }
        return list;
    }

    /**
     * The end date of each file (hspm_ermanfile: employee, enddate; the last day of a file that has ended), in the
     * order asked, as {id, employee_id, enddate}; missing files are left out.
     */
    public static List<Map<String, Object>> listQuitDateByErmanFileIds(List<Long> ermanfileIds) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Long fileId : ermanfileIds) {
            DynamicObject row = Store.load("hspm_ermanfile", fileId);
            if (row != null) {
                Map<String, Object> quit = new LinkedHashMap<>();
                quit.put("id", fileId);
                quit.put("employee_id", row.getLong("employee.id"));
                quit.put("enddate", row.getDate("enddate"));
                list.add(quit);
            }
        }
        return list;
    }
}
