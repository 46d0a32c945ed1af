/*
 * Sends analytics events through DataTracker, with page, event and action fields. trackShow and
 * trackClick fill in the action constant, and all calls pass through trackEvent's consent check.
 * For example, trackClick(PAGE_PRIVACY_AGREEMENT, BUTTON_PRIVACY_AGREE_YES) sends page
 * privacy_agreement_pop, event privacy_agreement_pop_yes, action click.
 */
package app.tracker;

import com.norvarel.open.averse.PrivacyManager;
import com.norvarel.platform.datatracker.DataTracker;

/**
 * @desc: 埋点工具类
 */

public class EventTracker {

    public static void trackShow(String page, String eventName) {
        trackEvent(page, eventName, TrackerEvents.ACTION_SHOW);
    }

    public static void trackClick(String page, String eventName) {
        trackEvent(page, eventName, TrackerEvents.ACTION_CLICK);
    }

    /**
     * 埋点接口，未开启埋点时不上报。
     */
    public static void trackEvent(String page, String name, String action) {
        // Checked on every call, so a change in PrivacyManager's tracker setting applies to the
        // next event with nothing cached here.
        if (!PrivacyManager.getInstance().isDataTrackerEnable()) {
            return;
        }
        DataTracker.newEvent().page(page)
                .event(name)
                .action(action)
                .track();
    }
}
