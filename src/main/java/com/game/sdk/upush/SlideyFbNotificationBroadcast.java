/*
 * Handles notification broadcasts by reading a TYPE string and an int ACTION from the intent
 * extras. On a click, it logs a push_click event if GameLib.MAIN_ACTIVITY is set, then opens
 * GameLib.mainActivityClass with the type attached. A dismiss is only logged.
 */
package com.game.sdk.upush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.game.sdk.GameLib;
import com.game.sdk.common.LogUtils;
import com.game.sdk.common.StatisticsUtils;

public class SlideyFbNotificationBroadcast extends BroadcastReceiver {
    public static final String EXTRA_KEY_ACTION = "ACTION";
    public static final String EXTRA_KEY_TYPE = "TYPE";

    public static final int ACTION_CLICK = 10;
    public static final int ACTION_DISMISS = 11;
    public static final int EXTRA_ACTION_NOT_EXIST = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stays unknown when there is no TYPE extra. If the extra is present but not a string, it
        // becomes null.
        String type = "unknown";
        if (intent.hasExtra(EXTRA_KEY_TYPE)) {
            type = intent.getStringExtra(EXTRA_KEY_TYPE);
        }
        // A missing ACTION extra gives -1, which matches neither case, so the broadcast is
        // ignored.
        int action = (intent.hasExtra(EXTRA_KEY_ACTION))
                ? intent.getIntExtra(EXTRA_KEY_ACTION, EXTRA_ACTION_NOT_EXIST)
                : EXTRA_ACTION_NOT_EXIST;

        switch (action) {
            case ACTION_CLICK:
                if (GameLib.MAIN_ACTIVITY != null)
                    StatisticsUtils.onEvent(GameLib.MAIN_ACTIVITY, "push_click", type);
                LogUtils.d("click notification");
                startMainActivity(context, type);
                break;
            case ACTION_DISMISS:
                LogUtils.d("dismiss notification");
                break;
        }
    }

    private void startMainActivity(Context context, String type) {
        if (GameLib.mainActivityClass == null) {
            return;
        }

        Intent intent = new Intent(context, GameLib.mainActivityClass);
        // A null or empty type leaves LAUNCHER_TYPE off the intent.
        if (!TextUtils.isEmpty(type)) {
            intent.putExtra("LAUNCHER_TYPE", type);
        }
        // NEW_TASK is required when starting from a receiver's non-activity context. CLEAR_TOP
        // finishes any activities above an existing instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
    }
}
