/*
 * Resolves the sub-domain service interfaces of this package family to their implementations.
 * The map from interface to implementation is fixed; each implementation is created once and the
 * same instance is returned afterwards.
 */
package kd.hr.hdm.business.domain.service;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import kd.bos.exception.KDBizException;
import kd.hr.hdm.business.domain.service.hssc.IHSSCService;
import kd.hr.hdm.business.domain.service.hssc.impl.IHSSCServiceImpl;

/**
 * 子域服务工厂：接口 -> 实现类（单实例缓存）
 */
public class ServiceFactory {

    private static final Map<Class<?>, Supplier<Object>> SERVICE_MAP = new HashMap<>(4);

    private static final Map<Class<?>, Object> INSTANCE_CACHE = new ConcurrentHashMap<>(4);

    static {
        SERVICE_MAP.put(IHSSCService.class, IHSSCServiceImpl::new);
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
            throw new KDBizException("no sub-domain service registered for " + clazz.getName());
        }
        return clazz.cast(INSTANCE_CACHE.computeIfAbsent(clazz, key -> supplier.get()));
    }
}
