/*
 * Runs the image-captcha step that comes before an SMS code is sent. Once the dialog is attached,
 * it asks LoginApi for a base64 image and remembers that image's id. It then waits for the user to
 * fill in the round code input, and submits the typed code together with that id. On success the
 * VerifyListener gets the id the server returns and the dialog closes. On a server error the input
 * is cleared, a new image is fetched, the message is shown in red, and the keyboard reopens.
 * verifyType selects the analytics page for every click event and is passed to both API calls.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.game.free.R;
import com.norvarel.framework.core.utils.BitmapUtils;
import com.norvarel.framework.core.utils.KeyboardUtil;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.repository.ApiResponse2;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.ui.base.BasePriorityDialog;
import com.norvarel.open.biz.login.ui.util.LoginUtil;
import com.norvarel.open.biz.login.ui.util.SoftKeyboardStateHelper;
import com.norvarel.open.biz.login.ui.widget.roundPwdView.RoundPwdView;

import accountdata.EncodedImage;
import accountdata.IdHolder;
import eventtracking.EventTracker;
import threading.ThreadManager;

import java.util.concurrent.TimeUnit;

/**
 * 图形验证码对话框
 */
public class GraphVerifyDialog extends BasePriorityDialog {

    @BindView(R.string.srl_footer_nothing)
    TextView tvTitle;
    @BindView(R.string.upgrade_no_pkg_delay)
    ImageView ivVerifyClose;
    @BindView(R.string.upgrade_move_download_background)
    FrameLayout svRoot;
    @BindView(R.string.upgrade_no_pkg_confirm)
    RelativeLayout rlViewContainer;
    @BindView(R.id.du_iv_refresh)
    ImageView ivRefresh;
    @BindView(R.id.rl_refresh)
    FrameLayout rlRefresh;
    @BindView(R.id.du_iv_code)
    ImageView ivCode;
    @BindView(R.id.dgv_rpv_normal)
    RoundPwdView rpvNormal;
    @BindView(R.id.dgv_tv_prompt)
    TextView tvPrompt;
    @BindView(R.string.upgrade_pkg_info_format)
    LinearLayout llGraphVerification;

    /**
     * The account is sent with both the image request and the SMS request.
     */
    private final String account;

    /**
     * 图片验证码类型
     */
    private final int verifyType;
    /**
     * 验证完成回调
     */
    private VerifyListener verifyListener;
    /**
     * The keyboard helper and its listener are detached by releaseRequest whenever the dialog
     * closes.
     */
    private SoftKeyboardStateHelper.StateListener requestListener;
    private SoftKeyboardStateHelper request;
    /**
     * 图形验证码id
     */
    private int captchaId;
    /**
     * The activity is passed to LoginApi and used as the context for toasts and logout.
     */
    private final Activity activity;

    /**
     * 验证中提示动画
     */
    private ValueAnimator mPromptAnimator;

