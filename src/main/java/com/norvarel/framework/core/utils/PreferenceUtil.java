/*
 * Stores and reads typed values in a single private SharedPreferences file. The typed getter or
 * putter is chosen by the runtime class of the default or value. getValue and putValue hold all
 * the logic; every other method forwards to them, and the typed readers cast the Object they get
 * back. Writes use apply, so they return before the file reaches disk.
 */
package com.norvarel.framework.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file for every name below: a key written under one name reads back under the
 * others. Values keep their type (String, Integer, Long, Boolean, Float).
 */
public class PreferenceUtil {
    private static final String FILE_NAME = "qk_common_pref";

    /**
     * Looked up on every call; MODE_PRIVATE keeps the file readable only by this app.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads the value in the type of defaultValue (String, Integer, Long, Boolean or Float).
     */
    public static Object getValue(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        // Dispatch follows the default's type, not what is stored: reading a key stored as Long
        // with an Integer default makes SharedPreferences throw ClassCastException.
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A null default, or any type not matched above, reads as a String: a Double default of
        // 5.0 becomes the String default "5.0", and a String comes back.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static Object getParam(Context context, String key, Object defaultValue) {
        return getValue(context, key, defaultValue);
    }

    /**
     * Stores the value under its own type; any other object is stored as its string.
     */
    public static void putValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other objects are stored as text, so a Double 2.5 is saved as "2.5" and must be read
            // back with a String default; a null value makes SharedPreferences remove the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory map at once and writes to disk in the background, so a
        // following getValue already sees the new value.
        editor.apply();
    }

    public static void setParam(Context context, String key, Object value) {
        putValue(context, key, value);
    }

    public static void putObject(Context context, String key, Object value) {
        putValue(context, key, value);
    }

    public static String getString(Context context, String key, String defaultValue) {
        // The cast holds because a String or null default always takes the getString branch; a key
        // stored under another type throws instead.
        return (String) getValue(context, key, defaultValue);
    }

    public static String readString(Context context, String key) {
        // A missing key reads as the empty string, never null.
        return getString(context, key, "");
    }

    public static void putString(Context context, String key, String value) {
        putValue(context, key, value);
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        // The int is boxed to Integer so getValue takes the getInt branch, whose primitive result
        // can never unbox a null.
        return (Integer) getValue(context, key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        putValue(context, key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        // Same boxing route as getInt, through the getBoolean branch.
        return (Boolean) getValue(context, key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        putValue(context, key, value);
    }
}
