/*
 * Builds headcount requests for transfer bills and sends them to the haos staff services. Both
 * getStaffUseInfoDetail and occupyStaff first ask an extension plugin which bills should occupy
 * headcount. They then build per-bill parameters through TransferStaffVO, using the dimensions
 * returned by queryStaffDynamicdimension. occupyStaff also reloads each bill's stored copy so an
 * update can send both new and old in/out parameters, lets a plugin adjust the request, and
 * submits it as a TCC try, with any failure turned into a KDBizException by dealStaffException.
 * getMapFieldSet and getSelectProperties work out which fields to load from the dimension
 * mapfields plus the configured staff_adminorg field; nothing is cached between calls.
 */
package kd.hr.hdm.business.domain.transfer.service.external.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.exception.ORMDesignException;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DBRoute;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.kdtx.common.exception.KdtxException;
import kd.bos.kdtx.common.exception.TCCTryException;
import kd.bos.kdtx.common.exception.invoke.BranchBizException;
import kd.bos.kdtx.sdk.session.tcc.TCCGlobalSession;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.business.service.diff.HRPlugInProxyFactory;
import kd.hr.hbp.business.service.diff.HRPluginProxy;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.model.org.staff.StaffQueryInParam;
import kd.hr.hbp.common.model.org.staff.StaffQueryOutParamMap;
import kd.hr.hbp.common.model.org.staff.StaffResponse;
import kd.hr.hbp.common.model.org.staff.StaffUseInParam;
import kd.hr.hbp.common.model.org.staff.StaffUseParam;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hdm.business.domain.transfer.entity.TransferStaffVO;
import kd.hr.hdm.business.domain.transfer.repository.TransferBillRepository;
import kd.hr.hdm.business.domain.transfer.service.ITransferBillService;
import kd.hr.hdm.business.domain.transfer.service.external.TransferStaffService;
import kd.hr.hdm.business.domain.transfer.service.invoke.InvokeHandler;
import kd.hr.hdm.business.domain.transfer.service.invoke.InvokeParam;
import kd.hr.hdm.common.transfer.util.ObjectUtils;
import kd.hr.hdm.common.transfer.util.TransferPageHelperUtil;
import kd.hr.hpfs.business.service.config.IDevParamConfigService;
import kd.sdk.hr.hdm.business.transfer.IStaffTransferExtendService;
import kd.sdk.hr.hpfs.business.config.repository.DevParamConfigRepository;

/**
 * description: 编制调用接口
 */
public class TransferStaffServiceImpl implements TransferStaffService {

    private static final Log LOGGER = LogFactory.getLog(TransferStaffServiceImpl.class);
    /**
     * Key written into a query param's other-map to tell the staff service that this bill does not
     * occupy headcount.
     */
    private static final String ISOCCUPYSTAFF = "isOccupyStaff";

    @Override
    public StaffResponse<StaffQueryOutParamMap> getStaffUseInfoDetail(String condition, List<DynamicObject> transferbills) {
        HRPluginProxy<IStaffTransferExtendService> hrPluginProxy = HRPlugInProxyFactory.create(null, IStaffTransferExtendService.class, "kd.sdk.hr.hdm.business.transfer.IStaffTransferExtendService", null);
        // Only the first returned element is read, cast to a map from bill id to whether that bill
        // occupies headcount; with no element, every bill occupies.
        List<Object> objects = hrPluginProxy.callReplace((IStaffTransferExtendService plugin) -> plugin.occupyStaffOrNot(transferbills));
        LOGGER.info("TransferStaffServiceImpl.occupyStaff={}", objects);
        Map<Long, DynamicObject> otherMap = new HashMap<>(0);
        if (objects.size() > 0) {
            Map<Long, Boolean> map = (Map<Long, Boolean>) objects.get(0);
            LOGGER.info("TransferStaffServiceImpl.map={}", map);
            // Keeps only bills whose id maps to false, because ids absent from the map occupy by
            // default. For example, map {1:false, 2:true} with bills 1, 2, 3 yields only bill 1.
            // Collectors.toMap throws on a repeated id, so the bills must be distinct.
            otherMap = transferbills.stream().filter(dy -> map.containsKey(dy.getLong("id")) && !map.get(dy.getLong("id")))
                .collect(Collectors.toMap(dy -> dy.getLong("id"), Function.identity()));
        }

        // Fetched once and reused for every bill; a failed query throws KDBizException before any
        // param is built.
        List<Map<String, String>> dimension = this.queryStaffDynamicdimension();
        List<StaffQueryInParam> staffQueryInParams = new ArrayList<>(transferbills.size());
        for (DynamicObject temp : transferbills) {
            StaffQueryInParam staffQueryInParam = new TransferStaffVO(temp).genStaffQueryInParam(condition, temp, dimension);
            // 传入isOccupyStaff为false，不占编制
            if (otherMap.containsKey(temp.getLong("id"))) {
                // The flag goes only into this bill's param, so the other bills in the same batch
                // are queried as occupying.
                Map<String, Object> other = staffQueryInParam.getOther();
                other.put(ISOCCUPYSTAFF, false);
            }
            staffQueryInParams.add(staffQueryInParam);
        }
        LOGGER.info("getStaffUseInfoDetail staffQueryInParams|{}", staffQueryInParams);
        // All params go out in one synchronous batch and the response is returned unchecked, so
        // the caller must test isSuccess itself.
        return (StaffResponse<StaffQueryOutParamMap>) InvokeHandler.getInstance().invokeService(new InvokeParam("hrmp", "haos", "IHAOSStaffService", "getStaffUseInfoDetail"), staffQueryInParams);
    }

