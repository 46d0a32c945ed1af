/*
 * Lets a user reset a forgotten password by phone and then signs them in with the new password.
 * The user enters an 11-digit number and requests an SMS code, then types the code and a new
 * password; confirm resets the password on the server and chains straight into a password login.
 * Text-change and focus listeners keep the captcha link, the confirm button and the underline
 * colours in step with the three inputs. Requesting a code registers an SMS receiver that can fill
 * the code in, and several later events drop that receiver again. The captchaId stored from the
 * send response or from the graphic verification dialog is what resetPassword later sends, so a
 * code must be obtained before confirming.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.inno.innosdk.pb.InnoMain;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.KeyboardUtil;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.PermissionUtil;
import com.norvarel.framework.core.utils.PhoneUtil;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.callback.LoginErrorException;
import com.norvarel.open.biz.login.repository.ApiResponse2;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.R2;
import com.norvarel.open.biz.login.ui.base.LoginBaseActivity;
import com.norvarel.open.biz.login.ui.receiver.LoginSmsReceiver;
import com.norvarel.open.biz.login.ui.util.CooldownChecker;
import com.norvarel.open.biz.login.ui.util.HolderUtil;
import com.norvarel.open.biz.login.ui.util.LoginTracker;
import com.norvarel.open.biz.login.ui.util.LoginUtil;
import com.norvarel.open.biz.login.ui.widget.CaptchaCountDown;
import com.norvarel.open.biz.login.ui.widget.ClearEditText;
import com.norvarel.cydarex.pop.PopManager;
import accountdata.IdHolder;
import app.user.UserModel;
import eventtracking.EventTracker;
import loginutil.LoginErrorHandler;
import loginutil.LoginTabs;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Implements CountDownListener so that the end of the resend countdown also stops listening for
 * SMS.
 */
public class JFFindPwdActivity extends LoginBaseActivity implements CaptchaCountDown.CountDownListener {

    private static final String TAG = "JFFindPwdActivity";

    @BindView(R2.id.edt_login_phone)
    ClearEditText edtFindPhone;
    @BindView(R2.id.edt_find_captcha)
    ClearEditText edtFindCaptcha;
    @BindView(R2.id.edt_find_new_pwd)
    ClearEditText edtFindNewPwd;
    @BindView(R2.id.tv_get_captcha_login)
    TextView tvGetCaptcha;
    @BindView(R2.id.tv_show_pwd)
    TextView tvShowPwd;
    @BindView(R2.id.btn_login)
    Button btnConfirm;
    @BindView(R2.id.view_line_0)
    View viewLine0;
    @BindView(R2.id.view_line_1)
    View viewLine1;
    @BindView(R2.id.view_line_2)
    View viewLine2;

    /**
     * Holds a colour resource id, not a colour value; every use passes it through
     * getResources().getColor.
     */
    protected int highLightColor;
    private CaptchaCountDown countDown;
    private String phone;
    /**
     * Set either by a successful send or by the graphic verification dialog, and sent with the
     * reset request; it stays 0 if neither has happened.
     */
    private int captchaId;
    private GraphVerifyDialog graphVerifyDialog;
    private LoginSmsReceiver smsReceiver;
    private String newPassword;

    /**
     * The number travels as the "_tel_key" extra and is read back in initViews; a null or empty
     * value leaves the phone field blank.
     */
    public static void start(Context context, String phoneNum) {
        Intent intent = new Intent(context, JFFindPwdActivity.class);
        intent.putExtra("_tel_key", phoneNum);
        context.startActivity(intent);
    }

