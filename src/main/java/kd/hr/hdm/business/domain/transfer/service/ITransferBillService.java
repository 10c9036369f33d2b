/*
 * Transfer bill service. It covers queries by id, filter or person, the second-development
 * workflow submit, saving, and methods that fill version ids and organisation data onto records.
 * It also provides form helpers that work on IFormView and IDataModel. SecondSubmitOpHandler
 * reaches secondSubmit through getInstance for groups signed "1".
 */
package kd.hr.hdm.business.domain.transfer.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.sdk.annotation.SdkDeprecated;

/**
 * 转岗单服务
 * 
 */
public interface ITransferBillService{
    @SdkDeprecated
    static ITransferBillService getInstance(){
        // Each call asks HdmDomainServiceFactory for the implementation.
        return HdmDomainServiceFactory.getService(ITransferBillService.class);
    }

    /**
     * Takes no input and returns one DynamicObject.
     */
    DynamicObject generate();

    /**
     * 查询转岗单
     * @param dynamicObjects
     * @return
     */
    DynamicObjectCollection getSubmitTransferBillById(List<DynamicObject> dynamicObjects);

    /**
     * 二开工作流提交
     * @param dynamicObjects
     */
    void secondSubmit(List<DynamicObject> dynamicObjects);

    /**
     * 单据保存
     * @param dynamicObjects
     */
    void update(List<DynamicObject> dynamicObjects);

    /**
     * 根据分录id查询单据数据
     * @param selectFields
     * @param id
     * @return
     */
    @SdkDeprecated
    DynamicObject queryOne(String selectFields, long id);


    /**
     * 查询
     * @param selectFields
     * @param qFilters
     * @return
     */
    DynamicObject[] query(String selectFields, QFilter[] qFilters);

    /**
     * The setter methods take the records and return nothing, so any values they produce must be
     * written onto the passed objects.
     */
    void setOrgLongNumberAndVid(List<DynamicObject> dynamicObjects);

    /**
     * Maps a list of organisation version ids to a list of Long ids.
     */
    List<Long> getOrgChargers(List<Long> orgVids);

    List<Long> invokeGetSuperiorByRole(List<Long> orgVids);

    /**
     * Unlike the role-based variant, this works from a single bill rather than a list of version
     * ids.
     */
    List<Long> invokeGetSuperiorByRule(DynamicObject transferBill);

    void setOrgVid(List<DynamicObject> dynamicObjects);

    void setOrgStuctVid(List<DynamicObject> dynamicObjects);

    void setPositionVid(List<DynamicObject> dynamicObjects);

    void setStdPositionVid(List<DynamicObject> dynamicObjects);

    void setAHrBu(DynamicObject dynamicObject);

    Map<String, Object> getEmpOrgrel(Long personid);

    void setJobVid(List<DynamicObject> dynamicObjects);

    void setAMainOrg(List<DynamicObject> pageDataList);

    void setBMainOrg(DynamicObject dynamicObject);

    /**
     * Returns the consumer rather than applying it, so the caller invokes it later with a view, a
     * model and an Integer.
     */
    HdmConsumer<IFormView, IDataModel, Integer> setTransferBillDateRange();

    /**
     * 根据岗位分配ids查询转岗单据
     * @param ids
     * @param fields
     * @return
     */
    Map<String, Object> queryTransferBillInfoByBdepempIds(List<Long> ids, String[] fields);

    /**
     * Looks up bills by a primitive person id and returns them as an array.
     */
    DynamicObject[] getMyTransferBills(long person);

    /**
     * 实际转岗日期文案展示
     * @param view
     */
    void setAJobInfoEnable(IFormView view);

    /**
     * 拟调入岗位若为调岗则默认绩效信息为当前绩效信息
     * @param model
     */
    void setDefaultAEvaluationJobInfo(IDataModel model);

    /**
     * 设置转入文案
     * @param view
     * @param labels
     */
    void setTransferInLabel(IFormView view, Map<String, String> labels);

    /**
     * 设置组织长编码和版本id
     * @param dynamicObjects
     */
    void setOrgLongNumberAndVidNew(List<DynamicObject> dynamicObjects);
}
