/*
 * Stand-in for the timed-event analytics SDK (com.statistics.StatisticsUtil, not served by a registry).
 * onEventStart starts a clock for an event; onEventEnd stops it and logs the event's duration in ms.
 */
package com.statistics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StatisticsUtil {
    private static final Map<String, Long> STARTED = new ConcurrentHashMap<>();

    public static void onEventStart(Context context, String eventId) {
        STARTED.put(eventId, SystemClock.uptimeMillis());
    }

    /** An end without a start is dropped. */
    public static void onEventEnd(Context context, String eventId) {
        Long start = STARTED.remove(eventId);
        if (start != null) {
            Log.d("StatisticsUtil", eventId + ": " + (SystemClock.uptimeMillis() - start) + " ms");
        }
    }
}
