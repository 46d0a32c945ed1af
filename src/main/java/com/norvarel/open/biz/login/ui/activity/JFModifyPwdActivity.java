/*
 * Lets the logged-in user set a new password after proving control of their bound phone with an
 * SMS code. doBeforeInit takes the number from the login service's user info, falls back to
 * preferences, and closes the screen when no valid number is found; initViews shows it masked.
 * Tapping get-captcha registers an SMS receiver and requests a code, and the id that comes back is
 * kept in captchaId to be sent later with the typed code and new password. A failed request may
 * open an image check that supplies the id instead. After a successful change, loginWithPassword
 * and saveUserAndLogin log straight back in with the new password.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.game.free.R;
import com.inno.innosdk.pb.InnoMain;
import com.norvarel.framework.core.utils.KeyboardUtil;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.PhoneUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.callback.LoginErrorException;
import com.norvarel.open.biz.login.repository.ApiResponse2;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.ui.base.LoginBaseActivity;
import com.norvarel.open.biz.login.ui.receiver.LoginSmsReceiver;
import com.norvarel.open.biz.login.ui.util.CooldownChecker;
import com.norvarel.open.biz.login.ui.util.LoginUtil;
import com.norvarel.open.biz.login.ui.widget.CaptchaCountDown;
import com.norvarel.open.biz.login.ui.widget.ClearEditText;
import com.norvarel.cydarex.pop.PopManager;
import app.log.Logger;
import app.user.UserModel;
import accountdata.IdHolder;
import loginutil.LoginTabs;
import loginutil.LoginErrorHandler;
import eventtracking.EventTracker;

import java.util.HashMap;

public class JFModifyPwdActivity extends LoginBaseActivity implements CaptchaCountDown.CountDownListener {
  private static final String TAG = "JFModifyPwdActivity";
  @BindView(R.id.tv_tel)
  TextView tvTel;
  @BindView(R.id.edt_modify_sms_captcha)
  ClearEditText edtModifySmsCaptcha;
  @BindView(R.id.tv_get_captcha)
  TextView tvGetCaptcha;
  @BindView(R.id.fl_container_telephone)
  LinearLayout flContainerTelephone;
  @BindView(R.id.edt_modify_sms_new_pwd)
  ClearEditText edtModifyNewPwd;
  @BindView(R.id.btn_confirm)
  Button btnConfirm;
  @BindView(R.id.tv_show_pwd)
  TextView tvShowPwd;

  private String telephone;
  private CaptchaCountDown countDownTimer;
  /**
   * Id from the last successful SMS request or image check. It stays 0 until one of them sets it,
   * and submitNewPassword sends it along with the typed code.
   */
  int captchaId;
  private String newPassword;

  GraphVerifyDialog graphVerifyDialog;

  /**
   * Non-null exactly while registered; registerSmsReceiver and unregisterSmsReceiver keep this in
   * step so the receiver is never registered or unregistered twice.
   */
  private LoginSmsReceiver smsReceiver;

  @Override
  public void doBeforeInit() {
    super.doBeforeInit();
    String phone = "";
    UserModel user = LoginUtil.getLoginService().getUserInfo();
    if (user != null) {
      phone = user.getTelephone();
    }
    // User info takes priority; the saved preference is read only when user info has no number.
    if (TextUtils.isEmpty(phone)) {
      phone = (String) PreferenceUtil.getValue(this, "key_telephone", "");
    }
    // An empty value and one that PhoneUtil rejects both end the screen with a toast, and the
    // number is still stored before finish().
    if (TextUtils.isEmpty(phone) || !PhoneUtil.isPhoneNumber(phone)) { // 未获取到手机号 或手机号非法
      Logger.logDebug(TAG, "无法获取当前用户手机号,或获取的手机号格式不正确");
      this.telephone = phone;
      LoginUtil.showToast(this, "您还未绑定手机");
      finish();
      return;
    }
    this.telephone = phone;
  }

  @OnClick(R.id.tv_show_pwd)
  public void togglePwdVisibility(View view) {
    // The selection is read before the transformation is swapped and restored afterwards, but only
    // when there is text and neither end is -1.
    int selectionStartIndex = edtModifyNewPwd.getSelectionStart();
    int selectionEndIndex = edtModifyNewPwd.getSelectionEnd();
    // The label text holds the state. While it reads the show label the password is hidden, so
    // this branch reveals it and flips the label to the hide text.
    if ("显示密码".equals(tvShowPwd.getText().toString())) {
      EventTracker.trackClick("/page/alter_code", "showcode.click");
      edtModifyNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
      tvShowPwd.setText("隐藏密码");
    } else {
      EventTracker.trackClick("/page/alter_code", "hidecode.click");
      edtModifyNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
      tvShowPwd.setText("显示密码");
    }
    CharSequence charSequence = edtModifyNewPwd.getText();
    if (charSequence != null && charSequence.length() > 0) {
      if (selectionStartIndex >= 0 && selectionEndIndex >= 0) {
        edtModifyNewPwd.setSelection(selectionStartIndex, selectionEndIndex);
      }
    }
    if (!edtModifyNewPwd.hasFocus()) {
      edtModifyNewPwd.requestFocus();
    }
  }

  @Override
  public int getLayoutId() {
    return com.norvarel.open.biz.login.ui.R.layout.account_activity_modify_pwd;
  }

  @Override
  public void initViews() {
    super.initViews();
    String maskedTelephone = "";
    if (!TextUtils.isEmpty(telephone)) {
      maskedTelephone = maskTelephone(telephone);
    }
    tvTel.setText(!TextUtils.isEmpty(maskedTelephone) ? String.format("%1$s", maskedTelephone) : "");
  }

  /**
   * Keeps the first three and last four digits and puts four asterisks in place of everything
   * between, so 12345678901 becomes 123****8901. The greedy middle backs off just enough to leave
   * four digits for the lookahead.
   */
  private String maskTelephone(String phone) {
    return phone.replaceFirst("(?<=\\b[0-9]{3}).*(?=[0-9]{4})", "****");
  }

  @Override
  public void initData() {
    super.initData();
  }

  @Override
  public void doAfterInit() {
    super.doAfterInit();

    // In landscape the status bar is made translucent with the layout drawn beneath it; on API 23
    // and up the light status bar flag also switches its icons to dark.
    if (getResources() != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          getWindow().getDecorView().setSystemUiVisibility(
                  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                          | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
      }
    }

    // The one-element array is an out-parameter: isInCooldown writes the remaining time into slot
    // 0, so a countdown still running under this key resumes with what is left instead of a full
    // 60 seconds.
    long[] remainTime = new long[1];
    if (CooldownChecker.isInCooldown(this, "key_modify_pwd_countdown_tel", remainTime)) {
      if (countDownTimer == null) {
        countDownTimer = new CaptchaCountDown(this, tvGetCaptcha, "key_modify_pwd_countdown_tel", this);
      }
      countDownTimer.start(remainTime[0], false);
    }
    edtModifySmsCaptcha.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
          EventTracker.trackClick("/page/alter_code", "inputsms.click");
        }
      }
    });
    edtModifyNewPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
          EventTracker.trackClick("/page/alter_code", "changecode.click");
        }
      }
    });
    // Posted so the keyboard is requested after the view is attached; the null check covers
    // bindings that were cleared before the runnable runs.
    edtModifySmsCaptcha.post(new Runnable() {
      @Override
      public void run() {
        if (edtModifySmsCaptcha != null) {
          KeyboardUtil.showSoftInput(edtModifySmsCaptcha);
        }
      }
    });
    // Colours come from the login config, so the captcha link, the show-password label and the
    // confirm button follow the configured theme.
    this.applyThemeColors();
  }

  @Override
  protected void onResume() {
    super.onResume();
    EventTracker.trackShow("/page/alter_code", "alter_code.show");
  }

  private void applyThemeColors() {
    tvGetCaptcha.setTextColor(ContextCompat.getColor(tvGetCaptcha.getContext(), LoginUtil.getLoginConfig().getHighLightTextColor()));
    tvShowPwd.setTextColor(ContextCompat.getColor(tvShowPwd.getContext(), LoginUtil.getLoginConfig().getHighLightTextColor()));
    btnConfirm.setBackgroundResource(LoginUtil.getLoginConfig().getLoginButtonBackground());
    btnConfirm.setTextColor(ContextCompat.getColor(btnConfirm.getContext(), LoginUtil.getLoginConfig().getLoginButtonTextColor()));
  }

  @OnClick(R.id.btn_confirm)
  public void clickLogin(View view) {
    // Checks run in order, empty code first and then password rules, and each failure returns
    // before any request is made.
    EventTracker.trackClick("/page/alter_code", "confirm.click");
    String captcha = edtModifySmsCaptcha.getText().toString();
    if (TextUtils.isEmpty(captcha)) {
      LoginUtil.showToast(this, "验证码不能为空");
      return;
    }
    String pwdStr = edtModifyNewPwd.getText().toString();
    if (!LoginUtil.validatePassword(this, pwdStr, true)) {
      return;
    }
    // An empty number at this point means setup went wrong, so the state error is shown and the
    // screen closes.
    if (!TextUtils.isEmpty(telephone)) {
      submitNewPassword(telephone, captcha, pwdStr);
    } else {
      LoginUtil.showToast(this, "状态异常");
      finish();
    }

  }

  /**
   * The number and password are kept in fields so the success callback can log in with them.
   * A logged-in user is required; without user info the state error is shown and nothing is sent.
   */
  private void submitNewPassword(final String telephone, String smsCaptcha, final String newPassword) {
    this.telephone = telephone;
    this.newPassword = newPassword;
    UserModel user = LoginUtil.getLoginService().getUserInfo();
    if (user == null) {
      LoginUtil.showToast(this, "状态异常");
      return;
    }
    String token = user.getToken();
    LoginApi.getInstance()
            .modifyPassword(this, telephone, this.newPassword, token, smsCaptcha, captchaId,
                    new LoginCallback<ApiResponse2>() {
                      @Override
                      public void onSuccess(ApiResponse2 response) {
                        LoginUtil.showToast(JFModifyPwdActivity.this, "密码修改成功");
                        // Reads the field rather than the parameter, so the login uses the value
                        // stored just before the request.
                        loginWithPassword(telephone, JFModifyPwdActivity.this.newPassword);
                      }

                      @Override
                      public void onFailed(Throwable throwable) {
                        if (throwable instanceof LoginApiException) {
                          // Code -126 logs the user out before the error message is shown.
                          if (((LoginApiException) throwable).code == -126) {
                            LoginUtil.getLoginService().onLogout(JFModifyPwdActivity.this);
                          }
                          LoginUtil.showNetworkError(JFModifyPwdActivity.this, throwable);
                        } else {
                          LoginUtil.showToast(JFModifyPwdActivity.this, "连接失败，请稍后重试");
                        }
                        // The typed code is cleared on every failure, so a retry needs a new
                        // entry.
                        if (edtModifySmsCaptcha != null) {
                          edtModifySmsCaptcha.setText("");
                        }
                      }

                      @Override
                      public void onCancel() {
                      }
                    }
            );
  }

  private void dismissLoading() {
  }

  private void loginWithPassword(final String telephone, final String newPassword) {
    // Index 1 picks the LoginTabs.tabKeys entry that saveUserAndLogin reports as the login action.
    final int tabIndex = 1;
    LoginApi.getInstance()
            .loginByPassword(this, telephone, newPassword,
                    new LoginCallback<ApiResponse2<UserModel>>() {
                      @Override
                      public void onSuccess(ApiResponse2<UserModel> response) {
                        UserModel userModel = response.data;
                        saveUserAndLogin(userModel, tabIndex);
                      }

                      @Override
                      public void onFailed(Throwable throwable) {
                        handleRequestError(throwable, telephone, tabIndex);
                      }

                      @Override
                      public void onCancel() {
                      }
                    }
            );
  }

  private void saveUserAndLogin(UserModel userModel, int tabIdx) {
    LoginUtil.getLoginService().updateUserInfo(JFModifyPwdActivity.this, userModel);
    // The member id and action key go to InnoMain before onLogin, and both calls use the same
    // tabKeys entry.
    HashMap<String, Object> params = new HashMap<>(16);
    params.put("member_id", userModel.getMemberId());
    params.put("action", LoginTabs.tabKeys[tabIdx]);
    InnoMain.changeValueMap(params);
    LoginUtil.getLoginService().onLogin(this, LoginTabs.tabKeys[tabIdx]);
  }

  private void handleRequestError(Throwable throwable, String telephone, final int tabIndex) {

    // Without a connection only the generic failure toast appears, and the error is not inspected
    // further.
    if (!NetworkUtil.isNetworkConnected(getApplicationContext())) {
      LoginUtil.showToast(this, "连接失败，请稍后重试");
      return;
    }

    boolean isApiException = throwable instanceof LoginApiException;
    // LoginApiException and LoginErrorException get their message through showNetworkError; any
    // other throwable gets the generic toast.
    boolean isOtherError = !isApiException && !(throwable instanceof LoginErrorException);
    if (isOtherError) {
      LoginUtil.showToast(this, "连接失败，请稍后重试");
    } else {
      LoginUtil.showNetworkError(this, throwable);
    }
    // handleLoginError runs for every error that gets this far; handleNetworkError runs as well
    // only when it returns true for a LoginApiException.
    boolean isStatusError = LoginErrorHandler.handleLoginError(this, throwable);

    if (!isStatusError || !isApiException) {
      return;
    }
    // 处理非正常状态码。
    handleNetworkError(throwable, telephone);
  }

  private void handleNetworkError(Throwable throwable, String telephone) {
    if (!NetworkUtil.isNetworkConnected(getApplicationContext())) {
      LoginUtil.showToast(this, "网络尚未连接");
      return;
    }
    dismissLoading();
    KeyboardUtil.hideSoftInput(findViewById(android.R.id.content));
  }

  @OnClick(R.id.tv_get_captcha)
  public void getSmsCaptcha(View view) {
    EventTracker.trackClick("/page/alter_code", "getsms.click");
    // The receiver is registered before the request is sent, so a code that arrives quickly is
    // still caught; sendCaptcha unregisters it again on failure.
    if (!TextUtils.isEmpty(telephone)) {
      registerSmsReceiver();
      sendCaptcha(telephone);
    } else {
      LoginUtil.showToast(this, "状态异常");
      finish();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    // The receiver lives only while the screen is visible, so a code arriving after onStop is not
    // filled in.
    unregisterSmsReceiver();
  }

  @Override
  protected void onDestroy() {
    // The countdown is built lazily and may never have been created, hence the null check.
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
    super.onDestroy();
  }

  private void sendCaptcha(final String telephone) {
    LoginApi.getInstance().getSmsCaptcha(this, telephone, 3, "",0, new LoginCallback<ApiResponse2<IdHolder>>() {
      @Override
      public void onSuccess(ApiResponse2<IdHolder> response) {
        IdHolder captchaResult = response.data;
        // The returned id replaces captchaId and is what modifyPassword later receives.
        captchaId = captchaResult.id;
        LoginUtil.showToast(JFModifyPwdActivity.this, "验证码已发送");
        startCountDown();
      }

      @Override
      public void onFailed(Throwable throwable) {
        // Any failure drops the receiver; the image-check path registers it again once a new id
        // arrives.
        unregisterSmsReceiver();
        // 发送验证码失败。
        if (throwable instanceof LoginApiException) {
          int code = ((LoginApiException) throwable).code;

          // -126 shows the error and logs out. Every other API code either opens the image check
          // when isShow is set or just shows the error.
          switch (code) {
            case -126: {
              LoginUtil.showNetworkError(JFModifyPwdActivity.this, throwable);
              LoginUtil.getLoginService().onLogout(JFModifyPwdActivity.this);
            }
            break;

            default:
              if (isShow) {
                EventTracker.trackShow("/page/alter_code",
                        "picture.show");
                // The dialog reports a new captcha id once the image check passes.
                graphVerifyDialog = new GraphVerifyDialog(JFModifyPwdActivity.this, telephone, 3,
                        id -> onCaptchaIdReceived(id));
                PopManager.show(JFModifyPwdActivity.this, graphVerifyDialog);
              } else {
                LoginUtil.showNetworkError(JFModifyPwdActivity.this, throwable);
              }
              break;
          }
        } else {
          LoginUtil.showToast(JFModifyPwdActivity.this, "连接失败，请稍后重试");
        }
      }

      @Override
      public void onCancel() {

      }

      // Takes the id from the image check in place of captchaId, and registers the receiver again
      // because onFailed dropped it before the countdown starts.
      void onCaptchaIdReceived(int id) {
        captchaId = id;
        registerSmsReceiver();
        startCountDown();
      }
    });
  }

  final void startCountDown() {
    if (countDownTimer == null) {
      countDownTimer = new CaptchaCountDown(this, tvGetCaptcha, "key_modify_pwd_countdown_tel", this);
    }
    // Built lazily with the same key that doAfterInit checks for a cooldown; each send starts a
    // fresh run of 60000 ms (60 s).
    countDownTimer.start(60000L, true);
  }

  private void registerSmsReceiver() {
    // This guard stops a second tap from registering another receiver while one is active.
    if (smsReceiver != null) return;

    smsReceiver = new LoginSmsReceiver(ModifyPwdSmsCallback.create(this));

    IntentFilter filter = new IntentFilter();
    // Listens for the platform SMS_RECEIVED broadcast and delivers through the callback that
    // ModifyPwdSmsCallback.create builds for this activity.
    filter.addAction("android.provider.Telephony.SMS_RECEIVED");
    registerReceiver(smsReceiver, filter);
  }


  final void fillSmsCode(String smsCode) {
    // An empty code is ignored and leaves the receiver active; a filled one shows a toast and
    // stops listening, so later messages do not overwrite it.
    if (!TextUtils.isEmpty(smsCode)) {
      edtModifySmsCaptcha.setText(smsCode);
      LoginUtil.showToast(JFModifyPwdActivity.this, "已为您自动填写验证码");
      unregisterSmsReceiver();
    }
  }

  /**
   * Nulling the field after unregistering makes repeat calls do nothing, which matters because
   * onStop, fillSmsCode, a send failure and stopSmsListening can all reach this method.
   */
  final void unregisterSmsReceiver() {
    if (smsReceiver != null) {
      unregisterReceiver(smsReceiver);
      smsReceiver = null;
    }
  }

  @Override
  public void stopSmsListening() {
    unregisterSmsReceiver();
  }
}