    /**
     * 占编接口
     *
     * @param transferBills 调配单
     * @param isUpdate 是否更新接口
     * @throws KDBizException 占编异常
     */
    @Override
    public void occupyStaff(List<DynamicObject> transferBills, boolean isUpdate) throws KDBizException {
        // A null or empty list returns before any plugin or remote call is made.
        if (CollectionUtils.isEmpty(transferBills)) {
            return;
        }
        // Every exception from the block, including plugin failures and the TCC try, goes to
        // dealStaffException for translation.
        try {
            // 1.判断是否占编
            HRPluginProxy<IStaffTransferExtendService> hrPluginProxy = HRPlugInProxyFactory.create(null, IStaffTransferExtendService.class, "kd.sdk.hr.hdm.business.transfer.IStaffTransferExtendService", null);
            List<Object> objects = hrPluginProxy.callReplace((IStaffTransferExtendService plugin) -> plugin.occupyStaffOrNot(transferBills));
            LOGGER.info("TransferStaffServiceImpl.occupyStaff={}", objects);
            List<DynamicObject> occupyTransferBills;
            if (objects.size() > 0) {
                Map<Long, Boolean> map = (Map<Long, Boolean>) objects.get(0);
                LOGGER.info("TransferStaffServiceImpl.map={}", map);
                // This is the complement of the filter in getStaffUseInfoDetail: it keeps bills
                // absent from the map or mapped to true. For example, {1:false, 2:true} with bills
                // 1, 2, 3 keeps 2 and 3.
                occupyTransferBills = transferBills.stream().filter(dy -> !map.containsKey(dy.getLong("id")) || map.get(dy.getLong("id"))).collect(Collectors.toList());
            } else {
                // With no plugin answer, every bill occupies headcount.
                occupyTransferBills = transferBills;
            }

            // 2.拼装占编参数
            StaffUseParam staffUseParam = new StaffUseParam();
            List<StaffUseInParam> staffUseInParams = new ArrayList<>(occupyTransferBills.size());
            // The empty list is attached before any bill is processed, and each per-bill function
            // receives this same staffUseParam, so the whole batch is one request object.
            staffUseParam.setStaffUseInParamList(staffUseInParams);
            // 根据id取老数据
            List<Long> transferBillIds = occupyTransferBills.stream().map(temp -> temp.getLong("id")).collect(Collectors.toList());
            // Reloads the stored bills with the dimension fields and staff_adminorg selected, so
            // the old-side params reflect persisted values rather than the in-memory bill being
            // saved.
            DynamicObject[] oldTransferBills = ITransferBillService.getInstance().query(this.getSelectProperties(),
                new QFilter("id", "in", transferBillIds).toArray());
            Map<Long, DynamicObject> oldTransferBillMap = new HashMap<>();
            // A null or empty result leaves the map empty, so every bill is then handled as having
            // no prior state.
            if (oldTransferBills != null && oldTransferBills.length > 0) {
                Arrays.stream(oldTransferBills).forEach(oldBill -> oldTransferBillMap.put(oldBill.getLong("id"), oldBill));
            }
            List<Map<String, String>> dimension = this.queryStaffDynamicdimension();
            occupyTransferBills.forEach(newBill -> {
                TransferStaffVO transferStaffVO = new TransferStaffVO(newBill);
                LOGGER.info("TransferStaffServiceImpl before build param,newBill:{},", newBill);
                // The new-side steps are composed as transfer-in first, then transfer-out.
                Function<StaffUseParam, StaffUseParam> staffUseParamStaffUseParamFunction =
                    transferStaffVO.genNewTransferInStaffParam(newBill, isUpdate, dimension)
                        .andThen(transferStaffVO.genNewTransferOutStaffParam(newBill, isUpdate));
                DynamicObject oldBill = oldTransferBillMap.get(newBill.getLong("id"));
                // Old-side params are added only when updating and a stored row exists; a bill
                // with no stored row gets only new-side params even when isUpdate is true.
                if (isUpdate && oldBill != null) {
                    LOGGER.info("TransferStaffServiceImpl before build param,oldBill:{},", oldBill);
                    // 更新前数据存在
                    staffUseParamStaffUseParamFunction.andThen(transferStaffVO.genOldTransferInStaffParam(oldBill, isUpdate, dimension)).andThen(transferStaffVO.genOldTransferOutStaffParam(oldBill, isUpdate)).apply(staffUseParam);
                } else {
                    staffUseParamStaffUseParamFunction.apply(staffUseParam);
                }
            });

            // 给占编接口入参赋值，扩展用
            HRPluginProxy<IStaffTransferExtendService> paramPluginProxy = HRPlugInProxyFactory.create(null, IStaffTransferExtendService.class, "kd.sdk.hr.hdm.business.transfer.IStaffTransferExtendService", null);
            // The plugin receives the fully built request, the filtered bills and the old-bill
            // map, and may change the request in place before it is sent; its return value is
            // ignored.
            paramPluginProxy.callReplace((IStaffTransferExtendService plugin) -> {
                plugin.setStaffUseParamExtend(staffUseParam, occupyTransferBills, oldTransferBillMap);
                return null;
            });

            // 调占编tcc接口
            LOGGER.info("TransferStaffServiceImpl start invoke tcc param :{}", staffUseParam.toString());
            // Runs as the try phase of a TCC global transaction against haos IHAOSStaffUseService
            // on the hrb.hdm route; any failure lands in the catch below.
            TCCGlobalSession.Try("hdm_IHAOSStaffUseService", "hrmp", "haos", "IHAOSStaffUseService", staffUseParam, null, DBRoute.of("hrb.hdm"));
            LOGGER.info("TransferStaffServiceImpl end invoke tcc");
        } catch (Exception exception) {
            dealStaffException(exception);
        }
    }