    @Override
    public void doBeforeInit() {
        super.doBeforeInit();

        highLightColor = LoginUtil.getLoginConfig().getHighLightTextColor();
        // A config value of 0 means no highlight colour is configured, so the module's default
        // colour resource is used.
        if (highLightColor == 0) {
            highLightColor = R.color.login_light_color;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_find_pwd;
    }

    @Override
    public void initViews() {
        super.initViews();
        // Both numeric fields load the same asset typeface; each call creates its own Typeface
        // instance.
        edtFindPhone.setTypeface(Typeface.createFromAsset(App.getApplication().getAssets(), "fonts/qtt_num_typeface.ttf"));
        edtFindCaptcha.setTypeface(Typeface.createFromAsset(App.getApplication().getAssets(), "fonts/qtt_num_typeface.ttf"));

        Intent intent = getIntent();
        if (intent != null) {
            phone = intent.getStringExtra("_tel_key");
            if (!TextUtils.isEmpty(phone)) {
                edtFindPhone.setText(phone);
                // Moves the cursor after the prefilled number so the user can keep typing or
                // deleting from the end.
                edtFindPhone.setSelection(edtFindPhone.length());
            }
        }
    }

    @OnTextChanged(value = R2.id.edt_login_phone, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onPhoneTextChanged(CharSequence s) {
        // Other methods strip spaces from this field before counting digits, so spacing applied by
        // the formatter does not change the length checks.
        HolderUtil.formatPhoneText(edtFindPhone, s);
        HolderUtil.applyTextSizeByContent(edtFindPhone, s, 16, 20);
    }

    @OnTextChanged(value = R2.id.edt_find_captcha, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onCaptchaTextChanged(CharSequence s) {
        HolderUtil.applyTextSizeByContent(edtFindCaptcha, s, 16, 20);
    }

    @OnTextChanged(value = R2.id.edt_find_new_pwd, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onPwdTextChanged(CharSequence s) {
        HolderUtil.applyTextSizeByContent(edtFindNewPwd, s, 16, 20);
    }

    /**
     * A single after-change handler for all three fields re-evaluates the buttons after every
     * edit, including the programmatic setText calls from fillCaptcha and from a failed reset.
     */
    @OnTextChanged(value = {R2.id.edt_login_phone,
            R2.id.edt_find_captcha,
            R2.id.edt_find_new_pwd}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        updateButtonStates();
    }

    @OnFocusChange(value = {R2.id.edt_login_phone,
            R2.id.edt_find_captcha,
            R2.id.edt_find_new_pwd})
    public void onFocusChange(View view, boolean hasFocus) {
        // Each branch first forwards focus to the field's own handler, then colours its underline:
        // viewLine0 for the phone, viewLine1 for the captcha, viewLine2 for the new password.
        if (view.getId() == R.id.edt_login_phone) {
            edtFindPhone.onFocusChange(view, hasFocus);
            if (hasFocus) {
                LoginTracker.reportInputClick("/login/findPwd", "phone");
                viewLine0.setBackgroundColor(getResources().getColor(highLightColor));
            } else {
                viewLine0.setBackgroundColor(getResources().getColor(R.color.login_line_color));
            }
        } else if (view.getId() == R.id.edt_find_new_pwd) {
            edtFindNewPwd.onFocusChange(view, hasFocus);
            if (hasFocus) {
                LoginTracker.reportInputClick("/login/findPwd", "newPWD");
                viewLine2.setBackgroundColor(getResources().getColor(highLightColor));
            } else {
                viewLine2.setBackgroundColor(getResources().getColor(R.color.login_line_color));
            }
        } else if (view.getId() == R.id.edt_find_captcha) {
            edtFindCaptcha.onFocusChange(view, hasFocus);
            if (hasFocus) {
                LoginTracker.reportInputClick("/login/findPwd", "captcha");
                viewLine1.setBackgroundColor(getResources().getColor(highLightColor));
            } else {
                viewLine1.setBackgroundColor(getResources().getColor(R.color.login_line_color));
            }
        }
    }

    private void updateButtonStates() {
        // With spaces removed, for example "138 0013 8000" becomes 11 characters and enables the
        // captcha link.
        String phone = edtFindPhone.getText().toString().replace(" ", "");

        if (phone.length() == 11) {
            tvGetCaptcha.setEnabled(true);
            tvGetCaptcha.setTextColor(getResources().getColor(highLightColor));
        } else {
            tvGetCaptcha.setEnabled(false);
            // When disabled, the link uses a hint colour that depends on orientation: a white hint
            // in landscape and the regular input hint otherwise.
            tvGetCaptcha.setTextColor(getResources().getColor(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? R.color.login_white_hint : R.color.login_input_hint_color));
        }

        // Confirm needs exactly 11 phone digits, exactly 4 captcha characters and at least 6
        // password characters; for example 11, 4 and 5 keeps it disabled. confirm still
        // re-validates on click.
        if (phone.length() == 11 && edtFindCaptcha.getText().length() == 4 && edtFindNewPwd.getText().length() >= 6) {
            btnConfirm.setEnabled(true);
        } else {
            btnConfirm.setEnabled(false);
        }
    }

    @Override
    public void initData() {
        super.initData();
    }


    @Override
    public void doAfterInit() {
        // In landscape on KitKat or later the status bar becomes translucent; from M on, the
        // layout also extends under it and uses light status-bar styling.
        if (getResources() != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }

        // Resume a captcha countdown that is still running from an earlier visit
        long[] countDownTime = new long[1];
        // The one-element array is an out-parameter that isInCooldown fills with the remaining
        // time, which is then handed to start. It uses the same key as startCountDown.
        if (CooldownChecker.isInCooldown(this, "key_find_pwd_countdown_tel", countDownTime)) {
            if (countDown == null) {
                countDown = new CaptchaCountDown(this, tvGetCaptcha, "key_find_pwd_countdown_tel", this);
            }
            countDown.start(countDownTime[0], false);
        }

        // Posting defers showing the keyboard until the view has been attached; the null check
        // covers the field being gone by then.
        edtFindPhone.post(new Runnable() {
            @Override
            public void run() {
                if (edtFindPhone != null) {
                    KeyboardUtil.showKeyboard(edtFindPhone);
                }
            }
        });

        applyThemeStyle();
        LoginTracker.report("/login/findPwd", "view_page");
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.trackShow("/page/change_code", "change_code.show");
    }

    /**
     * A config value of 0 for the cursor or for the button background keeps the layout's default.
     */
    private void applyThemeStyle() {
        int editCursor = LoginUtil.getLoginConfig().getEditCursor();
        if (editCursor != 0) {
            // The cursor drawable can only be set through reflection on older platforms
            try {
                Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
                field.setAccessible(true);
                field.set(edtFindPhone, editCursor);
                field.set(edtFindCaptcha, editCursor);
                field.set(edtFindNewPwd, editCursor);
            } catch (Exception e) {
            }
        }

        int loginBtnBg = LoginUtil.getLoginConfig().getLoginButtonBackground();
        if (loginBtnBg != 0) {
            btnConfirm.setBackgroundResource(loginBtnBg);
        }
    }

    /**
     * Checks for an empty number first, then the format via PhoneUtil; each failure shows its own
     * toast and returns false. Used by both getCaptcha and confirm.
     */
    private boolean validatePhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            LoginUtil.showToast(this, "手机号不能为空");
            return false;
        }
        if (!PhoneUtil.isValidPhone(phone)) {
            LoginUtil.showToast(this, "您输入的手机号不正确");
            return false;
        }
        return true;
    }

    @OnClick(R2.id.tv_get_captcha_login)
    public void getCaptcha(View view) {
        EventTracker.trackClick("/page/change_code", "getsms.click");
        LoginTracker.report("/login/findPwd", "get_captcha_click");

        String phone = edtFindPhone.getText().toString().replace(" ", "");
        if (!validatePhone(phone)) return;

        // The receiver is registered before the request goes out so that a fast-arriving SMS is
        // caught; if the send fails, sendCaptcha's failure path unregisters it.
        registerSmsReceiver();
        sendCaptcha(phone);
    }

    private void startCountDown() {
        if (countDown == null) {
            countDown = new CaptchaCountDown(this, tvGetCaptcha, "key_find_pwd_countdown_tel", this);
        }
        // 60 * 1000 is 60 seconds in milliseconds; the countdown reuses the same key that
        // doAfterInit checks to resume it.
        countDown.start(60 * 1000, true);
    }

    @OnClick(R2.id.tv_show_pwd)
    public void togglePwdVisibility(View view) {
        LoginTracker.report("/login/findPwd", "show_pwd_click");

        // The selection is captured before the transformation changes and restored afterwards, so
        // the cursor stays where the user left it.
        int start = edtFindNewPwd.getSelectionStart();
        int end = edtFindNewPwd.getSelectionEnd();
        // The current mode is read from the label text. Showing switches to
        // HideReturnsTransformationMethod (plain text), hiding switches back to
        // PasswordTransformationMethod, and the label flips each time.
        if ("显示密码".equals(tvShowPwd.getText().toString())) {
            EventTracker.trackClick("/page/change_code", "showcode.click");
            edtFindNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            tvShowPwd.setText("隐藏密码");
        } else {
            EventTracker.trackClick("/page/change_code", "hidecode.click");
            edtFindNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            tvShowPwd.setText("显示密码");
        }

        Editable editable = edtFindNewPwd.getText();
        if (editable != null) {
            int len = editable.length();
            // The selection is restored only when there is text and both indexes are non-negative,
            // since a field without a selection reports -1.
            if (len > 0 && start >= 0 && end >= 0) {
                edtFindNewPwd.setSelection(start, end);
            }
        }

        if (!edtFindNewPwd.hasFocus()) {
            edtFindNewPwd.requestFocus();
        }
    }

    @OnClick(R2.id.btn_login)
    public void confirm(View view) {
        LoginTracker.report("/login/findPwd", "login_click");
        EventTracker.trackClick("/page/change_code", "confirm.click");

        String phone = edtFindPhone.getText().toString().replace(" ", "");
        if (!validatePhone(phone)) return;

        // Only emptiness is checked here; the 4-character rule lives in updateButtonStates. The
        // password rules are those of LoginUtil.validatePassword.
        String captcha = edtFindCaptcha.getText().toString();
        if (TextUtils.isEmpty(captcha)) {
            LoginUtil.showToast(this, "验证码不能为空");
            return;
        }

        String pwd = edtFindNewPwd.getText().toString();
        if (!LoginUtil.validatePassword(this, pwd, true)) return;

        resetPassword(phone, captcha, pwd);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping unregisters the receiver so it never outlives the visible screen; the next code
        // request registers it again.
        unregisterSmsReceiver();
    }

    @Override
    protected void onDestroy() {
        if (countDown != null) {
            // The countdown is cancelled so that it stops updating tvGetCaptcha after destruction.
            countDown.cancel();
        }
        super.onDestroy();
    }

    private void sendCaptcha(final String phone) {
        // Remembered so that later steps such as the graphic dialog and the login work with the
        // number that was actually sent.
        this.phone = phone;
        LoginApi.getInstance()
                .sendCaptcha(this, phone, 2, "", 0, new LoginCallback<ApiResponse2<IdHolder>>() {
                    @Override
                    public void onSuccess(ApiResponse2<IdHolder> response) {
                        IdHolder data = response.data;
                        // Stored for resetPassword, which must send the id of the code the user
                        // received.
                        captchaId = data.id;

                        LoginUtil.showToast(JFFindPwdActivity.this, "验证码已发送");
                        startCountDown();
                        focusCaptcha();
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        // Drops the receiver that getCaptcha registered; the graphic verification
                        // path registers it again once verification succeeds.
                        unregisterSmsReceiver();

                        if (throwable instanceof LoginApiException) {
                            LoginApiException exception = (LoginApiException) throwable;
                            // The server asks for a graphic verification before sending the SMS
                            if (exception.code == 40171) {
                                // The dialog is shown only while the base class's isShow flag is
                                // set; otherwise this failure produces no message at all.
                                if (isShow) {
                                    EventTracker.trackShow("/page/change_code", "picture.show");
                                    graphVerifyDialog = new GraphVerifyDialog(JFFindPwdActivity.this, phone, 2, new GraphVerifyDialog.VerifyListener() {
                                        @Override
                                        public void onVerified(int captchaId) {
                                            // The id returned by the dialog replaces the stored
                                            // one, then the same steps as a direct success follow,
                                            // plus re-registering the SMS receiver.
                                            JFFindPwdActivity.this.captchaId = captchaId;
                                            registerSmsReceiver();
                                            startCountDown();
                                            focusCaptcha();
                                        }
                                    });
                                    PopManager.show(JFFindPwdActivity.this, graphVerifyDialog);
                                }
                            } else {
                                // Other API error codes show the server's error; failures that are
                                // not LoginApiException get a generic connection toast.
                                LoginUtil.showNetworkError(JFFindPwdActivity.this, exception);
                            }
                        } else {
                            LoginUtil.showToast(JFFindPwdActivity.this, "连接失败，请稍后重试");
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Sends the phone, new password, typed code and stored captchaId. On success it logs in
     * straight away with the same credentials, using the phone just stored in the field.
     */
    private void resetPassword(final String phone, String captcha, final String pwd) {
        this.phone = phone;
        this.newPassword = pwd;

        LoginApi.getInstance()
                .resetPassword(this, phone, pwd, null, captcha, captchaId, new LoginCallback<ApiResponse2>() {
                    @Override
                    public void onSuccess(ApiResponse2 response) {
                        LoginUtil.showToast(JFFindPwdActivity.this, "密码修改成功");

                        loginWithNewPassword(JFFindPwdActivity.this.phone, pwd);
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        LoginTracker.reportLoginFail("/login/findPwd", "修改密码失败");

                        if (throwable instanceof LoginApiException) {
                            LoginUtil.showNetworkError(JFFindPwdActivity.this, throwable);
                        } else {
                            LoginUtil.showToast(JFFindPwdActivity.this, "连接失败，请稍后重试");
                        }
                        // Clearing the captcha also disables confirm through afterTextChanged,
                        // because its length is no longer 4, so a fresh code has to be entered.
                        if (edtFindCaptcha != null) {
                            edtFindCaptcha.setText("");
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Does nothing if a receiver already exists, if SMS permission is missing, or if the captcha
     * view is gone, so at most one receiver is ever registered.
     */
    private void registerSmsReceiver() {
        if (smsReceiver != null) {
            return;
        }
        if (!PermissionUtil.hasSmsPermission(this) || edtFindCaptcha == null) {
            return;
        }
        smsReceiver = new LoginSmsReceiver(FindPwdSmsListener.create(this));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(smsReceiver, intentFilter);
    }

    /**
     * Empty codes are ignored. A non-empty code is written into the field, which re-evaluates the
     * confirm button through afterTextChanged, and then the receiver is dropped because one code
     * is enough per request.
     */
    final void fillCaptcha(String captcha) {
        if (!TextUtils.isEmpty(captcha)) {
            edtFindCaptcha.setText(captcha);
            LoginUtil.showToast(this, "已为您自动填写验证码");
            unregisterSmsReceiver();
        }
    }

    public void onRetry() {

    }


    @Override
    public void onCountDownFinished() {
        // Once the countdown ends the screen stops waiting for SMS; a new request registers the
        // receiver again.
        unregisterSmsReceiver();
    }

    /**
     * Nulling the field after unregistering makes repeated calls from onStop, a failed send,
     * fillCaptcha or the countdown harmless, and lets registerSmsReceiver create a fresh receiver.
     */
    private void unregisterSmsReceiver() {
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    private void loginWithNewPassword(final String phone, String pwd) {
        LoginApi.getInstance()
                .loginWithPassword(this, phone, pwd, new LoginCallback<ApiResponse2<UserModel>>() {
                    @Override
                    public void onSuccess(ApiResponse2<UserModel> response) {
                        UserModel data = response.data;

                        LoginTracker.report("/login/findPwd", "login_success");
                        onLoginSuccess(data, 1);
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        LoginTracker.reportLoginFail("/login/findPwd", "用新密码登录失败");
                        handleLoginError(throwable, phone, 1);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Updates the stored user first, then reports the member id and the tab key to InnoMain, then
     * notifies the login service; type must be a valid index into LoginTabs.tabKeys.
     */
    private void onLoginSuccess(UserModel userModel, int type) {
        LoginUtil.getLoginService().updateUserInfo(JFFindPwdActivity.this, userModel);
        HashMap<String, Object> map = new HashMap<>(16);
        map.put("member_id", userModel.getMemberId());
        map.put("action", LoginTabs.tabKeys[type]);
        InnoMain.changeValueMap(map);
        LoginUtil.getLoginService().onLogin(JFFindPwdActivity.this, LoginTabs.tabKeys[type]);
    }

    /**
     * When offline only a generic toast is shown. When online, API and login exceptions show the
     * server message and other errors show the generic toast; then LoginErrorHandler runs, and
     * only if it returns true for an API exception does handleNetworkError follow.
     */
    private void handleLoginError(Throwable throwable, String phone, int tabIndex) {
        if (!NetworkUtil.isNetworkConnected(getApplicationContext())) {
            LoginUtil.showToast(this, "连接失败，请稍后重试");
        } else {
            boolean isApiException = throwable instanceof LoginApiException;
            boolean isLoginException = throwable instanceof LoginErrorException;
            if (!isApiException && !isLoginException) {
                LoginUtil.showToast(this, "连接失败，请稍后重试");
            } else {
                LoginUtil.showNetworkError(this, throwable);
            }

            boolean isHandled = LoginErrorHandler.handleLoginError(this, throwable);
            if (isHandled && isApiException) {
                handleNetworkError(throwable, phone);
            }
        }
    }

    /**
     * Connectivity is checked again here; when offline it shows its own toast and returns before
     * onRetry. Otherwise the keyboard is hidden from the content root after onRetry.
     */
    private void handleNetworkError(Throwable throwable, String phone) {
        if (!NetworkUtil.isNetworkConnected(getApplicationContext())) {
            LoginUtil.showToast(this, "网络尚未连接");
            return;
        }
        onRetry();

        KeyboardUtil.hideKeyboard(findViewById(android.R.id.content));
    }

    private void focusCaptcha() {
        // Requesting focus also fires onFocusChange, which highlights the captcha underline; a
        // field that already has focus is left alone.
        if (edtFindCaptcha != null && !edtFindCaptcha.hasFocus()) {
            edtFindCaptcha.requestFocus();
        }
    }

}
