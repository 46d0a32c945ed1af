/*
 * Wraps android.util.Log behind a static DEBUG switch and prints ad-network priority orders. v, d
 * and e write only while DEBUG is true, which LibCommonAds.setDebugLog sets. The two priority
 * printers log at verbose level regardless of DEBUG. In debug mode they render each id as its
 * AdSdk name; otherwise they print raw numbers through Arrays.toString.
 */
package com.ads.common;

import android.util.Log;

import com.ads.AdSdk;

import java.util.Arrays;
import java.util.Map;

public class AdLog {

    public static boolean DEBUG = false;

    public static void v(String tag, String msg) {
        if (DEBUG) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }

    /**
     * A null list logs nothing. For example, {3,2} logs "[admob,facebook]" with DEBUG on and "[3,
     * 2]" with it off.
     */
    public static void printGlobalAdPriority(String alias, int[] list, boolean swapFirstTwo) {
        if (list == null) {
            return;
        }
        if (DEBUG) {
            StringBuilder lstr = new StringBuilder();
            lstr.append("[");
            int i = 0;
            for (int l: list) {
                // A comma goes only before elements after the first, so there is no trailing
                // separator.
                if (i > 0) {
                    lstr.append(",");
                }
                lstr.append(AdSdk.getSdkNameById(l));
                i ++;
            }
            lstr.append("]");
            Log.v("adPriority", alias + " global " + lstr + " swap: " + swapFirstTwo);
        } else {
            Log.v("adPriority", alias + " global " + Arrays.toString(list) + " swap: " + swapFirstTwo);
        }
    }

    public static void printPlacementAdPriority(String alias, Map<String, PlacementPriority> list) {

        // The outer catch covers a null map, which makes entrySet throw. The inner catch covers a
        // single bad entry, such as a null value, or a null list in debug mode, and lets the
        // remaining entries print.
        try {
            for (Map.Entry<String, PlacementPriority> p : list.entrySet()) {
                String key = p.getKey();
                PlacementPriority v = p.getValue();
                try {
                    if (DEBUG) {
                        StringBuilder lstr = new StringBuilder();
                        lstr.append("[");
                        int i = 0;
                        for (int l: v.list) {
                            if (i > 0) {
                                lstr.append(",");
                            }
                            lstr.append(AdSdk.getSdkNameById(l));
                            i ++;
                        }
                        lstr.append("]");
                        Log.v("adPriority", alias + " placement " + key + " " + lstr + " swap: " + v.swapFirstTwo);
                    } else {
                        Log.v("adPriority", alias + " placement " + key + " " + Arrays.toString(v.list) + " swap: " + v.swapFirstTwo);
                    }
                } catch (Exception e) {
                    Log.e("adPriority", alias + " PlacementPriority data error");
                }
            }
        } catch (Exception e) {
            Log.e("adPriority", alias + " placement data error");
        }
    }
}
