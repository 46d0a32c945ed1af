/*
 * Classifies the active connection, read from ConnectivityManager's NetworkInfo, into the TYPE_
 * constants. Wi-Fi is detected from the network type; every other connected network is graded by
 * its mobile subtype.
 */
package com.norvarel.framework.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_2G = 2;
    public static final int TYPE_3G = 3;
    public static final int TYPE_4G = 4;

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated as having no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 0 no network, 1 Wi-Fi, 2 2G, 3 3G, 4 4G or newer.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        // Network info that is present but not connected, for example while still connecting,
        // counts as no network.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        // Only Wi-Fi is checked by type; any other connected type falls through to the subtype
        // switch.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        }
        // The subtype decides the generation. Example: NETWORK_TYPE_EDGE returns 2 and
        // NETWORK_TYPE_HSPA returns 3.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return TYPE_3G;
            // Any subtype not listed above, including LTE and NETWORK_TYPE_UNKNOWN, is reported as
            // 4G.
            default:
                return TYPE_4G;
        }
    }
}
