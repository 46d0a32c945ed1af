/*
 * Enforces per-network, per-format showing limits: a daily count cap and a minimum gap between
 * shows. getAdTimesLimit builds one AdLimit per sdk/format pair from CONFIG_MAP and caches it in
 * memory until recycle clears the cache. Callers check reachLimit before showing and call
 * plusTimes afterwards. The daily count lives in default SharedPreferences under
 * "<sdk>_<format>_daily_times", beside a "<sdk>_<format>_date" day number, and is reset to 0 when
 * the stored day differs from today. The last-shown time is held only in memory, so a new instance
 * starts with no interval restriction.
 */
package com.ads.common;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AdLimit {
    /**
     * Keyed by sdk name alone. A cache hit returns before this map is read, so a changed entry
     * only affects pairs not yet cached, or pairs built after recycle.
     */
    public static Map<String, AdLimitConfig> CONFIG_MAP = new HashMap<>();

    private static Map<String, AdLimit> CACHE = new HashMap<>();
    private final String mSdk;
    private final String mFormat;
    private final long mTimeInterval;

    private int mDailyMaxTimes = Integer.MAX_VALUE;
    private int mDailyTimes; // 当日展示的次数
    private long mLastTime; // 上次展示的时间

    private AdLimit(Context context, String sdk, String format, int dailyTimes, long timeInterval) {
        mSdk = sdk;
        mFormat = format;
        mDailyMaxTimes = dailyTimes;

        // The day number is UTC days since the epoch (millis / 86,400,000). The reset runs only
        // here, at construction, so a cached instance keeps its count across midnight until
        // recycle.
        long date = System.currentTimeMillis() / (1000 * 60 * 60 * 24);
        // The 0L default selects the long overload. A missing date reads as 0, which differs from
        // today and triggers the reset.
        if (Tools.getByKey(context, getDateKey(), 0L) != date) {
            Tools.putAndCommitKey(context, getDateKey(), date);
            Tools.putAndCommitKey(context, getDailyTimesKey(), 0);
        }

        mTimeInterval = timeInterval;
        mDailyTimes = Tools.getByKey(context, getDailyTimesKey(), 0);
    }

    public static void recycle() {
        CACHE.clear();
    }

    /**
     * 获取某一个广告目前的广告数据信息
     */
    public static AdLimit getAdTimesLimit(Context context, String sdk, String format) {
        // The key has the form "facebook_interstitial", and the same pair, plus a trailing
        // underscore, forms the preference key prefix.
        String key = sdk + "_" + format;
        AdLimit adLimit = CACHE.get(key);
        if (adLimit != null) {
            return adLimit;
        }

        AdLimitConfig adLimitConfig = CONFIG_MAP.get(sdk);

        // With no config entry, or for a format other than "video" or "interstitial", the count is
        // effectively unbounded and the interval is zero.
        int dailyTimes = Integer.MAX_VALUE;
        long interval = 0;
        if (adLimitConfig != null) {
            switch (format) {
                case "video":
                    dailyTimes = adLimitConfig.video;
                    interval = 0;
                    break;
                case "interstitial":
                    dailyTimes = adLimitConfig.interstitial;
                    interval = adLimitConfig.interstitial_interval;
                    break;
                default:
                    break;
            }
        }

        AdLimit result = new AdLimit(context, sdk, format, dailyTimes, interval);

        CACHE.put(key, result);
        return result;
    }

    public boolean reachLimit() {
        // In a fresh instance mLastTime is 0, so the elapsed time is huge and only the count check
        // can limit. For example, with a 30000 ms interval and the last show 10 s ago, 10000 <
        // 30000, so the show is limited.
        boolean limit = System.currentTimeMillis() - mLastTime < mTimeInterval;
        AdLog.v("AdLimit_" + mFormat + "_" + mSdk, mSdk + " " + mFormat + " 展示-时间-是否受限：" + limit);
        if (limit) {
            return true;
        }

        // For example, with a cap of 3, three plusTimes calls leave mDailyTimes at 3, and 3 >= 3
        // blocks the next show.
        limit = mDailyTimes >= mDailyMaxTimes;
        AdLog.v("AdLimit_" + mFormat + "_" + mSdk, mSdk + " " + mFormat + " 展示-次数-是否受限：" + limit
                + " 当日展示次数：" + mDailyTimes + " 每日次数上限 " + mDailyMaxTimes);
        return limit;
    }

    /**
     * Persists the new count at once, so a later instance on the same day resumes from it. With a
     * null context, only memory is updated.
     */
    public void plusTimes(Context context) {
        mLastTime = System.currentTimeMillis();
        mDailyTimes++;
        if (context != null) {
            Tools.putAndCommitKey(context, getDailyTimesKey(), mDailyTimes);
        }
        AdLog.v("AdLimit", "  " + mSdk + " 展示次数：" + mDailyTimes);
    }

    private String getDailyTimesKey() {
        return getPrefix() + "daily_times";
    }

    private String getDateKey() {
        return getPrefix() + "date";
    }

    private String getPrefix() {
        return mSdk + "_" + mFormat + "_";
    }

    public static class AdLimitConfig {
        public int video = Integer.MAX_VALUE;
        public int interstitial = Integer.MAX_VALUE;
        public long interstitial_interval = 0;
    }
}
