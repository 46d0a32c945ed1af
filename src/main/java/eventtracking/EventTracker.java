/*
 * Records click, show or custom-action events for a page and module. Each method logs a debug
 * line, then builds a DataTracker event with the platform fixed to android and sends it.
 */
package eventtracking;

import android.util.Log;

import com.norvarel.platform.datatracker.DataTracker;

public class EventTracker {
    public static void trackClick(String page, String module) {
        Log.d("Tracker", "insert page: " + page + ", event: " + module + ", action: click");
        DataTracker.newEvent()
                .page(page)
                .event(module)
                .action("click")
                .platform("android")
                .track();
    }

    public static void trackShow(String page, String module) {
        Log.d("Tracker", "insert page: " + page + ", event: " + module + ", action: show");
        DataTracker.newEvent()
                .page(page)
                .event(module)
                .action("show")
                .platform("android")
                .track();
    }

    /**
     * Works like the other two but takes the action as an argument. trackClick and trackShow equal
     * this with "click" or "show".
     */
    public static void trackAction(String page, String module, String action) {
        Log.d("Tracker", "insert page: " + page + ", event: " + module + ", action: " + action);
        DataTracker.newEvent()
                .page(page)
                .event(module)
                .action(action)
                .platform("android")
                .track();
    }
}
