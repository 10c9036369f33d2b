/*
 * Registry of the transfer application services: one shared instance of the mapped implementation
 * class per interface.
 */
package kd.hr.hdm.business.application.transfer.service;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import kd.bos.exception.KDBizException;
import kd.hr.hdm.business.application.transfer.service.impl.TransferBillApplicationServiceImpl;

public class TransferApplicationServiceFactory {

    /**
     * This map is filled once in the static block and only read afterwards, so a plain HashMap
     * holds it.
     */
    private static final Map<Class<?>, Supplier<?>> SERVICES = new HashMap<>(4);

    /**
     * computeIfAbsent on this concurrent map creates each service only once, even when threads ask
     * at the same time.
     */
    private static final Map<Class<?>, Object> INSTANCES = new ConcurrentHashMap<>(4);

    static {
        SERVICES.put(ITransferBillApplicationService.class, TransferBillApplicationServiceImpl::new);
    }

    private TransferApplicationServiceFactory() {
    }

    /**
     * An unregistered interface throws KDBizException; otherwise the cached instance is returned,
     * created on the first request, and checked against the interface by cast.
     */
    public static <T> T getService(Class<T> clazz) {
        Supplier<?> supplier = SERVICES.get(clazz);
        if (supplier == null) {
            throw new KDBizException("no service implementation for " + clazz.getName());
        }
        return clazz.cast(INSTANCES.computeIfAbsent(clazz, key -> supplier.get()));
    }
}
