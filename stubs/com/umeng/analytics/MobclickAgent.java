/*
 * Stand-in for the umeng analytics SDK's MobclickAgent (not served by a registry). It keeps what the app
 * reports in memory, in order: events with their label, parameters and value, the signed-in profile and
 * reported errors. Nothing is uploaded.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobclickAgent {
    private static final List<String> EVENTS = new CopyOnWriteArrayList<>();
    private static final List<String> ERRORS = new CopyOnWriteArrayList<>();
    private static String profileId;

    public static void onEvent(Context context, String eventId) {
        EVENTS.add(eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        EVENTS.add(eventId + ":" + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        EVENTS.add(eventId + ":" + params);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> params, int value) {
        EVENTS.add(eventId + ":" + params + "=" + value);
    }

    public static void onProfileSignIn(String id) {
        profileId = id;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void reportError(Context context, String error) {
        ERRORS.add(error);
    }

    /** Recorded events, oldest first: "id", "id:label", "id:{params}" or "id:{params}=value". */
    public static List<String> events() { return EVENTS; }

    public static List<String> errors() { return ERRORS; }

    public static String profileId() { return profileId; }
}
