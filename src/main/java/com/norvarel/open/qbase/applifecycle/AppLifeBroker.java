/*
 * Tracks whether the app is in the foreground and reports app-life and page-duration events. As a
 * singleton registered for activity callbacks, it counts started activities. The first start ever
 * is a cold start, and a start after going to background is a warm start. The stop that brings the
 * count to zero moves the app to the background and reports the total foreground time. Resume and
 * pause pairs, keyed by activity class name, measure how long each page was visible. Each event
 * goes through sendEvent to whichever of the two DataTracker channels is configured and enabled.
 */
package com.norvarel.open.qbase.applifecycle;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.norvarel.open.biz.login.ui.base.LoginBaseActivity;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.platform.datatracker.TrackerConfig;
import com.norvarel.platform.log.Logger;
import com.norvarel.qu.open.AbstractWebViewActivity;
import com.norvarel.qu.open.QX5WebViewActivity;

import hooks.ActivityLifecycleBase;
import app.hooks.LifecycleCallbacks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppLifeBroker extends ActivityLifecycleBase {

    private static final String TAG = "AppLifeBroker";

    /**
     * Created lazily in getInstance, which is synchronized so that concurrent first calls share
     * one object.
     */
    private static AppLifeBroker instance;
    /**
     * Only assigned here, so both tracker channels stay eligible and only their configuration
     * decides whether an event is sent.
     */
    private ActivateTracker activateTracker = ActivateTracker.ALL;
    private List<LifecycleCallbacks> listeners = Collections.synchronizedList(new ArrayList<LifecycleCallbacks>());
    /**
     * Null until the first activity start, which is how a cold start is told apart from a warm
     * one.
     */
    private State state;
    private int activityCount;
    /**
     * Time the current foreground session began. It is reset to zero on going to background, and
     * trackAppUseTime treats zero as invalid.
     */
    private static long foregroundStartTime;
    /**
     * These flags are reset on each move to background, so account and Q runtime activation are
     * reported at most once per foreground session.
     */
    private boolean accountActivated = false;
    private boolean qRuntimeActivated = false;

    public static synchronized AppLifeBroker getInstance() {
        if (instance == null) {
            instance = new AppLifeBroker();
        }

        return instance;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
        activityCount++;
        // The first start of the singleton's life is a cold start. Later, a start counts as warm
        // only after a background transition, and starts while already in the foreground just
        // raise activityCount.
        if (state == null) {
            // 冷启动
            state = State.FOREGROUND;
            dispatchForegroundCold();

            // App生命周期打点
            foregroundStartTime = System.currentTimeMillis();
            trackEvent(activity, "AppLife", "activate_forground_cold_start", "android");
        } else if (state == State.BACKGROUND && activityCount > 0) {
            // 暖启动
            state = State.FOREGROUND;
            dispatchForegroundWarm();

            // App生命周期打点
            foregroundStartTime = System.currentTimeMillis();
            trackEvent(activity, "AppLife", "activate_forground_warm_start", "android");
        }
        // Runs on every start, after the state change, so any activation event follows the cold or
        // warm start event of the same session.
        activateAccountIfNeeded(activity);
        activateQRuntimeIfNeeded(activity);
    }

    private void activateAccountIfNeeded(Activity activity) {
        if (accountActivated) {
            return;
        }
        if (activity instanceof LoginBaseActivity) {
            trackEvent(activity, "AppLife", "activate_app_account", "android");

            accountActivated = true;

        }
    }

    private void activateQRuntimeIfNeeded(Activity activity) {
        if (qRuntimeActivated) {
            return;
        }
        // Either web view activity type marks the Q runtime as activated, and whichever is seen
        // first in a session sends the single event.
        if (activity instanceof AbstractWebViewActivity) {
            trackEvent(activity, "AppLife", "activate_app_qruntime", "android");
            qRuntimeActivated = true;
        } else if (activity instanceof QX5WebViewActivity) {
            trackEvent(activity, "AppLife", "activate_app_qruntime", "android");
            qRuntimeActivated = true;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        // 页面使用时长打点
        trackPageResume(activity, getPageId(activity));
    }

    private static String currentPageId = "";
    private static String previousPageId = "";
    /**
     * Caps open page timings: once 100 pages are waiting for a pause, further resumes are ignored
     * until entries are removed.
     */
    private static int MAX_PAGE_STACK_SIZE = 100;
    private static Map<String, Long> pageStartTimes = new HashMap<>();

    private void trackPageResume(Context context, String pageId) {
        if (TextUtils.isEmpty(pageId)) {
            return;
        }

        if (pageStartTimes.size() >= MAX_PAGE_STACK_SIZE) {
            Logger.d(TAG, "The number of page events exceeds the maximum value, current stack size = "
                    + pageStartTimes.size() + " max activity stack size = " + MAX_PAGE_STACK_SIZE);
            return;
        }

        currentPageId = pageId;
        // A page id is the activity class name, so two instances of the same activity share one
        // key, and the later resume overwrites the earlier start time.
        if (pageStartTimes.containsKey(pageId)) {
            Logger.d(TAG, "Duplicate PageID : " + pageId + ", onResume() repeated?");
        }
        pageStartTimes.put(pageId, System.currentTimeMillis());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        // 页面使用时长打点
        trackPagePause(activity, getPageId(activity));
    }

    private void trackPagePause(Context context, String pageId) {
        if (TextUtils.isEmpty(pageId)) {
            return;
        }

        // The entry is removed, so a second pause without a fresh resume finds nothing and only
        // logs.
        Long startTime = pageStartTimes.remove(pageId);
        if (startTime == null) {
            Logger.d(TAG, "Starttime for PageID:" + pageId + " not found, lost onResume()?");
            return;
        }

        // A mismatch with the last resumed page is only logged; the duration is still reported.
        if (!TextUtils.equals(pageId, currentPageId)) {
            Logger.d(TAG, "Invalid invocation since previous onResume on diff page.");
        }

        long startMillis = startTime;
        long endMillis = System.currentTimeMillis();
        trackPageUseTime(context, pageId, startMillis, endMillis);

        // 更新PageID
        previousPageId = pageId;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        super.onActivityStopped(activity);
        activityCount--;
        // Only the stop that leaves no started activity while in the foreground triggers the
        // background transition.
        if (state == State.FOREGROUND && activityCount <= 0) {
            state = State.BACKGROUND;
            accountActivated = false;
            qRuntimeActivated = false;
            dispatchBackground();

            // App生命周期打点
            trackAppUseTime(activity, foregroundStartTime, System.currentTimeMillis());
            foregroundStartTime = 0;
            // Pages that were resumed but not yet paused lose their start times here, so their
            // next pause logs a missing start and reports nothing.
            if (pageStartTimes != null && pageStartTimes.size() > 0) {
                pageStartTimes.clear();
            }
            trackEvent(activity, "AppLife", "activate_app_to_background", "android");
        }
    }

    private void trackPageUseTime(Context context, String pageName, long startMillis, long endMillis) {
        // For example, a page resumed at 10,000 ms and paused at 10,400 ms lasts 400 ms, which is
        // below 500, so nothing is sent. Durations above 86,400,000 ms (24 hours) are dropped as
        // well.
        if (startMillis <= 0 || startMillis >= endMillis) {
            Logger.d(TAG, "track page use time and page millis time invalid, ["
                    + startMillis + "," + endMillis + "]");
            return;
        }
        long pageUseTime = endMillis - startMillis;
        if (pageUseTime > 24 * 60 * 60 * 1000L) {
            Logger.d(TAG, "track page use time and page use time too long, pageUseTime = " + pageUseTime);
            return;
        }
        if (pageUseTime < 500L) {
            Logger.d(TAG, "track page use time and page use time too short, pageUseTime = " + pageUseTime);
            return;
        }

        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("use_time", pageUseTime);
        requestParams.put("page_name", pageName);

        sendEvent(context, "AppLife", "activate_page_time", "android", requestParams);
    }

    private void trackAppUseTime(Context context, long startMillis, long endMillis) {
        // Uses the same bounds as page timing. The zero start set on going to background makes a
        // repeated measurement fail this check.
        if (startMillis <= 0 || startMillis >= endMillis) {
            Logger.d(TAG, "track app use time and app millis time invalid, ["
                    + startMillis + "," + endMillis + "]");
            return;
        }
        long appUseTime = endMillis - startMillis;
        if (appUseTime > 24 * 60 * 60 * 1000L) {
            Logger.d(TAG, "track app use time and app use time too long, appUseTime = " + appUseTime);
            return;
        }
        if (appUseTime < 500L) {
            Logger.d(TAG, "track app use time and app use time too short, appUseTime = " + appUseTime);
            return;
        }

        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("use_time", appUseTime);

        sendEvent(context, "AppLife", "activate_app_time", "android", requestParams);
    }

    private void trackEvent(Context context, String page, String event, String platform) {
        sendEvent(context, page, event, platform, null);
    }

    /**
     * The two channels are checked independently, so one call can send the event once per channel,
     * to both, or to neither.
     */
    private void sendEvent(Context context, String page, String event,
                           String platform, HashMap requestParams) {
        if (isDefaultTrackerEnabled()) {
            DataTracker.DataTrackerRequest request = DataTracker.newEvent();
            request.page(page).event(event).platform(platform);

            // Extra fields are attached only when present. trackEvent passes null, so plain
            // lifecycle events carry only page, event and platform.
            if (requestParams != null && !requestParams.isEmpty()) {
                request.extendInfo(requestParams);
            }
            request.track();
        }

        if (isInnoTrackerEnabled()) {
            DataTracker.InnoDataTrackerRequest request = DataTracker.newInnoEvent();
            request.page(page).event(event).platform(platform);

            if (requestParams != null && !requestParams.isEmpty()) {
                request.extendInfo(requestParams);
            }
            request.track();
        }
    }

    private boolean isInnoTrackerEnabled() {
        // Any exception during the config lookup disables this channel instead of propagating.
        try {
            String topic = TrackerConfig.get().getProvider().getInnoTopic();
            String server = TrackerConfig.get().getProvider().getInnoServerAddress();
            return !TextUtils.isEmpty(topic) && !TextUtils.isEmpty(server) && isV3Enabled();
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isV3Enabled() {
        return activateTracker == ActivateTracker.ALL || activateTracker == ActivateTracker.V3;
    }

    private boolean isDefaultTrackerEnabled() {
        try {
            String topic = TrackerConfig.get().getProvider().getDefaultTopic();
            String server = TrackerConfig.get().getProvider().getServerAddress();
            return !TextUtils.isEmpty(topic) && !TextUtils.isEmpty(server) && isV2Enabled();
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isV2Enabled() {
        return activateTracker == ActivateTracker.ALL || activateTracker == ActivateTracker.V2;
    }

    public String getPageId(Activity activity) {
        // Returns null for a null activity, which both page trackers treat as empty and skip.
        return activity == null ? null : activity.getClass().getName();
    }

    private void dispatchForegroundCold() {
        for (LifecycleCallbacks callback : listeners) {
            callback.onStart();
        }
    }

    /**
     * Warm and cold starts notify listeners in the same way, with onStart, while moving to
     * background calls onDestroy.
     */
    private void dispatchForegroundWarm() {
        for (LifecycleCallbacks callback : listeners) {
            callback.onStart();
        }
    }

    private void dispatchBackground() {
        for (LifecycleCallbacks callback : listeners) {
            callback.onDestroy();
        }
    }

    private enum State {
        FOREGROUND,
        BACKGROUND
    }
}
