// Stand-in for the host platform: a form view that keeps what code sets or shows on it, so a test can read it back.
package kd.bos.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;

public class FormView implements IFormView {

    private final Map<String, String> pageCache = new HashMap<>();

    private final Map<String, Boolean> visible = new HashMap<>();

    private final Map<String, Control> controls = new HashMap<>();

    private final Map<String, DynamicObjectCollection> entries = new HashMap<>();

    private final List<String> tips = new ArrayList<>();

    private final List<String> errors = new ArrayList<>();

    /** 每个确认框：{message, options, types, callBackId} */
    private final List<Map<String, Object>> confirms = new ArrayList<>();

    /** 每次调用的操作：{operationKey, option(变量)} */
    private final List<Map<String, Object>> operations = new ArrayList<>();

    private final FormShowParameter formShowParameter = new FormShowParameter();

    @Override
    public IPageCache getPageCache() {
        return new IPageCache() {
            @Override
            public String get(String key) {
                return pageCache.get(key);
            }

            @Override
            public void put(String key, String value) {
                pageCache.put(key, value);
            }
        };
    }

    @Override
    public void setVisible(Boolean flag, String... keys) {
        for (String key : keys) {
            visible.put(key, flag);
        }
    }

    public Boolean getVisible(String key) {
        return visible.get(key);
    }

    /** 未放入的控件按分录表格创建。 */
    @Override
    public Control getControl(String key) {
        return controls.computeIfAbsent(key, k -> new EntryGrid());
    }

    @Override
    public void showTipNotification(String message) {
        tips.add(message);
    }

    public List<String> getTips() {
        return tips;
    }

    @Override
    public void showErrorNotification(String message) {
        errors.add(message);
    }

    public List<String> getErrors() {
        return errors;
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmTypes types, ConfirmCallBackListener listener) {
        Map<String, Object> confirm = new LinkedHashMap<>();
        confirm.put("message", message);
        confirm.put("options", options);
        confirm.put("types", types);
        confirm.put("callBackId", listener == null ? null : listener.getCallBackId());
        confirms.add(confirm);
    }

    public List<Map<String, Object>> getConfirms() {
        return confirms;
    }

    @Override
    public IDataModel getModel() {
        return entries::get;
    }

    public void setEntryEntity(String entryKey, DynamicObjectCollection rows) {
        entries.put(entryKey, rows);
    }

    @Override
    public OperationResult invokeOperation(String operationKey) {
        return invokeOperation(operationKey, null);
    }

    @Override
    public OperationResult invokeOperation(String operationKey, OperateOption option) {
        Map<String, Object> operation = new LinkedHashMap<>();
        operation.put("operationKey", operationKey);
        operation.put("option", option == null ? null : option.getVariables());
        operations.add(operation);
        // No operation runs here: the call is only recorded, and the result is always successful
        // with no validation errors, unlike the platform, which executes the operation and reports
        // its outcome.
        OperationResult result = new OperationResult();
        result.setSuccess(true);
        return result;
    }

    public List<Map<String, Object>> getOperations() {
        return operations;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }
}
