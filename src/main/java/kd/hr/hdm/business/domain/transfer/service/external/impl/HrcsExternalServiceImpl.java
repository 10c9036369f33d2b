/*
 * Reaches the hrcs data-permission service through HRMServiceHelper.
 */
package kd.hr.hdm.business.domain.transfer.service.external.impl;

import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hdm.business.domain.transfer.service.external.HrcsExternalService;

/**
 * A thin adapter: it adds no filtering of its own and returns the hrcs answer as the permission
 * service gives it.
 */
public class HrcsExternalServiceImpl implements HrcsExternalService {

    @Override
    public Map<Object, Boolean> invokeMatchDataRule(long userId, String appId, String entityNumber, String permItemId,
        QFilter[] qFilters, Map<String, Object> extParams) {
        // The argument array must follow the order of matchDataRule's parameters; userId is boxed
        // to Long. The cast is unchecked, so a differently shaped answer fails only where an entry
        // is read.
        return (Map<Object, Boolean>) HRMServiceHelper.invokeHRService("hrcs",
            "IHRCSBizDataPermissionService", "matchDataRule",
            new Object[] {userId, appId, entityNumber, permItemId, qFilters, extParams});
    }
}
