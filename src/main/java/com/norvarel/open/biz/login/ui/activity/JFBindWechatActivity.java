/*
 * Runs a WeChat authorization with no visible layout and reports the outcome through the activity
 * result. After showing a progress dialog, it sends a SendAuth request and waits for a
 * WechatAuthEvent on the EventBus. A code in that event is returned as wechat_code with RESULT_OK,
 * while an error maps to 104 for a user cancel and 105 otherwise; a missing WeChat app gives 100.
 * When the user comes back from WeChat, onResume starts a three-second thread that posts a
 * runnable to the main thread, and finishAsCancelled ends the page with 101 only while the
 * activity is still alive.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.norvarel.framework.core.utils.ActivityUtil;
import com.norvarel.open.biz.login.activity.WechatAuthEvent;
import com.norvarel.open.biz.login.ui.base.LoginBaseActivity;
import com.norvarel.open.biz.login.ui.base.LoginProgressDialog;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import config.AppConfig;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JFBindWechatActivity extends LoginBaseActivity {
    /**
     * Only the source is sent; with no wx_appid extra, the app id later falls back to the app
     * config.
     */
    public static void startForResult(final Activity activity,
                                      final String source,
                                      final int requestCode) {
        Intent intent = new Intent(activity, JFBindWechatActivity.class);
        intent.putExtra("source", source);

        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void doBeforeInit() {
        super.doBeforeInit();
        wxAppid = getIntent().getStringExtra("wx_appid");
        source = getIntent().getStringExtra("source");
    }

    @Override
    protected void initContentView() {
        // An empty View stands in for the layout, since getLayoutId returns 0.
        setContentView(new View(this));
    }

    @Override
    protected void initSwipeBack() {

    }

    @Override
    public void readArguments(final Bundle bundle) {
        // Restores the app id and the jump and pause flags after the activity is recreated, so
        // onResume can still tell whether WeChat was opened.
        if (null != bundle) {
            wxAppid = bundle.getString("wx_appid");
            hasJumped = bundle.getBoolean("extra_has_jump");
            hasPaused = bundle.getBoolean("extra_has_pause");
        }

        super.readArguments(bundle);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        if (null != outState) {
            outState.putString("wx_appid", wxAppid);
            outState.putBoolean("extra_has_jump", hasJumped);
            outState.putBoolean("extra_has_pause", hasPaused);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void doAfterInit() {
        super.doAfterInit();

        if (null != getResources() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }

        loadingDialog = LoginProgressDialog.showProgress(this, "请求登录", "跳转中...", false, true);
        // A missing or empty app id falls back to the one from AppConfig.
        if(TextUtils.isEmpty(wxAppid)){
            wxAppid = AppConfig.getInstance().getWxAppId();
        }

        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, wxAppid);

        if (!iwxapi.isWXAppInstalled()) {
            dismissLoading();
            setResult(100);
            finish();
            return;
        }

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "test";
        // If the request cannot be sent, the page closes without setting a result, so the caller
        // receives RESULT_CANCELED.
        if (!iwxapi.sendReq(req)) {
            dismissLoading();
            finish();
            return;
        }

        // Registration happens only after a successful send, so the early returns above never
        // subscribe to auth events.
        hasJumped = true;
        EventBus.getDefault()
                .register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both flags are set only when the activity is resuming after a pause that followed the
        // jump, i.e. when returning from WeChat. Clearing hasJumped limits this to one timer per
        // jump.
        if (hasPaused && hasJumped) {
            hasJumped = false;
            new DelayedCallbackThread(this).start();
        }
        hasPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        hasPaused = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final WechatAuthEvent event) {
        dismissLoading();

        Intent intent = new Intent();
        // An empty code means failure: ERR_USER_CANCEL maps to 104 and any other error to 105. The
        // intent carrying the code is attached only on success.
        if (TextUtils.isEmpty(event.code)) {
            if (event.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                setResult(104);
            } else {
                setResult(105);
            }
        } else {
            intent.putExtra("wechat_code", event.code);
            setResult(Activity.RESULT_OK, intent);
        }

        finish();
    }

    /**
     * Nulls the dialog after cancelling it, so later calls do nothing.
     */
    private void dismissLoading() {
        if (null != loadingDialog) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        super.onDestroy();
    }

    /**
     * Sleeps three seconds off the main thread, then posts BindWechatRunnable to the main looper,
     * giving a WechatAuthEvent time to arrive first. The weak reference lets a finished activity
     * be collected while the thread sleeps.
     */
    static class DelayedCallbackThread extends Thread {
        WeakReference<JFBindWechatActivity> activityWeakReference;

        DelayedCallbackThread(JFBindWechatActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            try {
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
                // An interrupt only cuts the wait short; the runnable is still posted afterwards.
                e.printStackTrace();
            }

            if (null == activityWeakReference) return;

            JFBindWechatActivity activity = activityWeakReference.get();
            if (null == activity) return;
            new Handler(activity.getMainLooper())
                    .post(BindWechatRunnable.create(activity));
        }

        /**
         * Does nothing if the activity is no longer alive, for example when an auth event has
         * already finished it.
         */
        static void finishAsCancelled(final JFBindWechatActivity activity) {
            if (ActivityUtil.isAlive(activity)) {
                activity.dismissLoading();
                activity.setResult(101);
                activity.finish();
            }
        }
    }

    private String wxAppid;
    private boolean hasPaused;
    private boolean hasJumped;
    private LoginProgressDialog loadingDialog;
    private String source;
}
