/*
 * onResume and onPause bracket each foreground span through the shared resumedAt mark; a pause
 * with no mark does nothing, and the day and total are kept in preferences as strings, both
 * rewritten on each pause.
 */
package com.quaveza.gcenter.sdk.utils;

import android.content.Context;
import android.os.SystemClock;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.quaveza.gcenter.sdk.common.PreferenceSet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Today's time in the game: the SDK adds each foreground span (resume to pause) to the day's total.
 */
public class GCenterTools {
    /**
     * Elapsed-realtime start of the running span; 0 means none.
     */
    private static long resumedAt;

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** Milliseconds played today, the running span included. */
    public static long getTodayUseTime() {
        Context context = App.getApplication();
        long total = 0;
        // A total stored under another date is dropped, so a span crossing midnight counts wholly
        // to the new day.
        if (today().equals(PreferenceUtil.getString(context, PreferenceSet.KEY_RECORD_DAY, ""))) {
            total = Long.parseLong(PreferenceUtil.getString(context, PreferenceSet.KEY_RECORD_TIME, "0"));
        }
        return resumedAt == 0 ? total : total + SystemClock.elapsedRealtime() - resumedAt;
    }

    public static void onResume() {
        resumedAt = SystemClock.elapsedRealtime();
    }

    public static void onPause() {
        if (resumedAt == 0) {
            return;
        }
        // Read before resumedAt is cleared so the running span is included; e.g. 60000 stored plus
        // 5000 running saves 65000.
        long total = getTodayUseTime();
        resumedAt = 0;
        Context context = App.getApplication();
        PreferenceUtil.putString(context, PreferenceSet.KEY_RECORD_DAY, today());
        PreferenceUtil.putString(context, PreferenceSet.KEY_RECORD_TIME, String.valueOf(total));
    }
}
