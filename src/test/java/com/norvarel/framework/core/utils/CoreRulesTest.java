/*
 * Robolectric tests of the shared core utilities: typed preference storage, app context lookup,
 * debug-gated logging, main-thread and background execution, the service locator and a few input
 * checks. The logging test switches the static debug flag on, and tearDown turns it off after
 * every test so it cannot leak into the next. The thread test waits on latches with a five-second
 * limit and idles the paused main looper by hand to run work that was posted rather than run at
 * once.
 */
package com.norvarel.framework.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.platform.log.PlatformLog;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import threading.ThreadManager;

/** The rules the rest of the app rests on: preferences, app context, logging, threads, services. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
    /**
     * The Robolectric application, which the app context test expects App to return.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The debug flag is static state shared by every test in the run.
        App.setDebug(false);
    }

    @Test
    public void preferenceValuesKeepTheirType() {
        PreferenceUtil.putString(context, "key_telephone", "13900000000");
        assertEquals("13900000000", PreferenceUtil.getValue(context, "key_telephone", ""));
        PreferenceUtil.putInt(context, "key_select_num", 3);
        assertEquals(3, PreferenceUtil.getInt(context, "key_select_num"));
        PreferenceUtil.putObject(context, "key_today_first_time", 1234567890123L);
        // A long written through putObject reads back as a long, not narrowed to an int.
        assertEquals(1234567890123L, (long) PreferenceUtil.getValue(context, "key_today_first_time", 0L));
        // A key never written returns the given default.
        assertEquals(0L, (long) PreferenceUtil.getValue(context, "never_written", 0L));
        PreferenceUtil.putValue(context, "is_hide_other", Boolean.TRUE);
        assertTrue(PreferenceUtil.getBoolean(context, "is_hide_other", false));
    }

    @Test
    public void appContextIsFoundWithoutAnAppInstance() {
        // With the stored context cleared, both lookups still find the running application.
        App.setApplicationContext(null);
        assertSame(context, App.getApplication());
        assertSame(context, App.getContext());
    }

    @Test
    public void loggersWriteOnlyInDebug() {
        app.log.Logger.logDebug("core", "hidden");
        PlatformLog.e("core", "hidden");
        // With debug off, neither logger writes anything for the tag.
        assertTrue(ShadowLog.getLogsForTag("core").isEmpty());

        App.setDebug(true);
        app.log.Logger.logInfo("core", "i");
        app.log.Logger.logWarn("core", "w");
        app.log.Logger.logError("core", "e");
        PlatformLog.log("core", "f");
        // Collects the level of each log entry for the tag, in the order written.
        int[] levels = ShadowLog.getLogsForTag("core").stream().mapToInt(l -> l.type).toArray();
        // Four entries, one per call; only the first three levels are pinned.
        assertEquals(4, levels.length);
        assertEquals(Log.INFO, levels[0]);
        assertEquals(Log.WARN, levels[1]);
        assertEquals(Log.ERROR, levels[2]);
    }

    @Test
    public void uiWorkRunsOnTheMainThreadAndBackgroundWorkOffIt() throws Exception {
        AtomicBoolean ran = new AtomicBoolean();
        ThreadUtil.runOnUiThread(() -> ran.set(true));
        // Called on the main thread, the task runs before the call returns.
        assertTrue("on the main thread it runs at once", ran.get());

        AtomicReference<Looper> uiLooper = new AtomicReference<>();
        AtomicReference<Thread> worker = new AtomicReference<>();
        CountDownLatch posted = new CountDownLatch(1);
        // From a pool thread the same call posts the task to the main looper instead.
        ThreadPool.getInstance().execute(() -> {
            worker.set(Thread.currentThread());
            ThreadUtil.runOnUiThread(() -> uiLooper.set(Looper.myLooper()));
            posted.countDown();
        });
        assertTrue(posted.await(5, TimeUnit.SECONDS));
        assertNotSame(Thread.currentThread(), worker.get());
        // The paused main looper holds the posted task, so it has not run yet.
        assertNull("posted, not run, until the main looper idles", uiLooper.get());
        ShadowLooper.idleMainLooper();
        assertSame(Looper.getMainLooper(), uiLooper.get());

        CountDownLatch scheduled = new CountDownLatch(1);
        // The scheduler runs the task by itself after 10 ms, and the latch waits in real time.
        ThreadManager.getInstance().getScheduler().schedule(scheduled::countDown, 10, TimeUnit.MILLISECONDS);
        assertTrue(scheduled.await(5, TimeUnit.SECONDS));
    }

    interface Greeter { }

    public static class HelloGreeter implements Greeter { }

    @Test
    public void serviceLookupUnderBothNamesFollowsTheSingletonFlag() {
        // Nothing is registered for the interface before this test.
        assertNull(ServiceLocator.get(Greeter.class));
        ServiceLocator.register(Greeter.class, HelloGreeter.class, true);
        // Registered as a singleton, both lookup names return one shared instance.
        assertSame(ServiceLocator.get(Greeter.class), ServiceLocator.getService(Greeter.class));
        ServiceLocator.register(Greeter.class, HelloGreeter.class, false);
        // Registered without the flag, each lookup makes a new instance.
        assertNotSame(ServiceLocator.get(Greeter.class), ServiceLocator.getService(Greeter.class));
        Greeter given = new HelloGreeter();
        // Registering an instance makes later lookups return that very object.
        ServiceLocator.register(Greeter.class, given);
        assertSame(given, ServiceLocator.get(Greeter.class));
    }

    @Test
    public void inputRules() {
        // Malformed and empty JSON both give null rather than throwing.
        assertNull(JSONUtils.toObj("{broken", Greeter.class));
        assertNull(JSONUtils.toObj("", Greeter.class));
        assertTrue(PhoneUtil.isValidPhone("13800000000"));
        assertFalse(PhoneUtil.isPhoneNumber("2380000000"));
        // The first click for key 7 is not a double click; a second within 500 ms is, and key 8 is
        // tracked apart.
        assertFalse(ClickUtil.isFastDoubleClick(7));
        assertTrue("second click within 500 ms", ClickUtil.isFastDoubleClick(7));
        assertFalse("another view", ClickUtil.isFastDoubleClick(8));
        assertTrue(UrlUtils.checkValidUrl("https://example.com/a.apk"));
        // An https URL passes and an ftp one fails.
        assertFalse(UrlUtils.checkValidUrl("ftp://example.com/a.apk"));
    }
}
