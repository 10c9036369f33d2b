/*
 * Submit and effect checks of transfer bills. The submit checks require every field that the
 * developer parameters mark as required (for the menu, or for the bill's originator on a second
 * submit); the effect check rejects after-transfer base data that has been disabled. Each bill
 * gets its own DataDiv, whose context holds the messages of the checks it failed.
 */
package kd.hr.hdm.business.domain.transfer.service.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hdm.business.domain.transfer.entity.DataDiv;
import kd.hr.hdm.business.domain.transfer.entity.ValidateContext;
import kd.hr.hdm.business.domain.transfer.service.ITransferConfirmValidatorService;
import kd.hr.hdm.business.domain.transfer.service.ITransferValidatorService;
import kd.hr.hdm.common.transfer.util.ObjectUtils;

/**
 * Both submit checks build a fresh DataDiv per bill through validateRequiredFields, in the order
 * of the input list; the effect check instead works on DataDivs it is given and adds to their
 * contexts.
 */
public class TransferValidatorServiceImpl implements ITransferValidatorService {

    /**
     * 校验可用性的调动后基础资料
     */
    private static final String[] BASE_DATA_FIELDS =
        {"arealitycompany", "arealityorg", "arealityposition", "arealitystposition", "arealityjob"};

    @Override
    public Function<String, List<DataDiv>> batchValidate(List<DynamicObject> bills) {
        // Nothing is checked until the returned function is applied to a menu flag, and it then
        // works on the bill list captured here.
        return menuFlag -> {
            // The required-field configuration is fetched once per application and shared by every
            // bill in the batch.
            Map<String, Boolean> requiredFields = ITransferConfirmValidatorService.getInstance().getDevConfigFields(menuFlag);
            List<DataDiv> dataDivs = new ArrayList<>(bills.size());
            for (DynamicObject bill : bills) {
                dataDivs.add(validateRequiredFields(bill, requiredFields));
            }
            return dataDivs;
        };
    }

    @Override
    public Function<String, List<DataDiv>> batchSecondSubmitValidate(List<DynamicObject> bills) {
        return menuFlag -> {
            ITransferConfirmValidatorService confirmValidatorService = ITransferConfirmValidatorService.getInstance();
            List<DataDiv> dataDivs = new ArrayList<>(bills.size());
            for (DynamicObject bill : bills) {
                // Here the configuration is fetched per bill, keyed by the bill's originator, so
                // bills of different originators can be held to different required fields; two
                // bills of the same originator cause two lookups.
                Map<String, Boolean> requiredFields =
                    confirmValidatorService.getDevConfigFieldsByOriginator(bill.getString("originator"));
                dataDivs.add(validateRequiredFields(bill, requiredFields));
            }
            return dataDivs;
        };
    }

    /**
     * Each configured field whose flag is true and whose value ObjectUtils.isEmpty treats as empty
     * gets a fill-in message; fields flagged false are ignored. A bill with no failures still gets
     * a DataDiv, with nothing recorded in its context.
     */
    private DataDiv validateRequiredFields(DynamicObject bill, Map<String, Boolean> requiredFields) {
        DataDiv dataDiv = new DataDiv(bill, new ValidateContext());
        requiredFields.forEach((field, required) -> {
            if (required && ObjectUtils.isEmpty(bill.get(field))) {
                // Example: with aposition flagged true and empty, the message names the localised
                // label for the in-transfer position; an unlisted field such as abc is shown by
                // its key abc.
                dataDiv.getValidatorContext().setCompleteValidResult(field, String.format(ResManager.loadKDString(
                    "请填写“%s”。", "TransferValidatorServiceImpl_0", "hr-hdm-business", new Object[0]), getFieldName(field)));
            }
        });
        return dataDiv;
    }

    /**
     * Only these four field keys have a display label; every other key is shown as the raw key.
     */
    private String getFieldName(String field) {
        switch (field) {
            case "aposition":
                return ResManager.loadKDString("调入岗位", "TransferValidatorServiceImpl_1", "hr-hdm-business", new Object[0]);
            case "astposition":
                return ResManager.loadKDString("调入标准岗位", "TransferValidatorServiceImpl_2", "hr-hdm-business", new Object[0]);
            case "ajob":
                return ResManager.loadKDString("调入职位", "TransferValidatorServiceImpl_3", "hr-hdm-business", new Object[0]);
            case "ajobgrade":
                return ResManager.loadKDString("调入职级", "TransferValidatorServiceImpl_4", "hr-hdm-business", new Object[0]);
            default:
                return field;
        }
    }

    @Override
    public Predicate<List<DataDiv>> validateBaseDataEnable(String operationName) {
        // Every bill and every field is checked, without stopping at the first disabled one, so
        // each DataDiv collects all its messages before the overall result is returned.
        return dataDivs -> {
            boolean pass = true;
            for (DataDiv dataDiv : dataDivs) {
                DynamicObject bill = dataDiv.getDynamicObject();
                for (String field : BASE_DATA_FIELDS) {
                    // An empty after-transfer field is skipped here; whether it must be filled is
                    // left to the required-field checks.
                    DynamicObject baseData = bill.getDynamicObject(field);
                    // Base data counts as disabled only when it carries enable "0".
                    if (baseData != null && "0".equals(baseData.getString("enable"))) {
                        dataDiv.getValidatorContext().setCompleteValidResult(field, String.format(ResManager.loadKDString(
                            "%1$s失败，“%2$s”已禁用。", "TransferValidatorServiceImpl_5", "hr-hdm-business", new Object[0]),
                            operationName, baseData.getString("name")));
                        // Example: with two bills where only the second has a disabled
                        // arealityjob, only the second DataDiv gets a message and the predicate
                        // returns false.
                        pass = false;
                    }
                }
            }
            return pass;
        };
    }
}
