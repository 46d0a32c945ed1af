/*
 * Reports game analytics events to MobclickAgent, with an optional label, parameter map, or
 * parameter map plus integer value. Each overload first writes a debug log line naming the event.
 */
package com.game.sdk.common;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * The game's analytics events, reported through MobclickAgent.
 */
public class StatisticsUtils {

    public static void onEvent(Context context, String eventId) {
        // Logged before reporting, so the line appears even if reporting fails.
        LogUtils.d("event " + eventId);
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        LogUtils.d("event " + eventId + " " + label);
        MobclickAgent.onEvent(context, eventId, label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        LogUtils.d("event " + eventId + " " + params);
        MobclickAgent.onEvent(context, eventId, params);
    }

    /**
     * The integer is sent as the event's numeric value alongside the parameters.
     */
    public static void onEventValue(Context context, String eventId, Map<String, String> params, int value) {
        LogUtils.d("event " + eventId + " " + params + " " + value);
        MobclickAgent.onEventValue(context, eventId, params, value);
    }
}
