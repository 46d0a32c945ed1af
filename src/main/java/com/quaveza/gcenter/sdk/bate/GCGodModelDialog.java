package com.quaveza.gcenter.sdk.bate;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.norvarel.cydarex.dialog.CydarexDialog;
import com.quaveza.gcenter.sdk.GCenterSDK;
import com.quaveza.gcenter.sdk.R;
import com.quaveza.gcenter.sdk.ads.options.RewardVideoOption;
import com.quaveza.gcenter.sdk.interfaces.IAdContainer;
import com.quaveza.gcenter.sdk.interfaces.IAdRewardVideoCallBack;
import com.quaveza.gcenter.sdk.utils.GCViewTools;

/**
 * Shows a full-screen, transparent test dialog with a close button and a button that requests a
 * reward video ad. Each ad event appears as a long toast. All views are wired once in the
 * constructor, and the dialog serves as an IAdContainer by exposing its dialog_container view.
 */
public class GCGodModelDialog extends CydarexDialog implements IAdContainer {

    private final Activity activity;
    private ViewGroup container;

    /**
     * The window is stretched to MATCH_PARENT both ways, with no decor padding and a transparent
     * background, so the layout fills the screen. Touching outside does not close the dialog.
     * initView must come after setContentView, because it looks up views in that layout.
     */
    public GCGodModelDialog(Activity context) {
        super(context, R.style.AlphaDialog);
        this.activity = context;
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.gc_dlg_god_model);
        Window dlgWindow = getWindow();
        dlgWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dlgWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dlgWindow.setAttributes(lp);
        dlgWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        initView();
    }

    private void initView() {
        container = findViewById(R.id.dialog_container);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSelf();
            }
        });
        // Each tap builds a new RewardVideoOption with index test_gameCenter and starts a new ad
        // request. Nothing here dismisses the dialog, so it stays open while the ad events come
        // in.
        findViewById(R.id.bt_video_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RewardVideoOption option = new RewardVideoOption();
                option.index = "test_gameCenter";
                GCenterSDK.getInstance()
                        .showRewardVideoAd(activity, option, new IAdRewardVideoCallBack() {
                            @Override
                            public void onAdLoadStart() {
                                showToast("广告-开始加载");
                            }

                            @Override
                            public void onAdLoadSuccess() {
                                showToast("广告-加载成功");
                            }

                            @Override
                            public void onAdLoadFailure(String errorMsg) {
                                showToast("广告-加载失败");
                            }

                            @Override
                            public void onAdShow() {
                                showToast("广告-开始展示");
                            }

                            @Override
                            public void onAdClose() {
                                showToast("广告-关闭");
                            }

                            @Override
                            public void onAdError(String errorMsg) {
                                showToast("广告-播放出错");
                            }

                            @Override
                            public void onAdComplete() {
                                showToast("广告-播放完成");
                            }
                        });
            }
        });
    }

    /**
     * Uses the activity passed to the constructor as the toast context.
     */
    private void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Closes through GCViewTools.cancelDialogSafe rather than calling dismiss directly.
     */
    private void closeSelf() {
        GCViewTools.cancelDialogSafe(this);
    }

    /**
     * Returns the dialog_container view found in initView; it is null only if the layout lacks
     * that id.
     */
    @Override
    public ViewGroup getContainer() {
        return container;
    }

    /**
     * Both sensors flow methods return null.
     */
    public String sensorsFlowName() {
        return null;
    }

    public String sensorsFlowTargetUrl() {
        return null;
    }
}
