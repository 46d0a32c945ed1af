/*
 * Lets a logged-in user attach a phone number to the account. The number field is pre-filled from
 * saved preferences or from the device, and the SMS button unlocks at eleven characters. Tapping
 * that button validates the number and stacks a CaptchaFragment over the page. Once the captcha
 * passes, onCaptchaPassed closes the fragment and bindTelephone sends the number captured at tap
 * time, along with the user's token. On success the stored user record is updated, RESULT_OK is
 * set, and any callback code given to startForCallback is notified; doBeforeInit must run before
 * doAfterInit, which uses the warning and error extras it reads.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.PhoneUtil;
import com.norvarel.framework.core.utils.TelephonyUtil;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.repository.ApiResponse2;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.ui.LoginUiManager;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.base.LoginBaseActivity;
import com.norvarel.open.biz.login.ui.util.LoginUtil;
import com.norvarel.open.biz.login.ui.widget.ClearEditText;
import app.user.UserModel;
import app.ui.touch.TouchAlphaHelper;
import eventtracking.EventTracker;

/**
 * 绑定手机
 */
public class JFBindTelActivity extends LoginBaseActivity {

    /**
     * The callback code is passed to LoginUiManager after a successful bind; launching the page
     * without it leaves -1, which disables that notification.
     */
    public static void startForCallback(final Context context, final int callbackCode) {
        final Intent intent = new Intent(context, JFBindTelActivity.class);
        intent.putExtra("callback_code", callbackCode);
        context.startActivity(intent);
    }

    @BindView(R.id.ll_phone) ClearEditText mLlPhone;
    @BindView(R.id.tv_get_captcha) Button mTvGetCaptcha;
    @BindView(R.id.tv_custom_service) TextView mTvCustomService;
    @BindView(R.id.tv_tips_bind_tel) TextView tvTips;

    /**
     * Copied from the input when the SMS button is tapped; the bind request sends this value, so
     * edits made while the captcha is open are not used.
     */
    private String telephone;
    private String warning;
    private CaptchaFragment captchaFragment;
    private String wechatCode;
    private String judgeKey;
    private int callbackCode;
    private boolean fromWeb;
    private String webTokenCallback;

    /**
     * 管理 Fragment
     */
    private FragmentManager fragmentManager;

    /**
     * Filled from the force-bind extras; only code 40519 makes the tips line visible.
     */
    private int errorCode;
    private String errorMsg;

    @OnClick(R.id.iv_close)
    public void closePage(View view) {
        finish();
    }

    @Override
    public void doBeforeInit() {
        super.doBeforeInit();
        Intent intent = getIntent();
        // Missing extras give -1 here and null for the strings below. The warning defaults to an
        // empty string, which hides the customer service link.
        callbackCode = intent.getIntExtra("callback_code", -1);
        wechatCode = intent.getStringExtra("wechat_code");
        judgeKey = intent.getStringExtra("key_login_judge");
        webTokenCallback = intent.getStringExtra("KEY_WEB_NEED_TOKEN_CALLBACK");
        fromWeb = intent.getBooleanExtra("key_is_from_web", false);
        warning = (String) PreferenceUtil.getParam(this, "key_login_warning", "");
        errorCode = intent.getIntExtra("key_force_bind_tel_code", 0);
        errorMsg = intent.getStringExtra("key_force_bind_tel_msg");
    }

    @Override
    public int getLayoutId() {
        return R.layout.account_activity_bind_phone;
    }

