/*
 * Form helpers for the retry action on the "entryentity" grid. setRetryButtonVisible shows the
 * "donothing_retry" control only when a config flag is true, and caches the flag in the page cache
 * so the config is read once per page. checkSelectRows reports an empty selection to the user.
 * retry runs the "donothing_retry" operation on the selected rows' ids and refreshes the view.
 */
package kd.hr.hdm.business.common;

import java.util.Arrays;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.EntryGrid;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.hbp.common.util.HRStringUtils;

public class RetryUtil {

    private static final Log LOGGER = LogFactory.getLog(RetryUtil.class);

    public static void setRetryButtonVisible(IFormView view, String businessKey) {
        IPageCache pageCache = view.getPageCache();
        // The page cache stores the flag as a string; an empty or missing entry means the config
        // has not been read yet for this page.
        String newChgActionStr = pageCache.get(businessKey);
        boolean newChgAction;
        if (!HRStringUtils.isEmpty(newChgActionStr)) {
            newChgAction = Boolean.parseBoolean(newChgActionStr);
        } else {
            // A missing config row gives false, which is cached as "false" and hides the button
            // for the rest of the page's life.
            newChgAction = HPFSTemplatePropertyHandler.isNewChgAction(businessKey);
            pageCache.put(businessKey,String.valueOf(newChgAction));
        }
        view.setVisible(newChgAction,new String[]{"donothing_retry"});
    }

    public static boolean checkSelectRows(IFormView view) {
        EntryGrid entryGrid = (EntryGrid) view.getControl("entryentity");
        //取出所有选中行
        int[] selectRows = entryGrid.getSelectRows();
        // Both a null and an empty selection count as "nothing selected"; the tip is shown and
        // false tells the caller to stop.
        if (selectRows == null || selectRows.length < 1) {
            view.showTipNotification(ResManager.loadKDString("请选择要执行的数据。", "RetryUtil_0","hr-hdm-business", new Object[0]));
            return false;
        }
        return true;
    }

    public static void retry(IFormView view, String appId, String entityNumber) {
        EntryGrid entryGrid = (EntryGrid) view.getControl("entryentity");
        //取出所有选中行
        int[] selectRows = entryGrid.getSelectRows();
        // With no selection this does nothing and shows no tip, so callers use checkSelectRows
        // first to inform the user.
        if (selectRows != null && selectRows.length > 0) {
            DynamicObjectCollection entity = view.getModel().getEntryEntity("entryentity");
            //根据行取出id
            Object[] ids = Arrays.stream(selectRows)
                    .mapToObj(selectRow -> entity.get(selectRow).getLong("id")).toArray();
            OperateOption operateOption = OperateOption.create();
            //传入当前业务应用的appId
            operateOption.setVariableValue("currbizappid", appId);
            OperationResult operationResult = new OperationServiceImpl().localInvokeOperation("donothing_retry", entityNumber, ids, operateOption);
            LOGGER.info("localInvokeOperation donothing_retry result:{}", operationResult);
            // The view is refreshed whatever the operation result; the result is only logged, not
            // shown.
            view.invokeOperation("refresh");
        }
    }
}
