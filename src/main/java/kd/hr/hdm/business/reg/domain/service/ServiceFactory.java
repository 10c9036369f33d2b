/*
 * Resolves the regularisation domain's service interfaces to their implementations. The map from
 * interface to implementation is fixed; each implementation is created once, on first request,
 * and the same instance is returned afterwards. The instance is exactly the mapped class.
 */
package kd.hr.hdm.business.reg.domain.service;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import kd.bos.exception.KDBizException;
import kd.hr.hdm.business.reg.domain.service.bill.IBatchRegBillService;
import kd.hr.hdm.business.reg.domain.service.bill.IPersonAboutService;
import kd.hr.hdm.business.reg.domain.service.bill.IRegBillService;
import kd.hr.hdm.business.reg.domain.service.bill.IRegEffectService;
import kd.hr.hdm.business.reg.domain.service.bill.IRegPersonChangeService;
import kd.hr.hdm.business.reg.domain.service.impl.bill.BatchRegBillServiceImpl;
import kd.hr.hdm.business.reg.domain.service.impl.bill.PersonAboutServiceImpl;
import kd.hr.hdm.business.reg.domain.service.impl.bill.RegBillServiceImpl;
import kd.hr.hdm.business.reg.domain.service.impl.bill.RegEffectServiceImpl;
import kd.hr.hdm.business.reg.domain.service.impl.bill.RegPersonChangeServiceImpl;

/**
 * 转正领域服务工厂：接口 -> 实现类（单实例缓存）
 */
public class ServiceFactory {

    private static final Map<Class<?>, Supplier<Object>> SERVICE_MAP = new HashMap<>(8);

    private static final Map<Class<?>, Object> INSTANCE_CACHE = new ConcurrentHashMap<>(8);

    static {
        SERVICE_MAP.put(IBatchRegBillService.class, BatchRegBillServiceImpl::new);
        SERVICE_MAP.put(IRegBillService.class, RegBillServiceImpl::new);
        SERVICE_MAP.put(IRegEffectService.class, RegEffectServiceImpl::new);
        SERVICE_MAP.put(IPersonAboutService.class, PersonAboutServiceImpl::new);
        SERVICE_MAP.put(IRegPersonChangeService.class, RegPersonChangeServiceImpl::new);
    }

    private ServiceFactory() {
    }

    /**
     * 获取接口对应的服务实现
     *
     * @param clazz 服务接口
     * @return 服务实现（单实例）
     */
    public static <T> T getService(Class<T> clazz) {
        Supplier<Object> supplier = SERVICE_MAP.get(clazz);
        if (supplier == null) {
            throw new KDBizException("no reg service registered for " + clazz.getName());
        }
        return clazz.cast(INSTANCE_CACHE.computeIfAbsent(clazz, key -> supplier.get()));
    }
}
