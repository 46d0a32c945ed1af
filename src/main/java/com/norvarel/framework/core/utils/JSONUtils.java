/*
 * Wraps one shared Gson instance, which is reused because Gson is thread-safe.
 */
package com.norvarel.framework.core.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson helpers: empty or malformed JSON gives null.
 */
public class JSONUtils {
    private static final Gson GSON = new Gson();

    public static <T> T toObj(String json, Class<T> clazz) {
        // Forwards to the Type overload, so both overloads follow the same null rules.
        return toObj(json, (Type) clazz);
    }

    public static <T> T toObj(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gson turns a null object into the string "null".
     */
    public static String toJSON(Object obj) {
        return GSON.toJson(obj);
    }
}
