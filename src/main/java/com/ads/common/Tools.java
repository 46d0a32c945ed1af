/*
 * Checks network connectivity and wraps default SharedPreferences reads and writes for int and
 * long values. isNetworkAvailable first requires an active, available network, then looks for a
 * connected one. It uses getAllNetworkInfo before Lollipop and getAllNetworks from Lollipop on,
 * where VPN networks are skipped. The preference helpers return the default, or do nothing, when
 * context is null. AdLimit uses them to persist daily counts and day numbers.
 */
package com.ads.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;

public class Tools {
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo == null) {
            return false;
        }
        if (!netInfo.isAvailable()) {
            return false;
        }

        // Below API 21 getAllNetworks does not exist, so the older list is scanned instead, and
        // any connected entry counts, VPN included.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            NetworkInfo[] networkInfo =  connectivityManager.getAllNetworkInfo();
            if (networkInfo == null) {
                return false;
            }

            for (NetworkInfo tmpNetInfo : networkInfo) {
                if (tmpNetInfo.isConnected()) {
                    return true;
                }
            }
        } else {
            Network[] net = connectivityManager.getAllNetworks();
            for (Network network : net) {
                NetworkInfo tmpNetInfo = connectivityManager.getNetworkInfo(network);
                if (tmpNetInfo == null) {
                    continue;
                }

                // A VPN entry is skipped, so only a connected non-VPN network returns true.
                if (tmpNetInfo.getType() != ConnectivityManager.TYPE_VPN
                        && tmpNetInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Must be paired with the long put, because getLong on a key stored as an int throws
     * ClassCastException; AdLimit stores dates as long and counts as int.
     */
    public static long getByKey(Context context, String key, long defVal) {
        if (context == null) {
            return defVal;
        }
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, defVal);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background,
     * without reporting success.
     */
    public static void putAndCommitKey(Context context, String key, long value) {
        if (context == null) {
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).apply();
    }

    public static int getByKey(Context context, String key, int defVal) {
        if (context == null) {
            return defVal;
        }
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defVal);
    }

    public static void putAndCommitKey(Context context, String key, int value) {
        if (context == null) {
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
}