    @Override
    public List<Map<String, String>> queryStaffDynamicdimension() throws KDBizException{
        // The default message is loaded up front so that both failure paths can use it.
        String errorMsg = ResManager.loadKDString("查询维度异常，请联系编制管理员处理。", "TransferStaffServiceImpl_3", "hr-hdm-business", new Object[0]);
        try {
            StaffResponse<List<Map<String, String>>> result = (StaffResponse<List<Map<String, String>>>)HRMServiceHelper.invokeHRMPService("haos", "IHAOSStaffService", "queryStaffDynamicdimension", new Object[] { "hdm_transferbasebill" });
            LOGGER.info("queryStaffDynamicdimension end,result|{}", result);
            // On an unsuccessful response, the service's first error message replaces the default.
            // The throw below is caught by this method's own catch, which rethrows with errorMsg,
            // so that message still reaches the caller, while the original stack is only logged.
            if (!result.isSuccess()) {
                List<String> errorList = result.getErrorMsg();
                if (errorList != null && !errorList.isEmpty()) {
                    errorMsg = errorList.get(0);
                }
                throw new KDBizException(errorMsg);
            }
            // The data list may be null; getMapFieldSet checks for that.
            return result.getData();
        }catch (Exception e){
            LOGGER.error("queryStaffDynamicdimension error", e);
            throw new KDBizException(errorMsg);
        }
    }

