package com.norvarel.open.biz.login.ui.util;

import android.content.Context;

import com.norvarel.framework.core.utils.PreferenceUtil;

/**
 * Checks whether a one-minute cooldown, started at the timestamp stored under a preference key, is still running.
 */
public class CooldownChecker {

    /**
     * remainingTime must have at least one element; index 0 receives cooldown minus elapsed, which
     * goes negative once the cooldown is over.
     */
    public static boolean isInCooldown(Context context, String key, long[] remainingTime) {
        // A missing key reads as 0, giving a huge elapsed time and no cooldown.
        long sendTimestamp = (long) PreferenceUtil.getValue(context.getApplicationContext(), key, 0L);
        long elapsed = System.currentTimeMillis() - sendTimestamp;
        // A timestamp in the future is treated as just sent, so the full minute remains.
        if (elapsed < 0) {
            elapsed = 0;
        }

        final long cooldown = 60 * 1000;
        // Example: sent 20 s ago gives 40000 ms remaining and true.
        remainingTime[0] = cooldown - elapsed;
        return elapsed < cooldown;
    }
}
