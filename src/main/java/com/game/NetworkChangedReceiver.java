/*
 * Broadcast receiver that logs the current network description each time connectivity changes.
 * Constructing it registers it on the given activity, so no separate register call is needed.
 */
package com.game;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.game.sdk.common.LogUtils;
import com.game.sdk.common.Tools;

/**
 * Registers itself on the activity for connectivity changes; the activity unregisters it in onDestroy.
 */
public class NetworkChangedReceiver extends BroadcastReceiver {

    public NetworkChangedReceiver(Activity activity) {
        activity.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only logs; nothing else reacts to the change.
        LogUtils.d("network changed: " + Tools.getNetString(context));
    }
}
