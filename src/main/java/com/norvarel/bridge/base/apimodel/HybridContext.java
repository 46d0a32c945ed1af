/*
 * Holds the Activity a JavaScript call came from; getContext returns that same Activity typed as a
 * Context.
 */
package com.norvarel.bridge.base.apimodel;

import android.app.Activity;
import android.content.Context;

/**
 * The web screen a JavaScript call comes from.
 */
public class HybridContext {
    private final Activity activity;

    public HybridContext(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }
}
