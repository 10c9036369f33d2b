/*
 * Validates the self-service transfer entry point. primaryErmanFileValidate resolves the current
 * user's HR person, loads that person's primary employment file through the hspm service, and
 * checks the file type number against an optional allow-list from the dev parameter config.
 * inProcessByHrValidate blocks a new request while the employee has another active bill that the
 * employee did not originate. Both report failures only by throwing KDBizException with a
 * localized message.
 */
package kd.hr.hdm.business.domain.transfer.service.impl;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hdm.business.domain.transfer.repository.TransferBillRepository;
import kd.hr.hdm.business.domain.transfer.service.IMyTransferNewValidatorService;
import kd.hr.hdm.business.domain.transfer.service.external.PersonExternalService;
import kd.hr.hdm.common.transfer.enums.TransferOriginatorEnum;
import kd.hr.hdm.common.transfer.enums.TransferStatusEnum;
import kd.hr.hdm.common.transfer.util.ObjectUtils;
import kd.sdk.hr.hpfs.business.config.repository.DevParamConfigRepository;

/**
 * 我要调动-校验service
 */
public class MyTransferNewValidatorServiceImpl implements IMyTransferNewValidatorService {

    private static final Log LOGGER = LogFactory.getLog(MyTransferNewValidatorServiceImpl.class);

    @Override
    public DynamicObject primaryErmanFileValidate() {
        Map<String, Object> map = PersonExternalService.getInstance().queryHRPersonMap();
        Long personId = (Long)map.get("person");
        // A map without a "person" entry gives null here, which is rejected before any service
        // call.
        if (ObjectUtils.isEmpty(personId)) {
            throw new KDBizException(
                ResManager.loadKDString("当前用户不是HR人员，无法正常使用“我要调动”功能。", "MyTransferNewValidatorServiceImpl_0", "hr-hdm-business", new Object[0]));
        }
        // Any KDBizException in this block, including the one thrown just below and any raised by
        // the remote call, is rethrown with the same "no valid file" message; other exception
        // types pass through unchanged.
        try {
            DynamicObject ermanFile = (DynamicObject)HRMServiceHelper.invokeHRService("hspm", "IHSPMService",
                "getPrimaryErmanfFile", new Object[] {personId});
            List<String> numbers = this.getErFileTypeAssign();
            // A null or empty allow-list means no file-type restriction. Example: config "A;B" and
            // a file type number of "C" is rejected, while "B" passes.
            if (ermanFile == null || (numbers != null && !numbers.isEmpty() && !numbers
                .contains(ermanFile.getString("filetype.erfiletypeassign.number")))) {
                throw new KDBizException(
                    ResManager.loadKDString("员工不存在有效任职档案，请联系管理员。", "MyTransferNewValidatorServiceImpl_1", "hr-hdm-business", new Object[0]));
            }
            return ermanFile;
        } catch (KDBizException e) {
            LOGGER.error("MyTransferJumpPlugin getErmanFile error: ", e);
            throw new KDBizException(
                ResManager.loadKDString("员工不存在有效任职档案，请联系管理员。", "MyTransferNewValidatorServiceImpl_1", "hr-hdm-business", new Object[0]));
        }
    }


    /**
     * 从参数配置获取允许发起的任职档案类型编码，未配置时返回null
     */
    private List<String> getErFileTypeAssign() {
        DynamicObject dynamicObject =
            DevParamConfigRepository.queryConfigByBusinessKey("hdm_mytransfer_erfiletypeassign");
        if (dynamicObject != null) {
            String erFileTypeAssign = dynamicObject.getString("businessvalue");
            // The value is split on ";" without trimming, so "A; B" yields " B", which does not
            // match "B".
            String[] numbers = erFileTypeAssign.split(";");
            return Arrays.asList(numbers);
        }
        // Null when no config row exists, which the caller treats as "any file type allowed".
        return null;
    }

    @Override
    public Predicate<Long> inProcessByHrValidate() {
        // The filter is: originator is not MY, AND the bill is for this employee, AND (bill status
        // is B or D, OR transfer status is "4"); bills the employee started themselves never
        // block.
        return employeeId -> {
            // 员工进行中的调动单，非自己发起的，不允许新的调动
            QFilter originatorFilter =
                new QFilter("originator", "!=", TransferOriginatorEnum.MY.getOriginator());
            QFilter employeeFilter = new QFilter("bemployee", "=", employeeId);
            QFilter billStatusFilter = new QFilter("billstatus", "in", new String[] {"B", "D"});
            QFilter businessStatusFilter =
                new QFilter("transferstatus", "=", TransferStatusEnum.TRANSFER_WAIT_EFFECT.getStatus());
            DynamicObject[] dys =
                TransferBillRepository.getInstance().query("id,billno,mid", new QFilter[] {
                    originatorFilter.and(employeeFilter).and(billStatusFilter.or(businessStatusFilter))});
            // Only the first matching bill is reported, and its mid bill number is shown when a
            // mid reference exists.
            if (dys != null && dys.length > 0) {
                String billNo =
                    dys[0].getDynamicObject("mid") == null ? dys[0].getString("billno")
                        : dys[0].getDynamicObject("mid").getString("billno");
                throw new KDBizException(String.format(
                    ResManager.loadKDString("员工已处于调动流程“%1$s”中，无法新增调动申请，请联系管理员处理。",
                        "MyTransferNewValidatorServiceImpl_2", "hr-hdm-business", new Object[0]), billNo));
            }
            // The predicate never returns false; failure always surfaces as an exception.
            return true;
        };
    }
}
