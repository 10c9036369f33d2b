/*
 * Registry of the transfer domain services: each interface maps to one implementation class, of
 * which one instance is made on first request and shared afterwards. Callers cast some results to
 * the implementation class, so the instance is always of exactly the mapped class.
 */
package kd.hr.hdm.business.domain.transfer.service;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import kd.bos.exception.KDBizException;
import kd.hr.hdm.business.domain.transfer.service.external.DevParamConfigExternalService;
import kd.hr.hdm.business.domain.transfer.service.external.HrcsExternalService;
import kd.hr.hdm.business.domain.transfer.service.external.PersonExternalService;
import kd.hr.hdm.business.domain.transfer.service.external.PositionExternalService;
import kd.hr.hdm.business.domain.transfer.service.external.TransferStaffService;
import kd.hr.hdm.business.domain.transfer.service.external.impl.DevParamConfigExternalServiceImpl;
import kd.hr.hdm.business.domain.transfer.service.external.impl.HrcsExternalServiceImpl;
import kd.hr.hdm.business.domain.transfer.service.external.impl.PersonExternalServiceImpl;
import kd.hr.hdm.business.domain.transfer.service.external.impl.PositionExternalServiceImpl;
import kd.hr.hdm.business.domain.transfer.service.external.impl.TransferStaffServiceImpl;
import kd.hr.hdm.business.domain.transfer.service.impl.EffectTransferServiceImpl;
import kd.hr.hdm.business.domain.transfer.service.impl.MyTransferNewValidatorServiceImpl;
import kd.hr.hdm.business.domain.transfer.service.impl.TransferBatchServiceImpl;
import kd.hr.hdm.business.domain.transfer.service.impl.TransferBillServiceImpl;
import kd.hr.hdm.business.domain.transfer.service.impl.TransferCallBackServiceImpl;
import kd.hr.hdm.business.domain.transfer.service.impl.TransferConfirmValidatorServiceImpl;
import kd.hr.hdm.business.domain.transfer.service.impl.TransferEffectForSecondDevelopServiceImpl;
import kd.hr.hdm.business.domain.transfer.service.impl.TransferOperationServiceImpl;
import kd.hr.hdm.business.domain.transfer.service.impl.TransferPersonCallBackServiceImpl;
import kd.hr.hdm.business.domain.transfer.service.impl.TransferPersonChangeServiceImpl;
import kd.hr.hdm.business.domain.transfer.service.impl.TransferScheduleEffectValidatorServiceImpl;
import kd.hr.hdm.business.domain.transfer.service.impl.TransferValidatorServiceImpl;

/**
 * 调动领域服务工厂
 */
public class HdmDomainServiceFactory {

    /**
     * The map is filled only in the static block and only read afterwards, so a plain HashMap is
     * enough.
     */
    private static final Map<Class<?>, Supplier<?>> SERVICES = new HashMap<>(32);

    /**
     * A concurrent map lets computeIfAbsent create each implementation once when several threads
     * first ask at the same time.
     */
    private static final Map<Class<?>, Object> INSTANCES = new ConcurrentHashMap<>(32);

    static {
        // The twelve transfer service interfaces of this package come first, each mapped to its
        // own constructor.
        SERVICES.put(IEffectTransferService.class, EffectTransferServiceImpl::new);
        SERVICES.put(ITransferBatchService.class, TransferBatchServiceImpl::new);
        SERVICES.put(ITransferBillService.class, TransferBillServiceImpl::new);
        SERVICES.put(ITransferCallBackService.class, TransferCallBackServiceImpl::new);
        SERVICES.put(ITransferConfirmValidatorService.class, TransferConfirmValidatorServiceImpl::new);
        SERVICES.put(ITransferEffectForSecondDevelopService.class, TransferEffectForSecondDevelopServiceImpl::new);
        SERVICES.put(ITransferPersonChangeService.class, TransferPersonChangeServiceImpl::new);
        SERVICES.put(ITransferScheduleEffectValidatorService.class, TransferScheduleEffectValidatorServiceImpl::new);
        SERVICES.put(ITransferValidatorService.class, TransferValidatorServiceImpl::new);
        // The operation service is also reachable here, as well as through its static
        // invokeOperation used by the application layer.
        SERVICES.put(ITransferOperationService.class, TransferOperationServiceImpl::new);
        SERVICES.put(ITransferPersonCallBackService.class, TransferPersonCallBackServiceImpl::new);
        SERVICES.put(IMyTransferNewValidatorService.class, MyTransferNewValidatorServiceImpl::new);
        // The five external-service interfaces follow, so the same lookup serves calls into other
        // apps and headcount.
        SERVICES.put(PersonExternalService.class, PersonExternalServiceImpl::new);
        SERVICES.put(PositionExternalService.class, PositionExternalServiceImpl::new);
        SERVICES.put(DevParamConfigExternalService.class, DevParamConfigExternalServiceImpl::new);
        SERVICES.put(HrcsExternalService.class, HrcsExternalServiceImpl::new);
        // TransferStaffService is the lookup that TransferStaffVO uses for organisations and
        // dimension values.
        SERVICES.put(TransferStaffService.class, TransferStaffServiceImpl::new);
    }

    /**
     * The private constructor leaves the static getService as the only entry point.
     */
    private HdmDomainServiceFactory() {
    }

    /**
     * The lookup runs in two steps: the supplier comes from the fixed map, then the instance from
     * the cache.
     */
    public static <T> T getService(Class<T> clazz) {
        Supplier<?> supplier = SERVICES.get(clazz);
        if (supplier == null) {
            // Asking for an interface that was never mapped fails at once with KDBizException,
            // before anything is created.
            throw new KDBizException("no service implementation for " + clazz.getName());
        }
        // The supplier runs only on the first request for an interface, and cast checks the cached
        // object against the requested type, so every caller gets the same mapped instance.
        return clazz.cast(INSTANCES.computeIfAbsent(clazz, key -> supplier.get()));
    }
}
