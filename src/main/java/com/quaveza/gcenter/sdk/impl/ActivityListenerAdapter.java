/*
 * Implements every IActivityListener callback as an empty method. A module can extend it and
 * override only the activity events it needs. An instance used as is ignores all events, including
 * activity results and permission results.
 */
package com.quaveza.gcenter.sdk.impl;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.quaveza.gcenter.sdk.interfaces.IActivityListener;

public class ActivityListenerAdapter implements IActivityListener {
    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
