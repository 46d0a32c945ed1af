/*
 * Runs the phone number and SMS captcha login page. Typing in either field calls
 * refreshButtonState, which sets captchaReady from the phone length and enables the confirm and
 * get-captcha buttons. getCaptcha passes several gates, registers an SMS receiver that auto-fills
 * the code and requests the captcha. Success starts a 60 second countdown; error code 40171 opens
 * a graph verify dialog instead. The countdown and the cooldown checks share the preference key
 * "key_find_pwd_countdown_tel", so a cooldown survives the page being recreated. Confirm validates
 * the phone and posts an SmsCodeRequest on the EventBus rather than logging in here.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.KeyboardUtil;
import com.norvarel.framework.core.utils.PermissionUtil;
import com.norvarel.framework.core.utils.PhoneUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.repository.ApiResponse2;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.R2;
import com.norvarel.open.biz.login.ui.activity.GraphVerifyDialog;
import com.norvarel.open.biz.login.ui.activity.JFLoginActivity;
import com.norvarel.open.biz.login.ui.activity.NoCaptchaDialog;
import com.norvarel.open.biz.login.ui.receiver.LoginSmsReceiver;
import com.norvarel.open.biz.login.ui.util.CooldownChecker;
import com.norvarel.open.biz.login.ui.util.HolderUtil;
import com.norvarel.open.biz.login.ui.util.LoginTracker;
import com.norvarel.open.biz.login.ui.util.LoginUtil;
import com.norvarel.open.biz.login.ui.widget.CaptchaCountDown;
import com.norvarel.open.biz.login.ui.widget.ClearEditText;
import com.norvarel.cydarex.pop.PopManager;

import accountdata.IdHolder;
import eventtracking.EventTracker;
import models.SmsCodeRequest;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

/**
 * 手机号登录界面
 */
public class PhoneLoginViewHolder extends V2BaseLoginViewHolder implements CaptchaCountDown.CountDownListener {

    @BindView(R2.id.tv_not_get_captcha)
    TextView tvNotGetCaptcha;

    @BindView(R2.id.btn_confirm)
    Button btnConfirm;
    @BindView(R2.id.edt_login_captcha)
    ClearEditText edtLoginCaptcha;
    @BindView(R2.id.edt_login_phone)
    public ClearEditText edtLoginPhone;
    @BindView(R2.id.tv_to_pwd_login)
    TextView tvToPwdLogin;
    @BindView(R2.id.tv_get_captcha)
    TextView tvGetCaptcha;
    @BindView(R2.id.btn_other_login)
    Button btnOtherLogin;
    @BindView(R2.id.view_line_1)
    View viewLine1;
    @BindView(R2.id.view_line_2)
    View viewLine2;
    @BindView(R2.id.tv_login_title)
    TextView loginTitle;

    /**
     * Created lazily by onShow or startCountdown with the same key and listener, and cancelled in
     * release.
     */
    private CaptchaCountDown captchaCountdown;
    /**
     * Non-null exactly while a receiver is registered; the register and unregister methods rely on
     * this.
     */
    private LoginSmsReceiver smsReceiver;
    /**
     * Written only by refreshButtonState, where it is true when the stripped phone has 11 digits;
     * getCaptcha does nothing while it is false.
     */
    private boolean captchaReady = false;
    private NoCaptchaDialog noCaptchaDialog;
    private GraphVerifyDialog graphVerifyDialog;

