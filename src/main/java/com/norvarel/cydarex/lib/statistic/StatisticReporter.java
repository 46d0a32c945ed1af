package com.norvarel.cydarex.lib.statistic;

import com.norvarel.platform.datatracker.DataTracker;

import java.util.Map;

/**
 * The SDK's numbered statistics: each report becomes a DataTracker event named by its number.
 */
public class StatisticReporter {
    public static final StatisticReporter instance = new StatisticReporter();

    public void report(int id, Map<String, Object> data) {
        DataTracker.newEvent().page("statistic").event(String.valueOf(id)).extendInfo(data).track();
    }
}
