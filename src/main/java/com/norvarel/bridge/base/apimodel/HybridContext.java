package com.norvarel.bridge.base.apimodel;

import android.app.Activity;
import android.content.Context;

/**
 * The page a JS bridge call comes from: its activity and context.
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
