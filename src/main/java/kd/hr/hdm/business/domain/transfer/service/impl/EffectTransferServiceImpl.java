/*
 * Finds transfer bills that are due to take effect and runs each one through a chain of checks
 * before applying the person change inside a transaction. The no-argument excuteEffectTransfer
 * queries every bill whose reality date has passed, whose transfer status is "4" and whose effect
 * status is not "1". The id overload loads one bill with the same date and effect-status filters
 * but no transfer-status filter. Both hand each bill to effectTransfer, which stops at the first
 * failing gate: the config switch, the quit predicate, cross validation, validateMustInputFields,
 * then the base-data enable check. Failures are logged and never thrown to the caller.
 */
package kd.hr.hdm.business.domain.transfer.service.impl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hdm.business.domain.transfer.entity.DataDiv;
import kd.hr.hdm.business.domain.transfer.entity.ValidateContext;
import kd.hr.hdm.business.domain.transfer.repository.TransferBillRepository;
import kd.hr.hdm.business.domain.transfer.service.IEffectTransferService;
import kd.hr.hdm.business.domain.transfer.service.ITransferEffectForSecondDevelopService;
import kd.hr.hdm.business.domain.transfer.service.ITransferScheduleEffectValidatorService;
import kd.hr.hdm.business.domain.transfer.service.ITransferValidatorService;
import kd.hr.hdm.business.domain.transfer.service.external.DevParamConfigExternalService;
import kd.hr.hdm.common.transfer.enums.PersonChangeOperateTypeEnum;
import kd.hr.hdm.common.transfer.enums.TransferStatusEnum;
import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public class EffectTransferServiceImpl implements IEffectTransferService {

    private static final Log LOGGER = LogFactory.getLog(EffectTransferServiceImpl.class);

    /**
     * Both queries share this field list, so effectTransfer and the validators always see the same
     * loaded properties; validateMustInputFields depends on postpattern and the arealitycompany,
     * arealityorg, arealitystposition, arealityposition and arealityjob references being loaded
     * here.
     */
    private static final String SELECT_FIELDS =
        "id,billno,,effectdate,bemployee,bmanagescope,transferdate,auditstatus,plandate,person,org,transferstatus,postype,"
            + "transferinstatus,transferoutstatus,billstatus,workflowflag,originator,transferstage,bdepemp,borg,postpattern,"
            + "arealitystposition,arealitybaselocation,bcountry,realitydate,transferclassify,affaction,isinternationaltransfer,"
            + "bcompany,isinternationaltransfer,bcompany,aplancompany,aplanorg,acompany,aorg,arealitycompany,arealityorg,baffiliateorg,aaffiliateorg,borglonghis,aplanorglonghis,"
            + "aorglonghis,ahrbu,arealityorglonghis,baffiliateorglonghis,aaffiliateorglonghis,aposition,bposition,aplanposition,"
            + "arealityposition,ajob,arealityjob,aevaluationjob,bevaluationjob,ajobclasstext,bjobclasstext,transfertype";

    @Override
    public void excuteEffectTransfer() {
        // This catch only covers the query and the loop itself, because effectTransfer catches its
        // own exceptions; one failing bill therefore does not stop the rest of the batch.
        try {
            // The current time is read once, so every bill in this run is compared against the
            // same instant.
            Calendar now = Calendar.getInstance();
            //生效日期<=当前日期
            QFilter effectDateFilter = new QFilter("realitydate", "<=", now.getTime());
            //调动状态=4
            QFilter transferStatusFilter = new QFilter("transferstatus", "=", TransferStatusEnum.TRANSFER_WAIT_EFFECT.getStatus());
            //调动生效状态!=生效成功
            QFilter transferEffectStatusFilter =
                new QFilter("transfereffectstatus", "!=", "1");
            QFilter[] qFilters = {effectDateFilter, transferStatusFilter, transferEffectStatusFilter};
            // A bill is returned only when all three conditions hold at once.
            DynamicObject[] transBills = TransferBillRepository.getInstance().query(SELECT_FIELDS, qFilters);
            LOGGER.info("To_effect transferbills counts:{}", transBills.length);
            if (0 == transBills.length) {
                return;
            }

            for (DynamicObject transBill : transBills) {
                this.effectTransfer(transBill);
            }
        } catch (Exception e) {
            LOGGER.error("excuteEffectTransfer exception:", e);
        }
    }

    /**
     * 获取将要生效的调动单
     */
    private DynamicObject getEffectTransferDy(Long id) {
        Calendar now = Calendar.getInstance();
        //生效日期<=当前日期
        QFilter effectDateFilter = new QFilter("realitydate", "<=", now.getTime());
        //调动生效状态!=生效成功
        QFilter transferEffectStatusFilter =
            new QFilter("transfereffectstatus", "!=", "1");
        // The id filter is combined with the date and effect-status filters, so a bill that is not
        // yet due or has already taken effect yields no row.
        QFilter idFilter = new QFilter("id", "=", id);
        QFilter[] qFilters = {idFilter, effectDateFilter, transferEffectStatusFilter};
        DynamicObject[] transBills = TransferBillRepository.getInstance().query(SELECT_FIELDS, qFilters);
        // Only the first row is used; null means the bill does not exist or is not eligible, and
        // the caller then does nothing.
        return transBills.length > 0 ? transBills[0] : null;
    }

    @Override
    public void excuteEffectTransfer(Long id) {
        LOGGER.info("EffectTransferServiceImpl.excuteEffectTransfer start, id:{}", id);
        DynamicObject transferDy = getEffectTransferDy(id);
        if (transferDy != null) {
            this.effectTransfer(transferDy);
        }
        LOGGER.info("EffectTransferServiceImpl.excuteEffectTransfer end");
    }

    @Override
    public void effectTransfer(DynamicObject transBill) {
        try {
            DevParamConfigExternalService devParamConfigExternalService = DevParamConfigExternalService.getInstance();
            // Boolean.parseBoolean treats any value other than a case-insensitive "true" as false,
            // so a misspelt config value turns automatic effect off; "true" is passed as the
            // fallback value.
            boolean isAutoEffect =
                Boolean.parseBoolean(devParamConfigExternalService.getValueByKey("hdm_transfer_hpfs_autoeffect", "true"));
            if (!isAutoEffect) {
                LOGGER.warn("auto effect config switched off, transfer effective terminate, the transferbill id is [{}]",
                    transBill.getLong("id"));
                return;
            }

            ITransferScheduleEffectValidatorService transferValidatorService =
                ITransferScheduleEffectValidatorService.getInstance();
            // A fresh ValidateContext is made per bill, so results from one bill never leak into
            // the next; every later check reads and writes this same context.
            DataDiv dataDiv = new DataDiv(transBill, new ValidateContext());
            // The predicate returns true when the check passes; false is treated as the person
            // having quit.
            boolean quitValideBoolean = transferValidatorService.getQuitPredicate().test(dataDiv);
            if (!quitValideBoolean) {
                LOGGER.warn("the person has quit, transfer effective terminate, the transferbill id is [{}]",
                    transBill.getLong("id"));
                return;
            }


            transferValidatorService.excutePersonChangeCrossValidate(dataDiv);
            // Only a result level of "1" stops the effect here; other levels let the bill continue
            // to the next check.
            if (ValidateContext.LEVEL_ERROR.equals(dataDiv.getValidatorContext().getResultLevel())) {
                LOGGER.warn(
                    "the transfer bill execute person change cross validate fail, the billId is :[{}], the validate message is :[{}]",
                    transBill.getLong("id"), dataDiv.getValidatorContext().getValidateResult());
                return;
            }
            boolean validatePass = this.validateMustInputFields().test(dataDiv);
            if (!validatePass) {
                LOGGER.warn(
                    "the transfer bill execute must input fields fail, the billId is :[{}], the validate message is :[{}]",
                    transBill.getLong("id"), dataDiv.getValidatorContext().getValidateResult());
                return;
            }

            // The predicate's boolean result is ignored; failure is detected instead by any entry
            // in the context's result list, which would also include entries left by earlier
            // checks.
            ITransferValidatorService.getInstance().validateBaseDataEnable(ResManager.loadKDString("保存", "", "", new Object[0]))
                .test(Collections.singletonList(dataDiv));
            if (dataDiv.getValidatorContext().getValidateResult().size() > 0) {
                LOGGER.error("validateBaseDataEnable error the billId is :[{}],, the validate message is :[{}]",
                    transBill.getLong("id"), dataDiv.getValidatorContext().getValidateResult());
                return;
            }

            LOGGER.info("Start event change service:");
            ITransferEffectForSecondDevelopService effectForSecondDevelopService =
                ITransferEffectForSecondDevelopService.getInstance();
            // TX.required joins a current transaction or opens one. On an exception the handle is
            // marked for rollback, and it is always closed in finally; the exception is swallowed,
            // so "End" is still logged and the caller sees no error.
            TXHandle tx = TX.required();
            try {
                effectForSecondDevelopService.excutePersonChangeEffect(transBill.getLong("id"),
                    PersonChangeOperateTypeEnum.OPERATE_TYPE_PERSON_CHANGE_EFFECT);
            } catch (Exception e) {
                tx.markRollback();
                LOGGER.error("effectForSecondDevelopService  excutePersonChangeEffect error:", e);
            } finally {
                tx.close();
            }
            LOGGER.info("End  event change service");
        } catch (Exception e) {
            // This outer catch turns any failure in the checks into a log entry keyed by the
            // bill's primary key.
            LOGGER.error("Transfer effect fail bills [{}], reason:{}", transBill.getPkValue(), e);
        }
    }

    @Override
    public Predicate<DataDiv> validateMustInputFields() {
        // Collects the labels of missing fields. Company and department are always required. A
        // blank postpattern adds its own label and matches none of the pattern-specific checks.
        // Pattern "0" needs the standard position, "1" the position and "2" the job; other values
        // need no position field. Example: postpattern "1" with company and org set but
        // arealityposition null yields one label, so the predicate returns false.
        return dataDiv -> {
            DynamicObject data = dataDiv.getDynamicObject();
            List<String> fieldsNameList = new ArrayList<>(4);
            DynamicObject arealityCompany = data.getDynamicObject("arealitycompany");
            DynamicObject arealityOrg = data.getDynamicObject("arealityorg");
            DynamicObject arealityStPosition = data.getDynamicObject("arealitystposition");
            DynamicObject arealityPosition = data.getDynamicObject("arealityposition");
            DynamicObject arealityJob = data.getDynamicObject("arealityjob");
            if (Objects.isNull(arealityCompany)) {
                String fieldsName =
                    ResManager.loadKDString("“实际调入公司”", "EffectTransferServiceImpl_1", "hr-hdm-business", new Object[0]);
                fieldsNameList.add(fieldsName);
            }
            if (Objects.isNull(arealityOrg)) {
                String fieldsName =
                    ResManager.loadKDString("“实际调入部门”", "EffectTransferServiceImpl_2", "hr-hdm-business", new Object[0]);
                fieldsNameList.add(fieldsName);
            }
            String postPattern = data.getString("postpattern");
            if (StringUtils.isBlank(postPattern)) {
                String fieldsName =
                    ResManager.loadKDString("“任岗模式”", "EffectTransferServiceImpl_3", "hr-hdm-business", new Object[0]);
                fieldsNameList.add(fieldsName);
            }
            if ("0".equals(postPattern) && Objects.isNull(arealityStPosition)) {
                String fieldsName =
                    ResManager.loadKDString("“实际调入标准岗位”", "EffectTransferServiceImpl_4", "hr-hdm-business", new Object[0]);
                fieldsNameList.add(fieldsName);
            }
            if ("1".equals(postPattern) && Objects.isNull(arealityPosition)) {
                String fieldsName =
                    ResManager.loadKDString("“实际调入岗位”", "EffectTransferServiceImpl_5", "hr-hdm-business", new Object[0]);
                fieldsNameList.add(fieldsName);
            }
            if ("2".equals(postPattern) && Objects.isNull(arealityJob)) {
                String fieldsName =
                    ResManager.loadKDString("“实际调入任职职位”", "EffectTransferServiceImpl_6", "hr-hdm-business", new Object[0]);
                fieldsNameList.add(fieldsName);
            }
            // The individual labels only go to the log; the context receives one generic message
            // under the key EffectTransferServiceImpl_7.
            if (!CollectionUtils.isEmpty(fieldsNameList)) {
                LOGGER.warn("EffectTransferServiceImpl.validateMustInputFields error msg:{}", fieldsNameList);
                String errMsg = ResManager.loadKDString("请前往“更多>信息变更”补充信息。", "EffectTransferServiceImpl_7", "hr-hdm-business",
                    new Object[0]);
                dataDiv.getValidatorContext().setResult("EffectTransferServiceImpl_7", errMsg);
                return false;
            }
            return true;
        };
    }

}
