// Stand-in for the host platform: a form view (kd.bos.stub.FormView keeps what is set or shown on it).
package kd.bos.form;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

public interface IFormView {

    IPageCache getPageCache();

    void setVisible(Boolean visible, String... keys);

    Control getControl(String key);

    void showTipNotification(String message);

    void showErrorNotification(String message);

    void showConfirm(String message, MessageBoxOptions options, ConfirmTypes types, ConfirmCallBackListener listener);

    IDataModel getModel();

    OperationResult invokeOperation(String operationKey);

    OperationResult invokeOperation(String operationKey, OperateOption option);

    FormShowParameter getFormShowParameter();
}
