/*
 * A static registry keyed by interface class. Registering again replaces the old service, and
 * getService returns null when nothing is registered.
 */
package com.autonavi.foundation.common;

import java.util.HashMap;
import java.util.Map;

// 按接口注册和获取服务，如IPageManifest
public class AMapServiceManager {
    private static final Map<Class<?>, Object> sServices = new HashMap<>();

    public static <T> void registerService(Class<T> service, T impl) {
        sServices.put(service, impl);
    }

    public static <T> T getService(Class<T> service) {
        return service.cast(sServices.get(service));
    }
}
