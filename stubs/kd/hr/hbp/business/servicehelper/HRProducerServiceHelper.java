// Stand-in for the host platform: the HR message centre producer; publishAction is recorded in the journal as "hrmc.publishAction" with the map's entries.
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.stub.Journal;

public final class HRProducerServiceHelper {

    private HRProducerServiceHelper() {
    }

    public static void publishAction(Map<String, Object> messageParams) {
        List<Object> keyValues = new ArrayList<>();
        messageParams.forEach((k, v) -> {
            keyValues.add(k);
            keyValues.add(v);
        });
        Journal.record("hrmc.publishAction", keyValues.toArray());
    }
}
