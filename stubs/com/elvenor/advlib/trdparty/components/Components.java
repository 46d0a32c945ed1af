/*
 * Stand-in for the CPC ad SDK's component registry (not served): keeps each component factory under its
 * name; a later put under the same name replaces the earlier one. Nothing in the app reads them back.
 */
package com.elvenor.advlib.trdparty.components;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Components {
    private static final Components INSTANCE = new Components();
    private final Map<String, ComponentCallback> components = new ConcurrentHashMap<>();

    public static Components getInstance() {
        return INSTANCE;
    }

    public void putComponents(String name, ComponentCallback callback) {
        components.put(name, callback);
    }

    public interface ComponentCallback {
        <T> T newInstance(Object... args);
    }
}
