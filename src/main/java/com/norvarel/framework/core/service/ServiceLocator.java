package com.norvarel.framework.core.service;

import java.util.HashMap;
import java.util.Map;

/**
 * Service registry: an api interface maps to an instance or to an implementation class.
 * The classes declared with @QkServiceDeclare are listed in DECLARED and registered on the
 * first lookup; other implementations are handed in through register.
 */
public class ServiceLocator {
    private static final String[] DECLARED = {
            "com.quaveza.gcenter.support.GCSupportManager",
            "com.cydarex.media.player.QkmPlayerSoLoader",
            "com.quaveza.gcenter.sdk.bate.LoginUiBridge",
    };
    private static final Map<Class<?>, Object> instances = new HashMap<>();
    private static final Map<Class<?>, Class<?>> classes = new HashMap<>();
    private static final Map<Class<?>, Boolean> singletons = new HashMap<>();
    private static boolean declaredLoaded;

    public static synchronized <T> void register(Class<T> api, T instance) {
        instances.put(api, instance);
    }

    public static synchronized <T> void register(Class<T> api, Class<? extends T> implementation, boolean singleton) {
        instances.remove(api);
        classes.put(api, implementation);
        singletons.put(api, singleton);
    }

    /**
     * The registered service, or null when none is registered or it can't be created.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> api) {
        loadDeclared();
        Object instance = instances.get(api);
        if (instance != null) {
            return (T) instance;
        }
        Class<?> implementation = classes.get(api);
        if (implementation == null) {
            return null;
        }
        try {
            instance = implementation.newInstance();
        } catch (Exception e) {
            return null;
        }
        if (Boolean.TRUE.equals(singletons.get(api))) {
            instances.put(api, instance);
        }
        return (T) instance;
    }

    public static <T> T get(Class<T> api) {
        return getService(api);
    }

    @SuppressWarnings("unchecked")
    private static void loadDeclared() {
        if (declaredLoaded) {
            return;
        }
        declaredLoaded = true;
        for (String name : DECLARED) {
            try {
                Class<?> c = Class.forName(name);
                QkServiceDeclare declare = c.getAnnotation(QkServiceDeclare.class);
                if (declare != null && !classes.containsKey(declare.api()) && !instances.containsKey(declare.api())) {
                    register((Class<Object>) declare.api(), (Class<Object>) c, declare.singleton());
                }
            } catch (ClassNotFoundException ignored) {
                // not in this build
            }
        }
    }
}
