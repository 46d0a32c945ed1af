/*
 * Sends bizAccount events to DataTracker with element text1, platform android, and an extra map of
 * channel, extra, selectid, source and message. The three methods differ only in how much of that
 * map the caller fills. An unset source or message is sent as an empty string, not left out. Only
 * trackEvent writes a debug log, and only when AppConfig reports debug mode.
 */
package tracking;

import android.util.Log;

import com.norvarel.platform.datatracker.DataTracker;

import java.util.HashMap;
import java.util.Map;

import config.AppConfig;

public class BizAccountTracker {
    private static final String TAG = "a";

    public static void trackEvent(String page, String event, String channel, String extra, String select) {
        if (AppConfig.getInstance().isDebugMode()) {
            Log.d(TAG, "page:" + page + ", action:" + event + ", channel:" + channel + ", extra:" + extra + ", selectid:" + select);
        }

        // HashMap accepts null values, so a null argument is stored as null rather than skipped.
        Map<String, String> map = new HashMap<>();
        map.put("channel", channel);
        map.put("extra", extra);
        map.put("selectid", select);
        map.put("source", "");
        map.put("message", "");

        DataTracker.newEvent()
                .page(page)
                .module("bizAccount")
                .action(event)
                .element("text1")
                .platform("android")
                .extendInfo(map)
                .track();
    }

    /**
     * Works like trackEvent but takes a source from the caller and writes no debug log; message
     * stays empty.
     */
    public static void trackEventWithSource(String page, String event, String channel, String extra, String select, String source) {
        Map<String, String> map = new HashMap<>();
        map.put("channel", channel);
        map.put("extra", extra);
        map.put("selectid", select);
        map.put("source", source);
        map.put("message", "");

        DataTracker.newEvent()
                .page(page)
                .module("bizAccount")
                .action(event)
                .element("text1")
                .platform("android")
                .extendInfo(map)
                .track();
    }

    /**
     * Fills every map key from its arguments. Apart from trackEvent's log, the other two methods
     * equal this with source or message set to an empty string.
     */
    public static void trackEventWithMessage(String page, String event, String channel, String extra, String select, String source, String message) {
        Map<String, String> map = new HashMap<>();
        map.put("channel", channel);
        map.put("extra", extra);
        map.put("selectid", select);
        map.put("source", source);
        map.put("message", message);

        DataTracker.newEvent()
            .page(page)
            .module("bizAccount")
            .action(event)
            .element("text1")
            .platform("android")
            .extendInfo(map)
            .track();
    }
}
