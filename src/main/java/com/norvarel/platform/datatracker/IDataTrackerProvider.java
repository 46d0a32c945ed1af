package com.norvarel.platform.datatracker;

import java.util.Map;

/**
 * What the app hands DataTracker: where events go, who sends them, when, and the transport.
 */
public interface IDataTrackerProvider {

    boolean isDebugMode();

    String getMemberId();

    long getGlobalTimestamp();

    IStrategy getTrackerStrategy();

    void postString(String url, Map<String, String> headers, String jsonContent, HttpRequestCallback callback);

    String getVestName();

    String getDefaultTopic();

    String getServerAddress();

    String getInnoTopic();

    String getInnoServerAddress();
}
