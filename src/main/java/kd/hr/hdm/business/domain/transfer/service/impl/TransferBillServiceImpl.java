/*
 * Transfer bill service: queries and saves through TransferBillRepository, submits second-
 * development workflow bills through the "submit" operation, and fills each organisation's
 * version (which carries its long number) from the org service as of the bill's reality date.
 */
package kd.hr.hdm.business.domain.transfer.service.impl;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hdm.business.domain.transfer.repository.TransferBillRepository;
import kd.hr.hdm.business.domain.transfer.service.HdmConsumer;
import kd.hr.hdm.business.domain.transfer.service.ITransferBillService;
import kd.hr.hdm.business.domain.transfer.service.ITransferOperationService;

/**
 * Of the implemented members, update and query hand bills to TransferBillRepository, secondSubmit
 * runs the first submit through TransferOperationServiceImpl, and setOrgLongNumberAndVidNew fills
 * organisation versions from the haos service.
 */
public class TransferBillServiceImpl implements ITransferBillService {

    /**
     * 组织字段，其版本写入“字段+longhis”
     */
    private static final String[] ORG_FIELDS = {"borg", "baffiliateorg", "aplanorg", "aorg", "arealityorg", "aaffiliateorg"};

    @Override
    public DynamicObject generate() {
        throw new UnsupportedOperationException();
    }

    @Override
    public DynamicObjectCollection getSubmitTransferBillById(List<DynamicObject> dynamicObjects) {
        throw new UnsupportedOperationException();
    }

    /**
     * submit is declared only on TransferOperationServiceImpl, so the factory's instance is cast
     * to that class. If the factory maps ITransferOperationService to any other class, the cast
     * throws ClassCastException. The operation runs "submit" with validation not skipped.
     */
    @Override
    public void secondSubmit(List<DynamicObject> dynamicObjects) {
        ((TransferOperationServiceImpl) ITransferOperationService.getInstance()).submit(dynamicObjects);
    }

    @Override
    public void update(List<DynamicObject> dynamicObjects) {
        // All bills are saved in one batchSave call, after the list is converted to the array that
        // the repository takes.
        TransferBillRepository.getInstance().batchSave(dynamicObjects.toArray(new DynamicObject[0]));
    }

    @Override
    public DynamicObject queryOne(String selectFields, long id) {
        throw new UnsupportedOperationException();
    }

    @Override
    public DynamicObject[] query(String selectFields, QFilter[] qFilters) {
        // Passes the select fields and filters to the repository unchanged.
        return TransferBillRepository.getInstance().query(selectFields, qFilters);
    }

    @Override
    public void setOrgLongNumberAndVid(List<DynamicObject> dynamicObjects) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Long> getOrgChargers(List<Long> orgVids) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Long> invokeGetSuperiorByRole(List<Long> orgVids) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Long> invokeGetSuperiorByRule(DynamicObject transferBill) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setOrgVid(List<DynamicObject> dynamicObjects) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setOrgStuctVid(List<DynamicObject> dynamicObjects) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setPositionVid(List<DynamicObject> dynamicObjects) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setStdPositionVid(List<DynamicObject> dynamicObjects) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setAHrBu(DynamicObject dynamicObject) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, Object> getEmpOrgrel(Long personid) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setJobVid(List<DynamicObject> dynamicObjects) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setAMainOrg(List<DynamicObject> pageDataList) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setBMainOrg(DynamicObject dynamicObject) {
        throw new UnsupportedOperationException();
    }

    @Override
    public HdmConsumer<IFormView, IDataModel, Integer> setTransferBillDateRange() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, Object> queryTransferBillInfoByBdepempIds(List<Long> ids, String[] fields) {
        throw new UnsupportedOperationException();
    }

    @Override
    public DynamicObject[] getMyTransferBills(long person) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setAJobInfoEnable(IFormView view) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDefaultAEvaluationJobInfo(IDataModel model) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setTransferInLabel(IFormView view, Map<String, String> labels) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setOrgLongNumberAndVidNew(List<DynamicObject> dynamicObjects) {
        // Bills are changed in place and are not saved here, so a caller that needs the versions
        // stored must save the bills afterwards, for example through update.
        for (DynamicObject bill : dynamicObjects) {
            // An unset organisation field reads as 0 and is dropped. Duplicates stay in the list:
            // with borg 100, aorg 200, arealityorg 200 and the rest unset, the list is [100, 200,
            // 200].
            List<Long> orgIds = Arrays.stream(ORG_FIELDS).map(orgField -> bill.getLong(orgField + ".id"))
                .filter(orgId -> orgId != 0L).collect(Collectors.toList());
            // One remote call per bill, because every bill asks for versions as of its own
            // realitydate. The answer is read as a map from organisation id to version row, and
            // the cast is unchecked.
            Map<Long, Map<String, Object>> versions = (Map<Long, Map<String, Object>>) HRMServiceHelper.invokeHRMPService(
                "haos", "IHAOSAdminOrgService", "getAdminOrgVersions", new Object[] {orgIds, bill.getDate("realitydate")});
            for (String orgField : ORG_FIELDS) {
                // Each field looks up its own organisation id again, so two fields that point at
                // the same organisation get the same version. An unset field asks for id 0, which
                // was not part of the request.
                Map<String, Object> version = versions.get(bill.getLong(orgField + ".id"));
                // The version row of the organisation carries its long number at that date.
                if (version != null) {
                    // For example, borg 100 with version row id 9001 sets borglonghis to 9001. A
                    // field whose organisation has no version row keeps whatever its longhis field
                    // held before.
                    bill.set(orgField + "longhis", version.get("id"));
                }
            }
        }
    }
}
