package com.game.sdk;

import android.app.Activity;

import com.game.sdk.adwords.AdwordsListener;
import com.game.sdk.common.Tools;
import com.google.gson.Gson;

/**
 * Holds the game's main activity and its class (for relaunching it from a notification) and the shared Gson;
 * hands a stored install referrer (adwords) to the game's listener.
 */
public class GameLib {
    public static Activity MAIN_ACTIVITY;
    public static Class<?> mainActivityClass;
    public static final Gson GSON = new Gson();

    public static void init(Activity activity) {
        MAIN_ACTIVITY = activity;
        mainActivityClass = activity.getClass();
    }

    /**
     * A referrer already stored under KEY_ADWORDS_REFERRER is handed on at once.
     */
    public static void setAdwordsListener(AdwordsListener listener) {
        String referrer = Tools.getByKey(MAIN_ACTIVITY, "KEY_ADWORDS_REFERRER", "");
        if (listener != null && referrer != null && referrer.length() > 0) {
            listener.sendAdwords(referrer);
        }
    }
}