    @Override
    public void initData() {
        mLlPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button unlocks at 11 characters or more, but the tracking event fires only
                // when the length is exactly 11. For example, typing the eleventh digit reports
                // it, while pasting a 12-character string does not.
                mTvGetCaptcha.setEnabled(s.length() >= 11);
                if (s.length() == 11) {
                    EventTracker.trackAction("/page/banding_page",
                            "inputtel.done",
                            "done");
                }
            }
        });
        mLlPhone.setOnClearListener(new ClearEditText.ClearListener() {
            @Override
            public void onClear(String phone) {
                EventTracker.trackClick("/page/banding_page",
                        "clear.click");
            }

            @Override
            public void onFocusChange(boolean hasFocus) {
                if (hasFocus) {
                    EventTracker.trackClick("/page/banding_page",
                            "inputtel.click");
                }
            }
        });
    }

    @Override
    public void doAfterInit() {
        if (null != getResources() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }

        String telephoneByDevice = TelephonyUtil.getPhoneNumber(this);
        // 手机信息
        savedTelephone = (String) PreferenceUtil.getParam(this, "key_telephone", "");
        if (TextUtils.isEmpty(savedTelephone) && !TextUtils.isEmpty(telephoneByDevice)) {
            savedTelephone = telephoneByDevice;
        }
        // Empty input shows at size 16 and any text at size 24.
        setAdaptiveTextSize(mLlPhone, 16, 24);
        if (!TextUtils.isEmpty(warning)) {
            mTvCustomService.setText(warning);
            // Both states carry the same warning text, so a touch changes only the colour.
            setTouchHighlight(mTvCustomService, warning, warning);
        } else {
            mTvCustomService.setVisibility(View.INVISIBLE);
        }

        fillSavedPhone(mLlPhone);

        // For 40519 the server message is shown, falling back to the default tips string when that
        // message is empty.
        if (40519 == errorCode) {
            tvTips.setText(TextUtils.isEmpty(errorMsg) ? getString(R.string.tips_bind_tel) : errorMsg);
            tvTips.setVisibility(View.VISIBLE);
        } else {
            tvTips.setVisibility(View.GONE);
        }

        applyLoginButtonStyle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.trackShow("/page/banding_page",
                "banding_page.show");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void applyLoginButtonStyle() {
        // 登录按钮背景
        mTvGetCaptcha.setBackgroundResource(LoginUtil.getLoginConfig().getLoginButtonBackground());
        // 获取button字体颜色
        mTvGetCaptcha.setTextColor(ContextCompat.getColor(mTvGetCaptcha.getContext(), LoginUtil.getLoginConfig().getLoginButtonTextColor()));
    }

    @OnClick(R.id.tv_custom_service)
    public void jumpCustomService() {
        // 转到客服
        LoginUtil.getLoginService().toCustomerService(this);
    }

    @OnClick(R.id.tv_get_captcha)
    public void getSmsCaptcha(View view) {
        // Fast repeated taps are dropped before any network check, tracking or validation happens.
        if (ClickUtil.isFastDoubleClick()) return;
        if (!NetworkUtil.isNetworkConnected(this)) {
            LoginUtil.showToast(this, "网络尚未连接");
            return;
        }

        EventTracker.trackClick("/page/banding_page",
                "getsms.click");
        final String phone = mLlPhone.getText().toString();
        // Validation shows its own toast, so this method just returns on failure.
        if (!checkPhoneValid(phone, true)) return;

        telephone = phone;
        if (null == fragmentManager) {
            fragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A captcha fragment from an earlier tap is removed in the same transaction that adds the
        // new one, so only one is attached at a time.
        if (null != captchaFragment) {
            transaction.remove(captchaFragment);
            captchaFragment = null;
        }

        // Type 6 and the BindTel tag select this page's captcha flow; the listener built from this
        // activity is what the fragment reports back to.
        captchaFragment = CaptchaFragment.newInstance(telephone, "BindTel");
        captchaFragment.setCaptchaType(6);
        captchaFragment.setCaptchaListener(BindTelCaptchaListener.create(this));
        // addToBackStack lets Back pop the fragment. commitAllowingStateLoss lets the transaction
        // go through even after the activity state has been saved, at the cost of it not being
        // restored.
        transaction.add(R.id.lc_activity_frame, captchaFragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Expects captchaFragment to be set, which only happens after getSmsCaptcha has run.
     */
    final void onCaptchaPassed(String captcha) {
        captchaFragment.finish();
        bindTelephone(captcha);
    }

    /**
     * 绑定手机
     *
     * @param captcha 验证码
     */
    private void bindTelephone(final String captcha) {
        // Sends the current user's token, the number captured in getSmsCaptcha, the constant 0 and
        // the captcha code.
        LoginApi.getInstance()
                .bindTelephone(this, LoginUtil.getLoginService().getUserInfo().getToken(), telephone, 0, captcha,
                        new LoginCallback<ApiResponse2>() {
                            @Override
                            public void onSuccess(final ApiResponse2 response) {
                                LoginUtil.showToast(JFBindTelActivity.this.getApplicationContext(), "绑定成功");
                                UserModel userModel = LoginUtil.getLoginService().getUserInfo();
                                // The local user record is marked as bound and given the new
                                // number before it is saved, so other screens reading the user
                                // info see the change.
                                userModel.setIsBindTel(1);
                                userModel.setTelephone(telephone);
                                LoginUtil.getLoginService().updateUserInfo(JFBindTelActivity.this, userModel);
                                setResult(RESULT_OK);
                                finish();
                                // The callback is notified after finish, and only when a code was
                                // supplied; -1 is the default from doBeforeInit.
                                if (callbackCode != -1) {
                                    LoginUiManager.getInstance()
                                            .notifyCallback(callbackCode, "");
                                }
                            }

                            @Override
                            public void onFailed(final Throwable e) {
                                if (e instanceof LoginApiException) {
                                    // API error code -126 logs the user out before the error is
                                    // shown. Other API errors only show the error, and non-API
                                    // failures show a generic retry toast.
                                    if (((LoginApiException) e).code == -126) {
                                        LoginUtil.getLoginService().onLogout(JFBindTelActivity.this);
                                    }
                                    LoginUtil.showNetworkError(JFBindTelActivity.this, e);
                                } else {
                                    LoginUtil.showToast(JFBindTelActivity.this, "连接失败，请稍后重试");
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
    }

    /**
     * Returns false for empty input or a number PhoneUtil rejects, and shows a separate toast for
     * each case only when needToast is true.
     */
    private boolean checkPhoneValid(String phone, boolean needToast) {
        if (TextUtils.isEmpty(phone)) {
            if (needToast) {
                LoginUtil.showToast(JFBindTelActivity.this, "手机号不能为空");
            }

            return false;
        } else if (!PhoneUtil.isPhoneNumber(phone)) {
            if (needToast) {
                LoginUtil.showToast(JFBindTelActivity.this, "您输入的手机号不正确");
            }
            return false;
        }

        return true;
    }

    private void setAdaptiveTextSize(final EditText editText, final int minSize, final int maxSize) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Resetting to the small size before every change means the final size is always
                // decided in onTextChanged from the new content.
                editText.setTextSize(minSize);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    editText.setTextSize(minSize);
                } else {
                    editText.setTextSize(maxSize);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                //do nothing
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setTouchHighlight(final TextView view,
                                   final String currentState,
                                   final String otherState) {
        // The system touch slop lets a finger drift slightly past the view before the highlight is
        // cancelled.
        final int touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        view.setOnTouchListener(BindTelTouchListener.create(this, view, otherState, touchSlop,
                currentState));
    }

    /**
     * On press, swaps to otherState in the clicked colour; on release, goes back to currentState
     * in the normal grey. Returning false leaves the event unconsumed, so the view's own click
     * handling still runs jumpCustomService.
     */
    final boolean onTouchHighlight(TextView view,
                                   String otherState,
                                   int touchSlop,
                                   String currentState,
                                   View v,
                                   MotionEvent event) {
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                view.setText(otherState);
                view.setTextColor(getResources().getColor(R.color.grey_login_clicked));
                break;

            case MotionEvent.ACTION_UP:
                view.setText(currentState);
                view.setTextColor(getResources().getColor(R.color.gray_999999));
                break;

            // A drag that leaves the rectangle built from the view's edges, plus the slop,
            // restores the normal look early, so lifting the finger elsewhere does not leave the
            // text highlighted.
            case MotionEvent.ACTION_MOVE:
                Rect rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                if (!TouchAlphaHelper.isInsideSlop(event.getX(), event.getY(), touchSlop, rect)) {
                    view.setText(currentState);
                    view.setTextColor(getResources().getColor(R.color.gray_999999));
                }
            default:
                break;
        }
        return false;
    }

    private String savedTelephone;
    /**
     * 输入框填入已保存的手机号
     */
    private void fillSavedPhone(ClearEditText llPhone) {
        // Nothing is filled when no number was saved or read from the device. Otherwise the cursor
        // is moved to the end of the inserted text.
        if (!TextUtils.isEmpty(savedTelephone)) {
            llPhone.setText(savedTelephone);
            CharSequence text = llPhone.getText();
            if (null != text && text.length() > 0) {
                llPhone.setSelection(text.length());
            }
        }
    }

}
