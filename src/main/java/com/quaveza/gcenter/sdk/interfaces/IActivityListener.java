/*
 * The activity lifecycle, result and state-saving methods a module receives, matching the Activity
 * callbacks of the same names and arguments. ActivityListenerAdapter supplies an empty version of
 * each.
 */
package com.quaveza.gcenter.sdk.interfaces;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The game activity's events, as the SDK hands them on.
 */
public interface IActivityListener {
    void onNewIntent(Intent intent);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);

    void onSaveInstanceState(Bundle outState);
}
