/*
 * Runs the SMS-code step of phone login or phone binding. It asks the server to send a code to the
 * number passed in the arguments and shows a 60-second resend countdown. It takes the four digits
 * from four single-digit boxes, from an incoming SMS or from a paste. Once all four boxes hold a
 * digit, it hands the code to a registered CaptchaInputListener or, if none is set, posts an
 * SmsCodeRequest on the EventBus. If the server asks for a picture check first, a
 * GraphVerifyDialog runs it, and onVerified resumes the flow. Later ErrorResponse events either
 * close the fragment or clear the boxes for another try.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.framework.core.utils.ActivityUtil;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.KeyboardUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.repository.ApiResponse2;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.R2;
import com.norvarel.open.biz.login.ui.base.LoginBaseFragment;
import com.norvarel.open.biz.login.ui.receiver.LoginSmsReceiver;
import com.norvarel.open.biz.login.ui.util.LoginUtil;
import com.norvarel.open.biz.login.ui.widget.ListenEditText;
import com.norvarel.open.biz.login.ui.widget.span.StyledBuilder;
import com.norvarel.cydarex.pop.PopManager;
import app.ui.touch.TouchAlphaListener;
import accountdata.IdHolder;
import loginutil.LoginCache;
import eventtracking.EventTracker;
import models.ErrorResponse;
import models.RetryState;
import models.SmsCodeRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CaptchaFragment extends LoginBaseFragment implements GraphVerifyDialog.VerifyListener {
    @BindView(R2.id.tv_has_send_captcha)
    TextView tvHasSendCaptcha;

    @BindView(R2.id.et_input_1)
    ListenEditText edtInput1;
    @BindView(R2.id.et_input_2)
    ListenEditText edtInput2;
    @BindView(R2.id.et_input_3)
    ListenEditText edtInput3;
    @BindView(R2.id.et_input_4)
    ListenEditText edtInput4;

    @BindView(R2.id.tv_count_down)
    TextView tvCountDown;

    @BindView(R2.id.ll_other_login_way)
    LinearLayout llOtherLoginWay;
    @BindView(R2.id.tv_other_way_1)
    TextView tvOtherWay1;
    @BindView(R2.id.tv_other_way_2)
    TextView tvOtherWay2;

    private static String phoneTagKey = "phoneTag";
    private static String loginComFromKey = "loginComFrom";
    private static String fromKey = "from";

    /**
     * phoneNumber, loginFrom and loginScene are read from the arguments in initViews; the click,
     * request and submit paths all rely on them being set there first.
     */
    private String phoneNumber;
    private String loginWayType;
    private String loginScene;
    private String loginFrom;
    private CountDownTimer countDownTimer;
    private ListenEditText[] captchaInputs;
    private CaptchaInputListener captchaListener;

    /**
     * Set to false by each new request and to true by onVerified. The picture dialog's dismiss
     * listener reads it to decide whether to close this fragment.
     */
    private boolean verified = false;

    /**
     * Sent with every code request and passed to GraphVerifyDialog. Change it through
     * setCaptchaType before initViews runs, because initViews sends the first request.
     */
    private int captchaType = 7;
    private LoginSmsReceiver smsReceiver;

    /**
     * The same loginComFrom value is stored under both the "loginComFrom" and "from" keys. For
     * instances made here, loginScene and loginFrom therefore always hold the same string, and it
     * is compared with both "BindTel" and "loginFrom".
     */
    public static CaptchaFragment newInstance(final String phone, final String loginComFrom) {
        CaptchaFragment captchaFragment = new CaptchaFragment();
        Bundle bundle = new Bundle();
        bundle.putString(phoneTagKey, phone);
        bundle.putString(loginComFromKey, loginComFrom);
        bundle.putString(fromKey, loginComFrom);
        captchaFragment.setArguments(bundle);
        return captchaFragment;
    }

    public void setCaptchaType(int type) {
        this.captchaType = type;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registration comes before super.onCreate and is paired with the unregister in onDestroy;
        // without it, onErrorResponse never receives events.
        EventBus.getDefault().register(this);
        setupClipboardListener();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment_input_authentication;
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this, contentView);
        // getArguments() is not null-checked, so the fragment must be created through newInstance
        // or given the same three keys.
        phoneNumber = getArguments().getString(phoneTagKey);
        loginFrom = getArguments().getString(fromKey);
        loginScene = getArguments().getString(loginComFromKey);

        StyledBuilder styledBuilder = StyledBuilder.newStyledText()
                .append(activity.getResources().getString(R.string.has_send_captcha_1))
                .textColor(activity.getResources().getColor(R.color.gray_999999))
                .append(phoneNumber)
                .textColor(activity.getResources().getColor(LoginUtil.getLoginConfig().getHighLightTextColor()))
                .append("\n")
                .append(activity.getResources().getString(R.string.has_send_captcha_2))
                .textColor(activity.getResources().getColor(R.color.gray_999999))
                .build();
        tvHasSendCaptcha.setText(styledBuilder);

        // The first code is requested as soon as the views exist, so there is no separate send
        // button for the first request.
        requestCaptcha(phoneNumber);

        // The array order defines digit positions 0 to 3; focusInput, fillCodeDigits,
        // getCaptchaCode and the key and text listeners all index into it.
        captchaInputs = new ListenEditText[]{edtInput1, edtInput2, edtInput3, edtInput4};
        edtInput1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if ("BindTel".equals(loginScene)) {
                        EventTracker.trackClick("/page/banding_proving", "inputsms.click");
                    } else {
                        EventTracker.trackClick("/page/tel_login_proving", "inputsms.click");
                    }
                }
            }
        });
        bindInputListeners();
        // Focus goes to the first box only when the input method service is available;
        // requestCaptcha's success path focuses it again later.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            edtInput1.requestFocus();
            imm.showSoftInput(edtInput1, 0);
        }

        loginWayType = LoginCache.loginWayType;
        // The other-login-ways bar is shown only for the "loginFrom" entry, and it is hidden again
        // when loginWayType is "2". When loginWayType is "1", both entries use the "_1" string and
        // icons; any other value uses the "_2" ones.
        if ("loginFrom".equals(loginFrom)) {
            llOtherLoginWay.setVisibility(View.VISIBLE);
            tvOtherWay1.setOnTouchListener(new TouchAlphaListener());
            tvOtherWay2.setOnTouchListener(new TouchAlphaListener());
            setTextWithIcon(tvOtherWay1, activity.getResources().getString("1".equals(loginWayType) ? R.string.login_wechat_1 : R.string.login_wechat_2), "1".equals(loginWayType) ? R.mipmap.account_icon_wechat_login_1 : R.mipmap.account_icon_wechat_login_2);
            setTextWithIcon(tvOtherWay2, activity.getResources().getString(R.string.login_user_pass_word), "1".equals(loginWayType) ? R.mipmap.account_btn_secret_login_1 : R.mipmap.account_btn_secret_login_2);
            if ("2".equals(loginWayType)) {
                llOtherLoginWay.setVisibility(View.GONE);
            }
        } else {
            llOtherLoginWay.setVisibility(View.GONE);
        }

        setupBottomLines();

        if ("BindTel".equals(loginScene)) {
            EventTracker.trackShow("/page/banding_proving", "banding_proving.show");
        } else {
            EventTracker.trackShow("/page/tel_login_proving", "tel_login_proving.show");
        }
    }

    /**
     * Gives each of the four boxes the bottom underline drawable from the login config, so the
     * boxes follow the configured theme.
     */
    private void setupBottomLines() {
        edtInput1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, LoginUtil.getLoginConfig().getSmsCaptchaBottomLine());
        edtInput2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, LoginUtil.getLoginConfig().getSmsCaptchaBottomLine());
        edtInput3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, LoginUtil.getLoginConfig().getSmsCaptchaBottomLine());
        edtInput4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, LoginUtil.getLoginConfig().getSmsCaptchaBottomLine());
    }

    @Override
    protected void initData() {

    }

    /**
     * Resets verified, starts listening for SMS before the network call and sends the request.
     * Both success and failure increment the "key_get_code" counter in preferences, so it counts
     * attempts rather than successful sends. On success, the first box is focused and the
     * countdown starts.
     */
    private void requestCaptcha(String phone) {
        this.verified = false;
        registerSmsReceiver();
        LoginApi.get().getSmsCaptcha(activity,
                phone,
                captchaType,
                "",
                0,
                new LoginCallback<ApiResponse2<IdHolder>>() {
                    @Override
                    public void onSuccess(ApiResponse2<IdHolder> result) {
                        int times = (int) PreferenceUtil.getParam(activity, "key_get_code", 0);
                        times++;
                        PreferenceUtil.setParam(activity, "key_get_code", times);
                        LoginUtil.showToast(activity, "验证码已发送");
                        focusInput(0);
                        KeyboardUtil.showKeyboard(activity);
                        startCountDown();
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        int times = (int) PreferenceUtil.getParam(activity, "key_get_code", 0);
                        times++;
                        PreferenceUtil.setParam(activity, "key_get_code", times);
                        // After a failed send no SMS is expected, so the receiver is released
                        // here; onVerified or a later resend registers it again.
                        unregisterSmsReceiver();
                        if (e instanceof LoginApiException) {
                            LoginApiException throwable = (LoginApiException) e;
                            // Code -126 shows the error and logs the user out. Code 40171 opens
                            // the picture-check dialog, but only while the fragment is not being
                            // removed and the activity is not finishing. Any other
                            // LoginApiException only shows the error, and non-API failures show a
                            // generic connection toast.
                            if (throwable.code == -126) {
                                LoginUtil.showNetworkError(activity, e);
                                LoginUtil.getLoginService().onLogout(activity);
                            } else if (!isRemoving() && !activity.isFinishing() && throwable.code == 40171) {
                                //需要验证
                                if ("BindTel".equals(loginScene)) {
                                    EventTracker.trackShow("/page/banding_proving", "picture.show");
                                } else {
                                    EventTracker.trackShow("/page/tel_login_proving", "picture.show");
                                }
                                GraphVerifyDialog graphVerifyDialog = new GraphVerifyDialog(activity, phoneNumber, captchaType, CaptchaFragment.this);
                                // If the dialog closes without onVerified having set verified to
                                // true, the whole fragment is removed, because no code was sent.
                                graphVerifyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (!verified) {
                                            finish();
                                        }
                                    }
                                });
                                PopManager.show(activity, graphVerifyDialog);
                            } else {
                                LoginUtil.showNetworkError(activity, e);
                            }
                        } else {
                            LoginUtil.showToast(activity, "连接失败，请稍后重试");
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * The null check keeps one receiver at most. unregisterSmsReceiver nulls the field so a later
     * call can register again. The filter priority is set to Integer.MAX_VALUE.
     */
    private void registerSmsReceiver() {
        if (smsReceiver != null) return;
        smsReceiver = new LoginSmsReceiver(this::fillCaptcha);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        filter.setPriority(Integer.MAX_VALUE);
        activity.registerReceiver(smsReceiver, filter);
    }

    /**
     * Called by LoginSmsReceiver with the code it found. An empty code is ignored and the receiver
     * stays registered. A non-empty code fills the boxes, and the receiver is released, so a
     * second SMS cannot overwrite the digits.
     */
    final void fillCaptcha(String code) {
        if (!TextUtils.isEmpty(code)) {
            fillCodeDigits(code);
            LoginUtil.showToast(activity, "已为您自动填写验证码");
            unregisterSmsReceiver();
        }
    }

    private void unregisterSmsReceiver() {
        if (smsReceiver != null) {
            activity.unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    /**
     * Hides the keyboard and removes this fragment from the activity's fragment manager.
     * commitAllowingStateLoss lets the removal go through even after the activity has saved its
     * state. When the activity is not alive, only the keyboard is hidden.
     */
    public void finish() {
        KeyboardUtil.hideKeyboard(edtInput1);
        if (ActivityUtil.isActivityAlive(activity) && getActivity() != null) {
            getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .remove(CaptchaFragment.this)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Callback from GraphVerifyDialog after the picture check passes. It does not request again
     * itself; it re-arms the SMS receiver released by the failure path and starts the resend
     * countdown.
     */
    @Override
    public void onVerified(int captchaId) {
        this.verified = true;
        registerSmsReceiver();
        startCountDown();
    }

    public interface CaptchaInputListener {
        void onCaptchaInput(String captchaCode);
    }

    /**
     * The timer is built once and reused; start() on later resends restarts the full 60 seconds.
     * Each one-second tick writes the remaining whole seconds, for example 42 500 ms left shows as
     * "42s". onFinish replaces the text with the send_again string, and onViewClicked compares
     * against that text to allow a resend.
     */
    private void startCountDown() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60 * 1000, 1 * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    StyledBuilder styledBuilder = StyledBuilder.newStyledText()
                            .append(activity.getResources().getString(R.string.captcha_count_down_1))
                            .textColor(activity.getResources().getColor(R.color.gray_999999))
                            .append(String.format("%ss", millisUntilFinished / 1000))
                            .textColor(activity.getResources().getColor(LoginUtil.getLoginConfig().getHighLightTextColor()))
                            .append(activity.getResources().getString(R.string.captcha_count_down_2))
                            .textColor(activity.getResources().getColor(R.color.gray_999999))
                            .build();
                    tvCountDown.setText(styledBuilder);
                }

                @Override
                public void onFinish() {
                    tvCountDown.setText(activity.getResources().getString(R.string.send_again));
                    tvCountDown.setTextColor(activity.getResources().getColor(LoginUtil.getLoginConfig().getHighLightTextColor()));
                }
            };
        }

        countDownTimer.start();
        KeyboardUtil.showKeyboard(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Everything registered in onCreate, initViews or a request is released here: timer, SMS
        // receiver, EventBus subscription and clipboard listener.
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        unregisterSmsReceiver();
        contentView = null;
        EventBus.getDefault().unregister(this);
        if (clipListener != null) {
            clipboardManager.removePrimaryClipChangedListener(clipListener);
        }
    }

    @OnClick({R2.id.tv_last_step, R2.id.tv_custom_service, R2.id.tv_count_down, R2.id.tv_captch_content, R2.id.tv_other_way_1, R2.id.tv_other_way_2})
    public void onViewClicked(View view) {
        // Rapid repeated taps are dropped before any branch runs.
        if (ClickUtil.isFastDoubleClick()) return;

        int viewId = view.getId();
        if (viewId == R.id.tv_last_step) {
            if ("BindTel".equals(loginScene)) {
                EventTracker.trackClick("/page/banding_proving", "back.click");
            } else {
                EventTracker.trackClick("/page/tel_login_proving", "back.click");
            }
            finish();

        } else if (viewId == R.id.tv_custom_service) {
            EventTracker.trackClick("/page/captcha_get", "help.click");
            LoginUtil.getLoginService().toCustomerService(activity);
        } else if (viewId == R.id.tv_count_down) {
            if ("BindTel".equals(loginScene)) {
                EventTracker.trackClick("/page/banding_proving", "resend.click");
            } else {
                EventTracker.trackClick("/page/tel_login_proving", "resend.click");
            }
            // Resend is allowed only when the countdown label shows exactly the send_again text,
            // which it does only after the timer has finished. Taps during the countdown are
            // tracked but do nothing else.
            if (tvCountDown.getText().toString().trim().equals(activity.getResources().getString(R.string.send_again))) {
                requestCaptcha(phoneNumber);
            }
        } else if (viewId == R.id.tv_other_way_1) {
            // Both alternative-login entries act only for the "loginFrom" entry. The top entry
            // posts 2 and the bottom one posts 1 as the RetryState retryCount, and the fragment
            // then closes itself.
            if ("loginFrom".equals(loginFrom)) {
                postLoginWay(2);
                finish();
            }

        } else if (viewId == R.id.tv_other_way_2) {
            if ("loginFrom".equals(loginFrom)) {
                postLoginWay(1);
                finish();
            }
        }
    }

    /**
     * Whoever subscribes to RetryState on the EventBus picks the alternative login way from
     * retryCount.
     */
    private void postLoginWay(int retrycount) {
        RetryState loginState = new RetryState();
        loginState.retryCount = retrycount;
        org.greenrobot.eventbus.EventBus.getDefault().post(loginState);
    }


    /**
     * Gives focus to the box at index, with the cursor at the end of its trimmed text, and clears
     * focus from all other boxes. An index outside 0 to 3 leaves every box unfocused.
     */
    private void focusInput(int index) {
        for (int i = 0; i < captchaInputs.length; i++) {
            EditText editText = captchaInputs[i];
            if (i == index) {
                editText.setFocusable(true);
                editText.requestFocus();
                editText.setFocusableInTouchMode(true);
                editText.setSelection(editText.getText().toString().trim().length());
            } else {
                editText.clearFocus();
            }
        }
    }

    /**
     * Builds the code from the first character of each box, in order, and stops at the first empty
     * box. For boxes "4", "8", "", "1" it returns "48", so a length of four means every box is
     * filled.
     */
    private String getCaptchaCode() {
        String result = "";
        for (int i = 0; i < captchaInputs.length; i++) {
            if (TextUtils.isEmpty(getTrimmedText(captchaInputs[i]))) {
                return result;
            }
            result += getTrimmedText(captchaInputs[i]).substring(0, 1);
        }
        return result;
    }

    /**
     * Puts one character in each box and ignores characters past the fourth: "482193" fills 4, 8,
     * 2, 1, and "57" fills only the first two. substring(index, ++index) takes one character and
     * advances the loop. Each setText fires that box's text watcher, so focus moves on, and the
     * fourth digit triggers submission.
     */
    private void fillCodeDigits(String code) {
        if (TextUtils.isEmpty(code) || code.length() < 1) {
            return;
        }

        int length = Math.min(code.length(), captchaInputs.length);
        int index = 0;
        while (index < length) {
            EditText editText = captchaInputs[index];
            editText.setText(code.substring(index, ++index));
            editText.setSelection(editText.getText().toString().trim().length());
        }
    }

    /**
     * Used after a rejected code: empties all four boxes, then puts focus and the keyboard back on
     * the first so the user can type again.
     */
    private void clearInputs() {
        for (int i = 0; i < captchaInputs.length; i++) {
            captchaInputs[i].setText("");
        }

        focusInput(0);
        KeyboardUtil.showKeyboard(activity);
    }

    /**
     * Returns the trimmed text, or "" when that is empty, so callers never get whitespace-only
     * text.
     */
    private String getTrimmedText(EditText edt) {
        return TextUtils.isEmpty(edt.getText().toString().trim()) ? "" : edt.getText().toString().trim();
    }


    private ClipboardManager clipboardManager;
    private ClipboardManager.OnPrimaryClipChangedListener clipListener;

    private void setupClipboardListener() {
        clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                if (clipboardManager.hasPrimaryClip()) {
                    // 获取剪切板的内容
                    CharSequence text = "";
                    ClipData clipData = clipboardManager.getPrimaryClip();
                    if (clipData.getItemCount() <= 0) return;
                    text = clipData.getItemAt(0).getText();
                }
            }
        };
        clipboardManager.addPrimaryClipChangedListener(clipListener);
    }

    /**
     * Matches the first run of four consecutive digits; in "code 482193" it finds "4821".
     */
    private Pattern pattern = Pattern.compile("\\d{4}");

    private void bindInputListeners() {
        for (int i = 0; i < captchaInputs.length; i++) {
            final ListenEditText currentInput = captchaInputs[i];
            currentInput.setTextMenuListener(new ListenEditText.TextMenuListener() {

                @Override
                public void onCut(Object editText) {

                }

                @Override
                public void onCopy(Object editText) {

                }

                // A paste into any box is not left to the box itself. The first four-digit run in
                // the primary clip is spread across all four boxes. When the clip has no such run,
                // codes stays "" and fillCodeDigits does nothing.
                @Override
                public void onPaste(Object editText) {
                    CharSequence content = "";
                    if (null != clipboardManager
                            && null != clipboardManager.getPrimaryClip()
                            && null != clipboardManager.getPrimaryClip().getItemAt(0)
                            && null != clipboardManager.getPrimaryClip().getItemAt(0).getText()) {
                        content = clipboardManager.getPrimaryClip().getItemAt(0).getText();
                    }
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
                    Matcher m = pattern.matcher(content);
                    String codes = "";
                    if (m.find()) {
                        codes = m.group();
                    }

                    fillCodeDigits(codes);
                }
            });
            // Copied into a final local so each anonymous listener keeps its own box index.
            final int position = i;
            currentInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // One character in a box moves focus to the next one; the last box keeps
                    // focus.
                    if (s.length() == 1) {
                        if (position < captchaInputs.length - 1) {
                            focusInput(position + 1);
                        }
                    }

                    if (!TextUtils.isEmpty(s)) {
                        // The code is submitted on every text change that leaves all four boxes
                        // filled. A CaptchaInputListener set through setCaptchaListener takes
                        // priority over the EventBus SmsCodeRequest.
                        if (getCaptchaCode().length() == captchaInputs.length) {
                            if (captchaListener != null) {
                                captchaListener.onCaptchaInput(getCaptchaCode());
                            } else {
                                SmsCodeRequest smsCodeRequest = new SmsCodeRequest();
                                smsCodeRequest.smsCode = getCaptchaCode();
                                smsCodeRequest.phoneNumber = phoneNumber;
                                EventBus.getDefault().post(smsCodeRequest);
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            currentInput.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // On a delete key-down in an empty box at position 1 to 3, the previous box is
                    // cleared and focused, so backspace steps backwards. In the first box it only
                    // refocuses that box. Returning false lets the box still apply the delete to
                    // its own text.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (position <= 3 && position >= 1) {
                            if (TextUtils.isEmpty(currentInput.getText().toString())) {
                                captchaInputs[position - 1].setText("");
                                focusInput(position - 1);
                            }
                        } else {
                            focusInput(0);
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Sets the text and places the drawable above it as the top compound drawable. Bounds come
     * from the drawable's minimum size, with a 6 dp gap to the text. A null TextView is ignored.
     */
    private void setTextWithIcon(TextView textView, String text, int leftDrawable) {
        if (textView != null) {
            textView.setText(text);
            Drawable drawable = textView.getContext().getResources().getDrawable(leftDrawable);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
            textView.setCompoundDrawablePadding(ScreenUtil.dp2px(textView.getContext(), 6f));
            textView.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * Delivered on the main thread. Codes -125, 40502 and 40503 close the fragment, 0 is ignored,
     * and any other code clears the boxes for a new entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorResponse(ErrorResponse errorResponse) {
        switch (errorResponse.errorCode) {
            case -125:
            case 40502:
            case 40503:
                finish();
                break;
            case 0:
                break;
            default:
                clearInputs();
                break;
        }
    }

    /**
     * When set, this listener receives the completed code instead of the EventBus SmsCodeRequest;
     * passing null switches back to the EventBus.
     */
    public void setCaptchaListener(CaptchaInputListener captchaListener) {
        this.captchaListener = captchaListener;
    }
}
