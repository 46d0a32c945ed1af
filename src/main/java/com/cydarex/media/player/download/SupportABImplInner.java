/*
 * Registers the host's AB config JSON with ServiceLocator as the player's AB service. Each
 * getObject call reads one key and returns the value as the requested type.
 */
package com.cydarex.media.player.download;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AB config given by the host as JSON; each key's value is read as the asked type.
 */
public class SupportABImplInner implements ISupportABServiceInner, ISupportABServiceInner.ABService {
    private final JSONObject config;

    private SupportABImplInner(JSONObject config) {
        this.config = config;
    }

    public static void initSupportABImpl_Inner(String json) {
        JSONObject config;
        try {
            // Malformed JSON falls back to an empty config, so registration still happens.
            config = new JSONObject(json);
        } catch (JSONException e) {
            config = new JSONObject();
        }
        ServiceLocator.register(ISupportABServiceInner.class, new SupportABImplInner(config));
    }

    @Override
    public ABService createNewService() {
        // Each call returns this same object, so every service shares one config.
        return this;
    }

    @Override
    public <T> T getObject(String key, Class<T> type) {
        Object value = config.opt(key);
        // A value already of the asked type is cast directly. Otherwise its text form is
        // converted, e.g. a JSONObject asked as SoZip goes through its JSON text.
        return type.isInstance(value) ? type.cast(value) : JSONUtils.toObj(String.valueOf(value), type);
    }
}
