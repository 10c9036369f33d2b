/*
 * Permission and application-id helpers. checkPermission checks the current user's permission on
 * an entity item under a given app. The app-id methods fall back to the hdm app id when no value
 * is found. setAppId and getAppId pass an app id through a Redis cache scoped to the current
 * tenant and trace id, so a value is seen only by calls sharing that trace and expires after eight
 * hours.
 */
package kd.hr.hdm.business.common;

import java.util.concurrent.TimeUnit;

import kd.bos.cache.redis.RedisSessionlessCache;
import kd.bos.context.RequestContext;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hdm.common.transfer.enums.TransferAppIdEnum;
import kd.sdk.annotation.SdkDeprecated;

public class PermissionValidateUtil {

    private static final Log LOGGER = LogFactory.getLog(PermissionValidateUtil.class);

    private static final RedisSessionlessCache sessionCache = new RedisSessionlessCache(null);
    /**
     * 多appId共用同一个实体权限校验
     * @param appId
     * @param entityNum
     * @param permItemId
     * @return
     */
    public static boolean checkPermission(String appId, String entityNum, String permItemId) {
        long currUserId = RequestContext.get().getCurrUserId();
        // The user is always taken from the current request context, so the result depends on
        // which user's context the calling thread carries.
        return PermissionServiceHelper.checkPermission(currUserId, appId, entityNum, permItemId);
    }

    /**
     * 异动统一单据权限校验使用，未取到appId时使用TransferAppIdEnum.hdm.appId
     * @param view
     * @return
     */
    @SdkDeprecated
    public static String getPermissionAppId(IFormView view) {
        // A null view, or a view whose show parameter has an empty app id, both fall back to the
        // hdm app id.
        String appId = view == null ? null :view.getFormShowParameter().getAppId();
        appId = HRStringUtils.isEmpty(appId) ? TransferAppIdEnum.hdm.appId : appId;
        LOGGER.info("PermissionValidateUtil.getPermissionAppId , appId:{}", appId);
        return appId;
    }

    public static void setAppId(String appId) {
        // Overwrites any value stored earlier under the same tenant and trace id and resets its
        // eight-hour expiry.
        sessionCache.put(getKey(), appId, 8, TimeUnit.HOURS);
    }

    public static String getAppId() {
        String appId = sessionCache.get(getKey());
        // An absent or expired entry yields the hdm app id rather than null.
        return HRStringUtils.isEmpty(appId) ? TransferAppIdEnum.hdm.appId : appId;
    }

    /**
     * The key is tenant id, "hr", the hdm app id and the trace id concatenated, so different
     * requests never share an entry.
     */
    private static String getKey() {
        StringBuilder sb = new StringBuilder();
        sb.append(RequestContext.get().getTenantId());
        sb.append("hr");
        sb.append(TransferAppIdEnum.hdm.appId);
        sb.append(RequestContext.get().getTraceId());
        return sb.toString();
    }

}
