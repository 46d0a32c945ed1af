/*
 * Builds one tracker event per call from the page, event, action and extend info given, adds the
 * platform read from GCBuildConfigManager at call time, and sends it.
 */
package com.quaveza.gcenter.sdk.utils;

import com.norvarel.platform.datatracker.DataTracker;
import com.quaveza.gcenter.sdk.single.GCBuildConfigManager;

import java.util.HashMap;

/**
 * The SDK's analytics events, through DataTracker.
 */
public class EventUtils {

    public static void trackEvent(String page, String action, String event, HashMap<String, String> extendInfo) {
        DataTracker.newEvent()
                .page(page)
                .event(event)
                .action(action)
                .platform(GCBuildConfigManager.getAppPlatform())
                .extendInfo(extendInfo)
                .track();
    }
}
