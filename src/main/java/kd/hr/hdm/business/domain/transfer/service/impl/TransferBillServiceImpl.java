/*
 * Transfer bill service: queries and saves through TransferBillRepository, submits second-
 * development workflow bills through the "submit" operation, and fills each organisation's
 * version (which carries its long number) from the org service as of the bill's reality date.
 */
package kd.hr.hdm.business.domain.transfer.service.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hdm.business.domain.transfer.repository.TransferBillRepository;
import kd.hr.hdm.business.domain.transfer.service.HdmConsumer;
import kd.hr.hdm.business.domain.transfer.service.ITransferBillService;

public class TransferBillServiceImpl implements ITransferBillService {

    private static final Log LOGGER = LogFactory.getLog(TransferBillServiceImpl.class);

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

    @Override
    public void secondSubmit(List<DynamicObject> dynamicObjects) {
        Object[] billIds = dynamicObjects.stream().map(bill -> bill.getLong("id")).toArray();
        TransferOperationServiceImpl.invokeOperation("submit", billIds, false);
    }

    @Override
    public void update(List<DynamicObject> dynamicObjects) {
        TransferBillRepository.getInstance().batchSave(dynamicObjects.toArray(new DynamicObject[0]));
    }

    @Override
    public DynamicObject queryOne(String selectFields, long id) {
        throw new UnsupportedOperationException();
    }

    @Override
    public DynamicObject[] query(String selectFields, QFilter[] qFilters) {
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
        for (DynamicObject bill : dynamicObjects) {
            List<Long> orgIds = new ArrayList<>(ORG_FIELDS.length);
            for (String orgField : ORG_FIELDS) {
                long orgId = bill.getLong(orgField + ".id");
                if (orgId != 0L) {
                    orgIds.add(orgId);
                }
            }
            if (orgIds.isEmpty()) {
                continue;
            }
            Date date = bill.getDate("realitydate") == null ? new Date() : bill.getDate("realitydate");
            Map<Long, Map<String, Object>> versions = (Map<Long, Map<String, Object>>) HRMServiceHelper.invokeHRMPService(
                "haos", "IHAOSAdminOrgService", "getAdminOrgVersions", new Object[] {orgIds, date});
            LOGGER.info("TransferBillServiceImpl.setOrgLongNumberAndVidNew billId:{}, versions:{}", bill.getLong("id"), versions);
            Map<Long, Map<String, Object>> versionMap = versions == null ? new HashMap<>(0) : versions;
            for (String orgField : ORG_FIELDS) {
                Map<String, Object> version = versionMap.get(bill.getLong(orgField + ".id"));
                // The version row of the organisation carries its long number at that date.
                if (version != null) {
                    bill.set(orgField + "longhis", version.get("id"));
                }
            }
        }
    }
}