    public GraphVerifyDialog(Activity activity, String account, int verifyType, VerifyListener listener) {
        super(activity, com.norvarel.open.biz.login.ui.R.style.AlphaDialog);
        // Setting the content view must come before ButterKnife.bind, because binding looks up
        // views in that layout.
        setContentView(com.norvarel.open.biz.login.ui.R.layout.account_dialog_graph_verify);
        // The window fills the screen. Together with ADJUST_RESIZE, the layout shrinks when the
        // keyboard opens.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        //输入法布局调整模式
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ButterKnife.bind(this);

        this.account = account;
        this.verifyType = verifyType;
        this.verifyListener = listener;
        this.activity = activity;
        setCancelable(true);
        rpvNormal.setPasswordVisibility(true);

        // A posted runnable waits in the view's queue until the view is attached, so the first
        // fetch starts once the dialog is shown and ivCode can have a measured size.
        tvPrompt.post(new Runnable() {
            @Override
            public void run() {
                fetchImageCode();
            }
        });

        // A tap on the code input is tracked under a page chosen by verifyType. getImageCode uses
        // the same mapping, so the two must be kept in step.
        rpvNormal.setOuterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verifyType == 6) {
                    //请求绑定手机图形验证码
                    EventTracker.trackClick("/page/banding_proving", "inputpicture.click");
                } else if (verifyType == 2) {
                    EventTracker.trackClick("/page/change_code", "inputpicture.click");
                } else if (verifyType == 3) {
                    EventTracker.trackClick("/page/alter_code", "inputpicture.click");
                } else if (verifyType == 9) {
                    //已绑定手机号，更换手机
                    EventTracker.trackClick("/page/change_banding_proving", "inputpicture.click");
                } else {
                    //请求登录
                    EventTracker.trackClick("/page/tel_login_proving", "inputpicture.click");
                }
            }
        });
        rpvNormal.setOnPasswordChangedListener(new RoundPwdView.OnPasswordChangedListener() {
            @Override
            public void onInputChanged(String password) {
            }

            @Override
            public void onInputFinished(String password) {
                // The "verifying" animation starts before the request, and both submit callbacks
                // stop it.
                startPromptAnimation();

                submitCode(password);
            }
        });


    }

    @Override
    public void cancel() {
        // cancel and dismiss both release the keyboard helper first, so it is dropped however the
        // dialog closes.
        releaseRequest();
        super.cancel();
    }

    @Override
    public void dismiss() {
        releaseRequest();
        super.dismiss();
    }

    public void show() {
        super.show();
    }

    /**
     * With no listener recorded, only the reference is cleared. Otherwise the listener is removed
     * from the helper first.
     */
    private void releaseRequest() {
        if (request == null) {
            return;
        }
        if (requestListener == null) {
            request = null;
            return;
        }
        request.removeListener(requestListener);
        request = null;
    }


    /**
     * Runs for a tap on the refresh area or on the image itself, and also from the submit failure
     * path, so that path logs a refresh click as well.
     */
    @OnClick({R.id.rl_refresh, R.id.du_iv_code})
    public void getImageCode() {
        if (verifyType == 6) {
            //请求绑定手机图形验证码
            EventTracker.trackClick("/page/banding_proving", "refreshpicture.click");
        } else if (verifyType == 2) {
            EventTracker.trackClick("/page/change_code", "refreshpicture.click");
        } else if (verifyType == 3) {
            EventTracker.trackClick("/page/alter_code", "refreshpicture.click");
        } else if (verifyType == 9) {
            //已绑定手机号，更换手机
            EventTracker.trackClick("/page/change_banding_proving", "refreshpicture.click");
        } else {
            //请求登录
            EventTracker.trackClick("/page/tel_login_proving", "refreshpicture.click");
        }

        fetchImageCode();
        // The old digits are cleared so they are not submitted against the new image.
        rpvNormal.clearPassword();
    }

    @OnClick(R.id.dgv_iv_close)
    public void onViewClicked() {
        // The close button only cancels, so the listener is never called.
        cancel();
    }


    /**
     * 获取图形验证码
     */
    private void fetchImageCode() {
        // Hiding the prompt removes any earlier error or "verifying" text while the new image
        // loads.
        tvPrompt.setVisibility(View.INVISIBLE);

        startRefreshAnimation();
        LoginApi.getInstance()
                .getImageCaptcha(activity, account, verifyType, new LoginCallback<ApiResponse2<EncodedImage>>() {
                    @Override
                    public void onSuccess(ApiResponse2<EncodedImage> response) {
                        final EncodedImage data = response.data;
                        stopRefreshAnimation();
                        String encode64 = data.base64Data;
                        // Base64.DEFAULT accepts line breaks in the encoded data. An empty payload
                        // decodes to zero bytes, which decodeBitmap turns into null.
                        byte[] bytes = Base64.decode(encode64.getBytes(), Base64.DEFAULT);
                        Bitmap bitmap = decodeBitmap(bytes);
                        if (bitmap != null) {
                            // The image is scaled and shown only when ivCode has a measured size.
                            // Otherwise nothing is displayed and captchaId keeps its previous
                            // value.
                            if (ivCode != null && ivCode.getWidth() > 0 && ivCode.getHeight() > 0) {
                                //按控件尺寸缩放图片
                                bitmap = BitmapUtils.scaleBitmapWH(bitmap, ivCode.getWidth(),
                                        ivCode.getHeight());
                                ivCode.setImageBitmap(bitmap);
                                // The id is stored together with the displayed image, so a submit
                                // always pairs the code with the picture the user saw.
                                captchaId = data.id;
                            }
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        stopRefreshAnimation();
                        if (e instanceof LoginApiException) {
                            LoginApiException exception = (LoginApiException) e;
                            // For error code -126 the user is logged out before the error is
                            // shown.
                            if (exception.code == -126) {
                                LoginUtil.getLoginService().onLogout(activity);
                            }
                            LoginUtil.showNetworkError(activity, e);
                        } else {
                            // Errors that are not LoginApiException only produce a toast. The
                            // previous image and id stay as they were.
                            LoginUtil.showToast(activity, "连接失败，请稍后重试");
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }


    /**
     * 开始图形验证码刷新动画
     */
    private void startRefreshAnimation() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), com.norvarel.open.biz.login.ui.R.anim.account_rotate_verify_refresh);
        ivRefresh.startAnimation(anim);
    }

    /**
     * 停止刷新动画
     */
    private void stopRefreshAnimation() {
        ivRefresh.clearAnimation();
    }

    /**
     * 解码图形验证码图片信息
     */
    private Bitmap decodeBitmap(byte[] img) {
        // An empty array returns null without decoding. BitmapFactory also returns null for bytes
        // it cannot decode.
        if (img.length != 0) {
            return BitmapFactory.decodeByteArray(img, 0, img.length);
        }
        return null;
    }


    /**
     * Four versions of the prompt with zero to three trailing dots form the animation frames.
     */
    private static String[] promptTexts = {"正在验证中,请稍后", "正在验证中,请稍后.", "正在验证中,请稍后..", "正在验证中,请稍后..."};

    /**
     * 开始验证中提示动画
     */
    private void startPromptAnimation() {
        // Any running animator is stopped first, so two never write to tvPrompt at the same time.
        stopPromptAnimation();
        // With four texts this animates from 0 to 4 over each one-second cycle and repeats
        // forever, until stopPromptAnimation cancels it.
        mPromptAnimator = ValueAnimator.ofInt(0, promptTexts.length);
        mPromptAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mPromptAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int index = (int) animation.getAnimatedValue();
                // The end value 4 is outside the array and is skipped by this check, so only
                // indices 0 to 3 show text.
                if (index >= 0 && index < promptTexts.length) {
                    // The color is set on every frame because the failure path turns the prompt
                    // red.
                    tvPrompt.setTextColor(getContext().getResources().getColor(com.norvarel.open.biz.login.ui.R.color.green_d));
                    tvPrompt.setText(promptTexts[index]);
                    tvPrompt.setVisibility(View.VISIBLE);
                }
            }
        });
        mPromptAnimator.setDuration(1000);
        mPromptAnimator.start();
    }

    /**
     * 停止验证中动画
     */
    private void stopPromptAnimation() {
        if (mPromptAnimator != null) {
            mPromptAnimator.cancel();
            mPromptAnimator = null;
        }
    }

    /**
     * 提交验证码
     */
    private void submitCode(String code) {

        // The code is sent together with the id of the image currently shown, which is still 0 if
        // no image was ever displayed.
        LoginApi.getInstance().sendSmsCaptcha(activity, account, verifyType, code, captchaId, new LoginCallback<ApiResponse2<IdHolder>>() {
            @Override
            public void onSuccess(ApiResponse2<IdHolder> response) {
                final IdHolder data = response.data;
                stopPromptAnimation();
                if (verifyListener != null) {
                    LoginUtil.showToast(activity, "验证码已发送");
                    // The listener gets the id from the SMS response, not the image captcha id.
                    verifyListener.onVerified(data.id);
                }
                // The dialog closes after success even when no listener is set.
                cancel();
            }

            @Override
            public void onFailed(Throwable e) {
                stopPromptAnimation();
                if (e instanceof LoginApiException) {
                    LoginApiException loginException = (LoginApiException) e;
                    // The password is cleared before the refresh, and the refresh hides tvPrompt.
                    // The red message is therefore set after getImageCode, so it stays visible.
                    rpvNormal.clearPassword();
                    getImageCode();
                    tvPrompt.setTextColor(getContext().getResources().getColor(com.norvarel.open.biz.login.ui.R.color.red));
                    tvPrompt.setText(loginException.getMessage());
                    tvPrompt.setVisibility(View.VISIBLE);

                    // The keyboard reopens after a 500 ms delay on the shared scheduler, once the
                    // refresh and message updates have been issued.
                    ThreadManager.getInstance().getScheduler().schedule(new Runnable() {
                        @Override
                        public void run() {
                            KeyboardUtil.showSoftInput(rpvNormal);
                        }
                    }, 500, TimeUnit.MILLISECONDS);

                } else {
                    // Other failures leave the entered code and the current image in place.
                    LoginUtil.showToast(activity, "连接失败，请稍后重试");
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * Called only after the SMS request succeeds, with the id from that response.
     */
    public interface VerifyListener {

        void onVerified(int captchaId);

    }

}