    @Override
    public Object getDimensionValue(String mapField, DynamicObject bill) {
        LOGGER.info("TransferStaffServiceImpl.getDimensionValue start mapField:{}", mapField);
        // Only the first segment of a dotted path is checked against the bill; for "a.b" the bill
        // must have "a". Deeper invalid segments raise ORMDesignException, which is logged and
        // leaves value null.
        if (!HRStringUtils.isEmpty(mapField) && bill.containsProperty(mapField.split("\\.")[0])) {
            Object value = null;
            try {
                value = bill.get(mapField);
            } catch (ORMDesignException exception) {
                LOGGER.error("TransferStaffServiceImpl.getDimensionValue invalid mapField", exception);
            }
            LOGGER.info("TransferStaffServiceImpl.getDimensionValue mapField:{},value:{}", mapField,  value);
            if (value == null) {
                return null;
            } else if (value instanceof DynamicObject) {
                // A single base-data reference is reduced to its id.
                return ((DynamicObject) value).get("id");
            } else if (value instanceof MulBasedataDynamicObjectCollection) {
                // A multi-select base-data field becomes the list of each row's fbasedataid.id.
                return ((MulBasedataDynamicObjectCollection) value).stream().map(item -> item.getLong("fbasedataid.id")).collect(Collectors.toList());
            } else {
                // Plain field values are returned unchanged.
                return value;
            }
        } else {
            LOGGER.info("TransferStaffServiceImpl.getDimensionValue invalid mapField:{}", mapField);
            return null;
        }
    }

    /**
     * 获取现任组织或者现任部门。
     *
     * @param key 组织字段
     * @param transferBill 调配单
     * @return 组织id
     */
    @Override
    public long getRealOrgTeamId(String key, DynamicObject transferBill) {
        // 同一个字段在更新前后可能取到不同的值，这里需要注意 - 到底是新的值还是老的值？
        String adminkey = IDevParamConfigService.getInstance().queryBusinessValueByBusinessKey("staff_adminorg");
        // Starts from the value at key; a configured staff_adminorg field, when present, overrides
        // it.
        Long realAdminOrg = transferBill.getLong(key);
        LOGGER.info("TransferStaffServiceImpl.getRealOrgTeamId start,base adminorg={}",realAdminOrg);
        // With no staff_adminorg configured, the value at key is the result.
        if (HRStringUtils.isEmpty(adminkey)) {
            LOGGER.info("TransferStaffServiceImpl.getRealOrgTeamId end,not set staff_adminorg,realAdminOrg={}",realAdminOrg);
            return realAdminOrg;
        }
        // 取现任部门的值
        if (transferBill.containsProperty(adminkey) && !ObjectUtils.isEmpty(transferBill.get(adminkey))) {
            // 先取新值
            realAdminOrg = transferBill.getLong(adminkey + ".id");
        } else {
            // 从基础表取老值
            DynamicObject dy = TransferBillRepository.getInstance().queryOne(adminkey, transferBill.getLong("id"));
            // Falls back to the stored bill when the in-memory bill lacks the field or has it
            // empty. If the stored value is also empty, the value at key is kept.
            if (dy != null && dy.containsProperty(adminkey) && !ObjectUtils.isEmpty(dy.get(adminkey))) {
                realAdminOrg = dy.getLong(adminkey + ".id");
            }
        }
        LOGGER.info("TransferStaffServiceImpl.getRealOrgTeamId end,realAdminOrg={}",realAdminOrg);
        return realAdminOrg;
    }

    @Override
    public Set<String> getMapFieldSet() {
        // This is a remote call that throws KDBizException on failure, and so does every
        // getSelectProperties call.
        List<Map<String, String>> dimension = this.queryStaffDynamicdimension();
        Set<String> mapFieldSet = new HashSet<>(16);
        if (dimension != null && !dimension.isEmpty()) {
            // Duplicate mapfields collapse into one entry.
            dimension.forEach(item -> mapFieldSet.add(item.get("mapfield")));
        }
        // 再从配置里取，此处需要判空
        DynamicObject adminKeyDy = DevParamConfigRepository.queryConfigByBusinessKey("staff_adminorg");
        // A missing record or a blank value adds nothing.
        if (adminKeyDy != null && HRStringUtils.isNotEmpty(adminKeyDy.getString("businessvalue"))) {
            mapFieldSet.add(adminKeyDy.getString("businessvalue"));
        }
        return mapFieldSet;
    }

