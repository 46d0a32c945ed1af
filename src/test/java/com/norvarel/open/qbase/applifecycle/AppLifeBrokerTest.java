/*
 * Checks that the app-lifecycle broker's events reach the collector. A fresh broker is registered
 * as the lifecycle callbacks, one activity is created, kept open past 0.5 s, then paused and
 * stopped. Filler events are then tracked in batches until the four AppLife events appear among
 * those collected after the start.
 */
package com.norvarel.open.qbase.applifecycle;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import com.google.gson.JsonObject;
import com.norvarel.platform.datatracker.DataTracker;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import tracker.AppDataTrackerProvider;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.server.CollectorService;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppLifeBrokerTest {

    /**
     * Takes the collector's events from index from onward and keeps those on the AppLife page.
     * Each kept name gets "+time" when the event carries extend_info, so timed events can be told
     * apart.
     */
    private static List<String> trackedSince(int from) {
        List<String> names = new ArrayList<>();
        List<JsonObject> events = CollectorService.events();
        for (JsonObject e : events.subList(from, events.size())) {
            if (e.has("page") && "AppLife".equals(e.get("page").getAsString())) {
                names.add(e.get("event").getAsString() + (e.has("extend_info") ? "+time" : ""));
            }
        }
        return names;
    }

    @Test
    public void foregroundPageTimeAndBackgroundAreTracked() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        DataTracker.init(app, new AppDataTrackerProvider()); // as the app's start does
        // a fresh broker: the process-wide one has seen the activities of earlier tests
        app.unregisterActivityLifecycleCallbacks(AppLifeBroker.getInstance());
        app.registerActivityLifecycleCallbacks(new AppLifeBroker());
        // Events collected before this point are excluded from the check.
        int from = CollectorService.events().size();

        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        // Keeps the page open past the 0.5 s threshold, so both time events are sent.
        Thread.sleep(600); // page and app times under 0.5 s are dropped
        page.pause().stop();

        List<String> names = new ArrayList<>();
        // Up to 100 rounds of twenty filler events and 100 ms each, stopping once four AppLife
        // names have been collected.
        for (int i = 0; i < 100 && names.size() < 4; i++) {
            for (int j = 0; j < 20; j++) { // a full batch is sent at once
                DataTracker.newEvent().page("filler").event("filler").track();
            }
            Thread.sleep(100);
            names = trackedSince(from);
        }
        assertTrue(names.toString(), names.contains("activate_forground_cold_start"));
        assertTrue(names.toString(), names.contains("activate_page_time+time"));
        assertTrue(names.toString(), names.contains("activate_app_time+time"));
        assertTrue(names.toString(), names.contains("activate_app_to_background"));
    }
}