    public PhoneLoginViewHolder(Context context, View rootView, HolderCallback callback) {
        // Set before setUp so the base holder has the page path when it sets up.
        page = "/login/phone";
        super.setUp(context, rootView, callback);
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onShow() {
        super.onShow();
        int selectNum = PreferenceUtil.getInt(context, "key_select_num");
        // The third argument is true only when the stored "key_select_num" is above 1; at 1 or
        // below the phone field also loses focus.
        HolderUtil.restorePhoneNumber(context, edtLoginPhone, selectNum > 1);
        if (selectNum <= 1) {
            edtLoginPhone.clearFocus();
        }
        //倒计时辅助拉起
        long[] outTime = new long[1];
        // outTime is an out-parameter that receives the remaining time when a cooldown is still
        // running.
        if (CooldownChecker.isInCooldown(context, "key_find_pwd_countdown_tel", outTime)) {
            if (captchaCountdown == null) {
                JFLoginActivity activity = (JFLoginActivity) context;
                captchaCountdown = new CaptchaCountDown(activity, tvGetCaptcha, "key_find_pwd_countdown_tel", this);
            }
            // Resumes the countdown from the remaining time, so reopening the page does not
            // restart the full 60 seconds.
            captchaCountdown.start(outTime[0], false);
        }
    }

    @Override
    public void init() {
        super.init();
        // Applies configured styles before the visibility and text changes below.
        applyStyle();
        //密码登录存在的情况下才显示
        if (LoginUtil.getLoginConfig().getLoginWays().contains("account_login")) {
            tvToPwdLogin.setVisibility(View.VISIBLE);
        }
        // When "is_hide_other" is true, the other ways are hidden and the button that reveals them
        // is shown.
        if (PreferenceUtil.getBoolean(context, "is_hide_other", false)) {
            btnOtherLogin.setVisibility(View.VISIBLE);
            hideOtherLoginWays();
        }
        HolderUtil.setLoginAgreementText(tvProtocol, "tel_login");
        HolderUtil.addTextSizeWatcher(edtLoginPhone, 16, 20);
        HolderUtil.addTextSizeWatcher(edtLoginCaptcha, 16, 20);
        HolderUtil.addPhoneFormatWatcher(edtLoginPhone);
        edtLoginPhone.setTypeface(Typeface.createFromAsset(App.getApplication().getAssets(), "fonts/qtt_num_typeface.ttf"));
        edtLoginCaptcha.setTypeface(Typeface.createFromAsset(App.getApplication().getAssets(), "fonts/qtt_num_typeface.ttf"));
    }

    //应用配置的按钮背景、光标、标题和按钮文字
    private void applyStyle() {
        // A zero resource id means nothing is configured, so the layout default is kept.
        if (confirmBackgroundRes != 0) {
            btnConfirm.setBackgroundResource(confirmBackgroundRes);
        }
        if (cursorDrawableRes != 0) {
            // The cursor drawable is set through TextView's private "mCursorDrawableRes" field;
            // any exception is swallowed, leaving the default cursor.
            try {
                Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
                field.setAccessible(true);
                field.set(edtLoginPhone, cursorDrawableRes);
                field.set(edtLoginCaptcha, cursorDrawableRes);
            } catch (Exception e) {
            }
        }
        if (hideTitle) {
            loginTitle.setVisibility(View.GONE);
        }
        if (confirmTextRes != 0) {
            btnConfirm.setText(confirmTextRes);
        }
    }

    /**
     * Both fields feed the same check, so editing either one updates the confirm and get-captcha
     * states.
     */
    @OnTextChanged(value = {R2.id.edt_login_captcha, R2.id.edt_login_phone}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable editable) {
        refreshButtonState();
    }

    @OnClick(R2.id.btn_other_login)
    public void showOtherLogin() {
        btnOtherLogin.setVisibility(View.GONE);
        showOtherLoginWays();
    }

    private void startCountdown() {
        // Does nothing while the page is hidden, so a late success callback does not start a
        // countdown off screen.
        if (!isShow) return;
        if (captchaCountdown == null) {
            JFLoginActivity activity = (JFLoginActivity) context;
            captchaCountdown = new CaptchaCountDown(activity, tvGetCaptcha, "key_find_pwd_countdown_tel", this);
        }
        // 60000 ms, a full 60 second countdown; the true flag differs from the resume in onShow.
        captchaCountdown.start(60000L, true);
    }

    @Override
    public void release() {
        super.release();
        // The countdown is cancelled and the receiver unregistered, so neither keeps a reference
        // to the released page.
        if (captchaCountdown != null) {
            captchaCountdown.cancel();
        }
        unregisterSmsReceiver();
    }

    @OnClick(R2.id.tv_not_get_captcha)
    public void showDialog() {
        LoginTracker.report(page, "no_captcha_click");
        if (noCaptchaDialog == null) {
            noCaptchaDialog = new NoCaptchaDialog(context);
        }
        // The dialog is created once and reused on later clicks.
        PopManager.show((JFLoginActivity) context, noCaptchaDialog);
    }

    @OnClick(R2.id.tv_to_pwd_login)
    public void toPwdLogin() {
        LoginTracker.report(page, "to_account_login");
        if (holderCallback != null) {
            holderCallback.onSwitchPage(1);
        }
    }

    @OnClick(R2.id.btn_confirm)
    public void loginByPhone() {
        LoginTracker.report(page, "login_click");
        // Spaces are removed before validation, so a formatted input such as "123 4567 8901" is
        // checked and stored as "12345678901".
        String phone = edtLoginPhone.getText().toString().replace(" ", "");
        if (!PhoneUtil.isValidPhone(phone)) {
            LoginUtil.showToast(context, "您输入的手机号不正确");
            return;
        }
        // The phone is saved before the request is posted, even though the captcha itself is not
        // checked here.
        PreferenceUtil.putString(context, "key_telephone", phone);
        String captcha = edtLoginCaptcha.getText().toString();
        SmsCodeRequest event = new SmsCodeRequest();
        event.smsCode = captcha;
        event.phoneNumber = phone;
        // Login is not performed in this class; whichever subscriber handles SmsCodeRequest on the
        // default bus does it.
        EventBus.getDefault().post(event);
    }

    @OnClick(R2.id.tv_get_captcha)
    public void getCaptcha() {
        LoginTracker.report(page, "get_captcha_click");
        String phone = edtLoginPhone.getText().toString().replace(" ", "");
        // The gates run in order: fast repeat click, phone not ready, then an active cooldown,
        // which is the only one that shows a toast.
        if (ClickUtil.isFastClick()) {
            return;
        }
        if (!captchaReady) {
            return;
        }
        long[] outTime = new long[1];
        if (CooldownChecker.isInCooldown(context, "key_find_pwd_countdown_tel", outTime)) {
            LoginUtil.showToast(context, "请稍后再试");
            return;
        }
        edtLoginCaptcha.requestFocus();
        KeyboardUtil.showKeyboard(edtLoginCaptcha);
        //注册短信接收器广播，读取验证码
        registerSmsReceiver();
        requestCaptcha(phone);
    }

    private void requestCaptcha(String phone) {
        // The same 7 is passed to GraphVerifyDialog below, so both requests use one value.
        LoginApi.getInstance().getSmsCaptcha(context, phone, 7, "", 0, new LoginCallback<ApiResponse2<IdHolder>>() {
            @Override
            public void onSuccess(ApiResponse2<IdHolder> result) {
                LoginUtil.showToast(context, "验证码已发送");
                startCountdown();
                refreshButtonState();
            }

            @Override
            public void onFailed(Throwable error) {
                // The receiver is dropped on any failure so it does not stay registered with no
                // code coming.
                unregisterSmsReceiver(); //发送失败时关掉短信监听器
                JFLoginActivity activity = (JFLoginActivity) context;
                if (error instanceof LoginApiException) {
                    LoginApiException apiException = (LoginApiException) error;
                    // For error code 40171 the user goes through graph verification instead of
                    // seeing an error toast; other API errors use the network error display.
                    if (apiException.code == 40171) {
                        // The dialog is shown only when the activity reports itself available.
                        if (activity.isAvailable()) { //可用
                            EventTracker.trackShow("/page/change_code", "picture.show");
                            graphVerifyDialog = new GraphVerifyDialog(activity, phone, 7, new GraphVerifyDialog.VerifyListener() {
                                @Override
                                public void onVerified(int result) {
                                    // After verification the receiver is registered again, because
                                    // it was removed at the start of onFailed.
                                    registerSmsReceiver();
                                    startCountdown(); //图形验证码通过后拉起倒计时辅助
                                }
                            });
                            PopManager.show(activity, graphVerifyDialog);
                        }
                    } else {
                        LoginUtil.showNetworkError(context, apiException);
                    }
                } else {
                    LoginUtil.showToast(context, "连接失败，请稍后重试");
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @OnFocusChange(value = {R2.id.edt_login_phone, R2.id.edt_login_captcha})
    public void focusChange(View view, boolean hasFocus) {
        // The event comes to this handler first, so each field's own onFocusChange is called
        // explicitly, and its underline switches between the theme color and the line color.
        if (view.getId() == R.id.edt_login_captcha) {
            edtLoginCaptcha.onFocusChange(view, hasFocus);
            if (hasFocus) {
                LoginTracker.reportInputClick(page, "captcha");
                viewLine2.setBackgroundColor(context.getResources().getColor(themeColor));
            } else {
                viewLine2.setBackgroundColor(context.getResources().getColor(R.color.login_line_color));
            }
        } else if (view.getId() == R.id.edt_login_phone) {
            edtLoginPhone.onFocusChange(view, hasFocus);
            if (hasFocus) {
                LoginTracker.reportInputClick(page, "phone");
                viewLine1.setBackgroundColor(context.getResources().getColor(themeColor));
            } else {
                viewLine1.setBackgroundColor(context.getResources().getColor(R.color.login_line_color));
            }
        }
    }

    //注册短信广播，自动填写验证码
    private void registerSmsReceiver() {
        // Returning when a receiver already exists prevents a second registration, for example on
        // repeated get-captcha taps.
        if (smsReceiver != null) return;
        JFLoginActivity activity = (JFLoginActivity) context;
        // Without SMS permission no receiver is registered and the code must be typed.
        if (!PermissionUtil.hasSmsPermission(activity) || edtLoginCaptcha == null) {
            return;
        }
        // The receiver calls fillCaptcha with the code it reads.
        smsReceiver = new LoginSmsReceiver(this::fillCaptcha);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        activity.registerReceiver(smsReceiver, filter);
    }

    //自动填写验证码
    final void fillCaptcha(String captcha) {
        // An empty result is ignored and the receiver stays registered for a later message.
        if (!TextUtils.isEmpty(captcha)) {
            edtLoginCaptcha.setText(captcha);
            LoginUtil.showToast(context, "已为您自动填写验证码");
            // Unregistered after one fill, so a later SMS cannot overwrite the code.
            unregisterSmsReceiver();
        }
    }

    private void unregisterSmsReceiver() { //注销短信广播接受器
        JFLoginActivity activity = (JFLoginActivity) context;
        if (smsReceiver != null) {
            try {
                // Any exception from unregisterReceiver is ignored, and the field is still cleared
                // so a later registration can go ahead.
                activity.unregisterReceiver(smsReceiver);
            } catch (Exception e) {
            }
            smsReceiver = null;
        }
    }

    private void refreshButtonState() { //按钮状态刷新
        if (!isShow) return;
        //校验电话
        int phoneLen = edtLoginPhone.getText().toString().replace(" ", "").length();
        // "123 4567 8901" strips to 11 digits, so captchaReady becomes true; 10 or 12 digits make
        // it false.
        captchaReady = phoneLen == 11;
        //登录校验
        if (!captchaReady || edtLoginCaptcha.getText().toString().length() < 4) {
            btnConfirm.setEnabled(false);
        } else {
            btnConfirm.setEnabled(true);
        }
        //校验验证码
        tvGetCaptcha.setEnabled(captchaReady);
        long[] outTime = new long[1];
        // The get-captcha text uses the hint color while the phone is not ready or a cooldown is
        // running, and the theme color otherwise.
        if (!captchaReady || CooldownChecker.isInCooldown(context, "key_find_pwd_countdown_tel", outTime)) {
            // In landscape the white hint color is used instead of the normal input hint color.
            int color = context.getResources().getColor(tvGetCaptcha.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? R.color.login_white_hint : R.color.login_input_hint_color);
            tvGetCaptcha.setTextColor(color);
        } else {
            tvGetCaptcha.setTextColor(context.getResources().getColor(themeColor));
        }
    }

    @Override
    public void onStop() {
        // The SMS listener is dropped when the page stops, and the button states are recalculated
        // afterwards.
        unregisterSmsReceiver();
        refreshButtonState();
    }
}