    @Override
    public String getSelectProperties() {
        Set<String> selectProperties = this.getMapFieldSet();
        // With no mapped fields, only the base query fields are selected.
        if (selectProperties.isEmpty()) {
            return TransferPageHelperUtil.QUERYFIELD;
        }
        // For example, the set {x, y} gives "x,y," followed by QUERYFIELD; HashSet order means the
        // field order can vary between calls.
        return String.join(",", selectProperties) + "," + TransferPageHelperUtil.QUERYFIELD;
    }

    private void dealStaffException(Exception exception) {
        // The full stack is logged before translation, because the thrown message may hide the
        // cause.
        LOGGER.error("TransferStaffServiceImpl.dealStaffException stacktrace :", exception);
        Class<? extends Exception> aClass = exception.getClass();
        // This is an exact class match, so subclasses of KDBizException fall into the generic
        // branch.
        if (aClass.equals(KDBizException.class)) {
            // The message is specific only when the chain is KDBizException, then KdtxException,
            // then exactly a KDBizException carrying a code; any other shape gets the generic
            // message.
            if (!(exception.getCause() instanceof KdtxException)) {
                throw new KDBizException(ResManager.loadKDString("占编异常，请联系编制管理员。", "TransferStaffServiceImpl_0", "hr-hdm-business", new Object[0]));
            }
            KdtxException kdtxException = (KdtxException)exception.getCause();
            if (kdtxException.getCause() == null || !KDBizException.class.equals(kdtxException.getCause().getClass())) {
                throw new KDBizException(ResManager.loadKDString("占编异常，请联系编制管理员。", "TransferStaffServiceImpl_0", "hr-hdm-business", new Object[0]));
            }
            KDBizException bizException = (KDBizException)kdtxException.getCause();
            ErrorCode errorCode = bizException.getErrorCode();
            String code = errorCode.getCode();
            // The remote service's error code picks the user-facing message.
            throwExceptionByCode(exception, code);
        } else if (aClass.equals(TCCTryException.class)) {
            // The chain must be KdtxException, then BranchBizException, then exactly a
            // KDBizException; any other shape gets the generic message.
            if (!(exception.getCause() instanceof KdtxException)
                    || !(exception.getCause().getCause() instanceof BranchBizException)) {
                throw new KDBizException(ResManager.loadKDString("占编异常，请联系编制管理员。", "TransferStaffServiceImpl_0", "hr-hdm-business", new Object[0]));
            }
            KdtxException kdtxException = (KdtxException)exception.getCause();
            BranchBizException branchBizException = (BranchBizException)kdtxException.getCause();
            if (branchBizException.getCause() == null || !KDBizException.class.equals(branchBizException.getCause().getClass())) {
                throw new KDBizException(ResManager.loadKDString("占编异常，请联系编制管理员。", "TransferStaffServiceImpl_0", "hr-hdm-business", new Object[0]));
            }
            KDBizException kdBizException = (KDBizException)branchBizException.getCause();
            String errorCode = kdBizException.getErrorCode().getCode();
            throwExceptionByCode(exception, errorCode);
        } else {
            // Any other exception type, such as a plugin failure, gets the generic headcount
            // message.
            throw new KDBizException(ResManager.loadKDString("占编异常，请联系编制管理员。", "TransferStaffServiceImpl_0", "hr-hdm-business", new Object[0]));
        }
    }

    private void throwExceptionByCode(Exception exception, String errorCode) {
        // The original exception stays as the cause and the service code is kept, so callers can
        // still tell the cases apart by code. For example, "hrmp.haos.overStaffing" maps to the
        // headcount-full message.
        if (HRStringUtils.equals(errorCode, "hrmp.haos.overStaffing")) {
            throw new KDBizException(exception, new ErrorCode(errorCode, ResManager.loadKDString("编制已满，请联系编制管理员处理。", "TransferStaffServiceImpl_1", "hr-hdm-business", new Object[0])), new Object[0]);
        } else if (HRStringUtils.equals(errorCode, "hrmp.haos.wrongParams")) {
            throw new KDBizException(exception, new ErrorCode(errorCode, ResManager.loadKDString("编制调用参数异常，请联系管理员处理。", "TransferStaffServiceImpl_2", "hr-hdm-business", new Object[0])), new Object[0]);
        } else {
            // Any code not matched above keeps that code but gets the generic call-failure
            // message.
            throw new KDBizException(exception, new ErrorCode(errorCode, ResManager.loadKDString("编制调用异常，请联系管理员处理。", "TransferStaffServiceImpl_4", "hr-hdm-business", new Object[0])), new Object[0]);
        }
    }

}
