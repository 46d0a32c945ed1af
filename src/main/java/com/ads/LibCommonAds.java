/*
 * Toggles AdLog's global DEBUG flag, which gates its v, d and e output.
 */
package com.ads;

import com.ads.common.AdLog;

public class LibCommonAds {
    /**
     * 输出广告的log
     */
    public static void setDebugLog(boolean debug) {
        AdLog.DEBUG = debug;
    }
}
