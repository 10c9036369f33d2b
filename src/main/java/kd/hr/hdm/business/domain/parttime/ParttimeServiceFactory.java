/*
 * Resolves the part-time domain's service interfaces to their implementations. The map from
 * interface to implementation is fixed; each implementation is created once, on first request,
 * and the same instance is returned afterwards. The instance is exactly the mapped class.
 */
package kd.hr.hdm.business.domain.parttime;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import kd.bos.exception.KDBizException;
import kd.hr.hdm.business.domain.parttime.external.IJobExternalService;
import kd.hr.hdm.business.domain.parttime.external.IParttimeAdminOrgExternalService;
import kd.hr.hdm.business.domain.parttime.external.impl.IJobExternalServiceImpl;
import kd.hr.hdm.business.domain.parttime.external.impl.IParttimeAdminOrgExternalServiceImpl;
import kd.hr.hdm.business.domain.parttime.service.IParttimeBatchService;
import kd.hr.hdm.business.domain.parttime.service.IParttimeBillService;
import kd.hr.hdm.business.domain.parttime.service.impl.ParttimeBatchServiceImpl;
import kd.hr.hdm.business.domain.parttime.service.impl.PartimeBillServiceImpl;

/**
 * 兼职领域服务工厂：接口 -> 实现类（单实例缓存）
 */
public class ParttimeServiceFactory {

    private static final Map<Class<?>, Supplier<Object>> SERVICE_MAP = new HashMap<>(8);

    private static final Map<Class<?>, Object> INSTANCE_CACHE = new ConcurrentHashMap<>(8);

    static {
        SERVICE_MAP.put(IJobExternalService.class, IJobExternalServiceImpl::new);
        SERVICE_MAP.put(IParttimeAdminOrgExternalService.class, IParttimeAdminOrgExternalServiceImpl::new);
        SERVICE_MAP.put(IParttimeBatchService.class, ParttimeBatchServiceImpl::new);
        SERVICE_MAP.put(IParttimeBillService.class, PartimeBillServiceImpl::new);
    }

    private ParttimeServiceFactory() {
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
            throw new KDBizException("no part-time service registered for " + clazz.getName());
        }
        return clazz.cast(INSTANCE_CACHE.computeIfAbsent(clazz, key -> supplier.get()));
    }
}
