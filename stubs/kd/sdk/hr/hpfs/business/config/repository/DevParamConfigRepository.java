// Stand-in for the host platform: reads developer-parameter rows of "hbp_devparamconfig" by their businesskey.
package kd.sdk.hr.hpfs.business.config.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;

public final class DevParamConfigRepository {

    private DevParamConfigRepository() {
    }

    /** The first row with that businesskey, or null. */
    public static DynamicObject queryConfigByBusinessKey(String businessKey) {
        DynamicObject[] rows = Store.query("hbp_devparamconfig", new QFilter("businesskey", "=", businessKey));
        return rows.length == 0 ? null : rows[0];
    }
}
