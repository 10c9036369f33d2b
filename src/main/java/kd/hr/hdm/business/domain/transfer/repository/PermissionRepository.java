/*
 * Answers two permission questions for the current request user. The first is whether the user
 * holds an operation permission item, looked up by number in perm_permitem. The second is which
 * records pass the data rules, delegated to HrcsExternalService. The singleton is created eagerly.
 */
package kd.hr.hdm.business.domain.transfer.repository;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hdm.business.domain.transfer.service.external.HrcsExternalService;
import kd.hr.hdm.common.transfer.util.ObjectUtils;
import kd.sdk.annotation.SdkDeprecated;

/**
 * PermissionRepository
 * 
 */
public class PermissionRepository{

    private static final Log LOGGER = LogFactory.getLog(PermissionRepository.class);

    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("perm_permitem");

    private static final PermissionRepository INSTANCE = new PermissionRepository();

    @SdkDeprecated
    public static PermissionRepository getInstance() { return INSTANCE; }

    /**
     * 操作权限判断
     *
     * @param pageId
     * @param operateNumber
     * @return
     */
    @Deprecated
    public boolean checkOperatePermission(String pageId, String operateNumber) {
        // Uses "hdm" as the application id.
        return this.checkOperatePermission(pageId, operateNumber, "hdm");
    }

    @SdkDeprecated
    public boolean checkOperatePermission(String pageId, String operateNumber, String appId) {
        // 判断是否有操作权限
        LOGGER.info("pageId:{},operateNumber：{}", pageId, operateNumber);
        // Finds the permission item whose number equals operateNumber; its id is what the platform
        // check needs.
        DynamicObject query = SERVICE_HELPER.queryOne(new QFilter[]{new QFilter("number", "=", operateNumber)});
        // If no permission item exists with that number, the operation is open to every user and
        // no platform check is made.
        if (ObjectUtils.isEmpty(query)) {
            // 没有配置权限点就是都可以修改
            return true;
        }
        // The decision rests on the user from RequestContext, not on a passed id, so this must run
        // inside a request with a current user.
        return PermissionServiceHelper.hasSpecificPerm(RequestContext.get().getCurrUserId(), appId, pageId,
                query.getString("id"));

    }

    /**
     * 根据数据权限规则筛选出符合条件的单据
     *
     * @param appId
     * @param entityNumber
     * @param permItemId
     * @param qFilters
     * @return
     */
    public Map<Object, Boolean> checkDataRule(String appId, String entityNumber, String permItemId,
                                              QFilter[] qFilters) {
        // Passes the current user id and null as the last argument; the returned map holds a
        // Boolean per key, telling which filtered records match the data rule.
        return HrcsExternalService.getInstance().invokeMatchDataRule(RequestContext.get().getCurrUserId(), appId,
                entityNumber, permItemId, qFilters, null);
    }

}
