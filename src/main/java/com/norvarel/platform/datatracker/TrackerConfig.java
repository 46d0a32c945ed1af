package com.norvarel.platform.datatracker;

/**
 * Holds the provider that DataTracker.init was given; null before init.
 */
public class TrackerConfig {
    private static final TrackerConfig INSTANCE = new TrackerConfig();

    private volatile IDataTrackerProvider provider;

    public static TrackerConfig get() {
        return INSTANCE;
    }

    public IDataTrackerProvider getProvider() {
        return provider;
    }

    void setProvider(IDataTrackerProvider provider) {
        this.provider = provider;
    }
}
