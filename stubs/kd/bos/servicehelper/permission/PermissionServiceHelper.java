// Stand-in for the host platform: permission checks over store rows of entity "perm_userperm" (user, app, entity, permitem).
package kd.bos.servicehelper.permission;

import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;

/**
 * 用户权限行（实体 perm_userperm）：user 用户 id，app 应用 id，entity 实体编码，permitem 权限项 id。
 * 有一行四项都相符即有权限。
 */
public class PermissionServiceHelper {

    public static boolean checkPermission(long userId, String appId, String entityNum, String permItemId) {
        return Store.query("perm_userperm", new QFilter("user", "=", userId), new QFilter("app", "=", appId),
                new QFilter("entity", "=", entityNum), new QFilter("permitem", "=", permItemId)).length > 0;
    }

    public static boolean hasSpecificPerm(long userId, String appId, String entityNum, String permItemId) {
        return checkPermission(userId, appId, entityNum, permItemId);
    }
}
