package com.quaveza.gcenter.sdk.utils;

import java.util.HashMap;

/**
 * The SDK's own events (PointEvent.GCSDK with a PointAction), on the SDK's page.
 */
public class EventReport {
    public static final String PAGE_GCSDK = "NAGame/GCenterSDK";

    public static void reportGCSDKCommonEvent(String event, String action) {
        reportGCSDKCommonEvent(event, action, new HashMap<String, String>());
    }

    public static void reportGCSDKCommonEvent(String event, String action, HashMap<String, String> extendInfo) {
        EventUtils.trackEvent(PAGE_GCSDK, action, event, extendInfo);
    }
}
