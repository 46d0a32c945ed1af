/*
 * Stand-in for the CPC ad SDK's bootstrap (not served). The real SDK fetches its implementation at run time;
 * this one "loads" the bundled stand-in implementation (AdBrowserRemote) and hands it to the ADBrowser front.
 */
package com.elvenor.advlib.__bootstrap__;

import android.content.Context;

import com.elvenor.advlib.__remote__.ui.front.AdBrowserRemote;

public class LoadRemote {
    /** The remote class behind ADBrowser; null until LoadRemote runs. */
    public static Class<?> ui_front_adbrowser;

    public static void LoadRemote(Context context) {
        if (context != null) {
            ui_front_adbrowser = AdBrowserRemote.class;
        }
    }
}
