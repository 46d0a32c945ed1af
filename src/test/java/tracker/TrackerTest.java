/*
 * Checks that events from BizAccountTracker, EventTracker and LoginTracker reach the collector
 * with their fields. They travel through DataTracker and the AppDataTrackerProvider registered in
 * setUp. A failed upload is also checked: its events must be sent again with a later batch. Each
 * test marks its events with a unique page and picks them out of everything the collector holds.
 * Filler events are tracked so that batches fill up and get sent.
 */
package tracker;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.JsonObject;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.platform.datatracker.IDataTrackerProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.UUID;

import app.config.HostSettings;
import com.norvarel.open.biz.login.ui.util.LoginTracker;
import config2.AppLoginUiConfig;
import com.norvarel.open.biz.login.ui.LoginUiConfig;
import app.net.user.UserSession;
import app.user.UserModel;
import eventtracking.EventTracker;
import standin.server.CollectorService;
import standin.server.StandInServer;
import tracking.BizAccountTracker;

/** The trackers' events reach the collector through DataTracker and the app's provider. */
@RunWith(RobolectricTestRunner.class)
public class TrackerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A random page per test keeps events from other tests and earlier runs out of the matches.
     */
    private String page;

    @Before
    public void setUp() {
        StandInServer.start();
        // The provider and login UI config are registered before DataTracker.init, which is given
        // the provider read back from ServiceLocator.
        ServiceLocator.register(IDataTrackerProvider.class, new AppDataTrackerProvider());
        ServiceLocator.register(LoginUiConfig.class, new AppLoginUiConfig());
        DataTracker.init(context, ServiceLocator.get(IDataTrackerProvider.class));
        UserSession.init(context);
        UserModel user = new UserModel();
        user.setToken("t45");
        user.setMemberId("m45");
        // The member id set here is the one the biz event is expected to carry.
        UserSession.setUserInfo(user);
        page = "/page/" + UUID.randomUUID();
    }

    /** Fills batches until the collector holds `count` events of this test's page. */
    private List<JsonObject> collect(int count) throws InterruptedException {
        List<JsonObject> mine = new ArrayList<>();
        // Each round tracks 20 filler events to push pending events out, idles the looper, waits
        // 100 ms and rescans all collected events, for up to 10 s.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            for (int i = 0; i < 20; i++) {
                EventTracker.trackShow("/page/filler", "filler");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            // Cleared each round because the scan covers every event the collector holds, not only
            // new ones.
            mine.clear();
            for (JsonObject e : CollectorService.events()) {
                if (e.has("page") && page.equals(e.get("page").getAsString())) {
                    mine.add(e);
                }
            }
            if (mine.size() >= count) {
                break;
            }
        }
        // More matching events than expected also fails, so a duplicated upload would be caught.
        assertEquals(count, mine.size());
        return mine;
    }

    @Test
    public void trackerEventsArriveAtTheCollector() throws Exception {
        BizAccountTracker.trackEventWithSource(page, "get_mobile", "cmcc", "wifi", "success", "fast");
        EventTracker.trackClick(page, "btn_login");
        LoginTracker.reportLoginSuccess(page, "phone");

        List<JsonObject> events = collect(3);
        Map<String, JsonObject> byEvent = new HashMap<>(); // batches may arrive in any order
        for (JsonObject e : events) {
            // Only the biz event has a "module" field, so it is keyed as "biz"; the others are
            // keyed by their event name.
            byEvent.put(e.has("module") ? "biz" : e.get("event").getAsString(), e);
        }
        JsonObject biz = byEvent.get("biz");
        assertEquals("bizAccount", biz.get("module").getAsString());
        assertEquals("get_mobile", biz.get("action").getAsString());
        assertEquals("fast", biz.getAsJsonObject("extend_info").get("source").getAsString());
        assertEquals("m45", biz.get("member_id").getAsString());
        assertEquals("game_free_app", biz.get("topic").getAsString());
        assertEquals("/v2/track", biz.get("collector_path").getAsString());
        JsonObject click = byEvent.get("btn_login");
        assertEquals("click", click.get("action").getAsString());
        JsonObject login = byEvent.get("login_success");
        assertEquals("mid_account", login.get("app").getAsString());
        assertEquals("log_mid_account", login.get("topic").getAsString());
        assertEquals("phone", login.getAsJsonObject("extend_info").get("login_way").getAsString());
    }

    /** A batch the collector could not take is sent again with a later one. */
    @Test
    public void eventsOfAFailedUploadAreSentAgain() throws Exception {
        // The collector setting is saved before pointing it at port 1 on localhost, where the
        // upload is expected to fail.
        String collector = System.getProperty("host.collector.game.free");
        HostSettings.set("collector.game.free", "http://127.0.0.1:1");
        try {
            EventTracker.trackClick(page, "lost_once");
            for (int i = 0; i < 20; i++) {
                EventTracker.trackShow("/page/filler", "filler");
            }
            // Twenty rounds of idling with 25 ms pauses give the failing upload time to run while
            // the bad address is set.
            for (int i = 0; i < 20; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(25);
            }
        } finally {
            // Restored in finally, so a failure here does not leave later tests with the bad
            // address.
            HostSettings.set("collector.game.free", collector);
        }
        // After the restore, collect's fillers trigger new uploads, and the lost event must arrive
        // exactly once.
        assertEquals("lost_once", collect(1).get(0).get("event").getAsString());
    }
}
