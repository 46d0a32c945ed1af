/*
 * Base activity for the login screens that runs a fixed setup in onCreate: arguments, swipe-back,
 * pre-init hook, content view, ButterKnife binding, then the view, data and post-init hooks. It
 * keeps isShow true from onCreate or onResume until onPause, records the resume time, hides the
 * keyboard on pause, and unbinds views and leaves EventBus on destroy. Intents started for a
 * result pass through the empty prepareIntent hook, and null intents are ignored.
 */
package com.norvarel.open.biz.login.ui.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;
import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrListener;
import com.r0adkll.slidr.model.SlidrPosition;
import butterknife.Unbinder;

import com.norvarel.framework.core.utils.KeyboardUtil;
import com.norvarel.open.biz.login.ui.R;

import org.greenrobot.eventbus.EventBus;

public abstract class LoginBaseActivity extends AppCompatActivity {
    private Unbinder unbinder;
    protected SlidrListener swipeConfig;
    private boolean contentInitialized;
    /**
     * Set by onUserLeaveHint and cleared on each resume.
     */
    private boolean userLeaving;

    public LoginBaseActivity() {
    }

    public void onBack(View view) {
        this.finish();
    }

    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        this.userLeaving = true;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read first so the later hooks can use them; ButterKnife binds only after
        // the content view is set, because it looks up views in it.
        this.readArguments(savedInstanceState);
        this.setShow(true);
        this.initSwipeBack();
        this.doBeforeInit();
        this.initContentView();
        this.contentInitialized = true;
        this.unbinder = ButterKnife.bind(this);
        this.initViews();
        this.initData();
        this.doAfterInit();
    }

    @SuppressLint("ResourceType")
    protected void initContentView() {
        // A layout id of 0 or less skips setContentView, so the subclass must set its content some
        // other way.
        int layoutId = this.getLayoutId();
        if (layoutId > 0) {
            this.setContentView(this.getLayoutId());
        }

    }

    public abstract int getLayoutId();

    protected void initSwipeBack() {
        int primaryColor = this.getResources().getColor(R.color.primary);
        int primaryDarkColor = this.getResources().getColor(R.color.primary_dark);
        // swipeConfig is read here during onCreate, so a subclass must assign it earlier, for
        // example in a field initializer, for its listener to be used. Swiping closes the screen
        // only from the left edge, once the drag passes 35% of the width or goes faster than the
        // velocity threshold.
        Slidr.attach(this, new SlidrConfig.Builder().primaryColor(primaryColor).secondaryColor(primaryDarkColor).scrimColor(Color.BLACK).position(SlidrPosition.LEFT).scrimStartAlpha(0.8F).scrimEndAlpha(0.0F).velocityThreshold(5.0F).distanceThreshold(0.35F).edge(true).listener(this.swipeConfig).build());
    }

    public void readArguments(Bundle bundle) {

    }

    public void doBeforeInit() {

    }

    public void initViews() {
    }

    public void initData() {
    }

    public void doAfterInit() {

    }

    protected void onResume() {
        super.onResume();
        // elapsedRealtime counts milliseconds since boot, including deep sleep, so wall-clock
        // changes do not affect it.
        this.cpuResumeTime = SystemClock.elapsedRealtime();

        this.userLeaving = false;
        this.getClass().getSimpleName();
        this.setShow(true);
        this.afterResume();
    }

    private void afterResume() {
    }


    protected void onPause() {
        super.onPause();
        this.setShow(false);
        // KeyboardUtil is given the focused view; when no view has focus the call is skipped.
        View currentFocus = this.getCurrentFocus();
        if (currentFocus != null) {
            KeyboardUtil.hideKeyboard(this, currentFocus);
        }

        this.beforePause();
    }

    private void beforePause() {

    }

    protected void onDestroy() {
        super.onDestroy();
        this.unbinder.unbind();
        // Subclasses that registered with EventBus are unregistered here, so they need not do it
        // themselves.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        System.gc();
    }

    public boolean isShowing() {
        return this.isShow;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        if (intent != null) {
            this.prepareIntent(intent);
            super.startActivityForResult(intent, requestCode, options);
        }

    }

    private void prepareIntent(Intent intent) {

    }

    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, @Nullable Bundle options) {
        if (intent != null) {
            this.prepareIntent(intent);
            super.startActivityFromFragment(fragment, intent, requestCode, options);
        }

    }

    public long cpuResumeTime;
    public boolean isShow;
}
