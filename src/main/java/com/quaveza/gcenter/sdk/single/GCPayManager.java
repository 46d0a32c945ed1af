/*
 * Validates a payment request, builds a pay entity with fixed app values and the order data, and
 * opens a web pay page whose URL query is built from that entity. Each request is stored under a
 * random request id so that a later callBack with the same id reaches the caller's IPayCallBack
 * exactly once. If validation fails, the callback gets a negative code and nothing is stored. A
 * logged-in guest may instead be shown an upgrade dialog that leads to the login screen. One
 * shared instance, held in a lazy holder class, keeps the pending map and the dialog.
 */
package com.quaveza.gcenter.sdk.single;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.framework.core.utils.ActivityUtils;
import com.norvarel.open.biz.login.ui.LoginUiManager;
import com.norvarel.platform.log.Logger;
import com.quaveza.gcenter.sdk.common.GCHosts;
import com.quaveza.gcenter.sdk.entity.GCPayEntity;
import com.quaveza.gcenter.sdk.entity.GCPayInfo;
import com.quaveza.gcenter.sdk.interfaces.IPayCallBack;
import com.quaveza.gcenter.sdk.utils.GCViewTools;
import com.quaveza.gcenter.sdk.utils.WebActivityUtils;
import com.quaveza.gcenter.sdk.view.GCenterDialog;

import app.config.HostSettings;
import app.net.user.UserSession;

import java.util.HashMap;
import java.util.UUID;

/**
 * 支付管理类
 */

public class GCPayManager {
    /**
     * 存放发起支付的callBack
     */
    private HashMap<String, GCPayEntity> payCallBacks = new HashMap<>();

    /**
     * 提醒转正的dialog
     */
    private GCenterDialog warnGuestLoginDialog = null;

    /**
     * 进行支付
     * 游客默认不能支付
     * @param payInfo  支付订单信息
     * @param iPayCallBack 等待支付结果的callback
     */
    public void pay(Activity activity, GCPayInfo payInfo, boolean playerCanPay, IPayCallBack iPayCallBack) {
        // The failed check has already reported its own code to the callback, so no entity is
        // built and nothing is stored.
        if (!checkPayValid(activity, payInfo, playerCanPay, iPayCallBack)) {
            return;
        }
        //构建支付参数
        GCPayEntity payEntity = new GCPayEntity();
        payEntity.app_id = "bteevncrky5n";
        payEntity.ishidetitle = 1;
        // The member id is known to be non-empty here, because checkPayValid rejects an empty one.
        payEntity.mid = UserSession.getMemberId();
        payEntity.land = 0;
        payEntity.open_appid = GCBuildConfigManager.getNativeId();
        payEntity.title = GCBuildConfigManager.getAppNameCn();
        payEntity.pl = GCBuildConfigManager.getAppPlatform();
        payEntity.channel_scene_id = "24";
        payEntity.user_type = "4";
        payEntity.amount = payInfo.getMoney();
        payEntity.open_id = payInfo.getOpenId();
        payEntity.notice_url = "";
        payEntity.callBack = iPayCallBack;
        payEntity.request_id = UUID.randomUUID().toString();
        // The random id is what callBack later matches on. The entry stays in the map until a
        // callBack call arrives with this id.
        payCallBacks.put(payEntity.request_id, payEntity);
        payEntity.extra = payInfo.toString();
        ApiRequest.WebViewOptions options = new ApiRequest.WebViewOptions();
        // The query string is built from the entity's fields, so every field, extra included, must
        // be set before this line.
        options.url = HostSettings.resolve(GCHosts.PAY_URL) + "?" + payEntity.convent2Param();
        Logger.log("GCenterSdkLog-pay", options.url);
        WebActivityUtils.openPayActivity(activity, options);
    }

    /**
     * Passing false means a guest gets code -6 and the upgrade dialog rather than only -5.
     */
    public void pay(Activity activity, GCPayInfo payInfo, IPayCallBack iPayCallBack) {
        pay(activity, payInfo, false, iPayCallBack);
    }


    /**
     * 检查支付信息是否有效
     * @param payInfo  支付信息
     * @param iPayCallBack 支付结果的callBack
     * @return 信息是否有效
     */
    private boolean checkPayValid(Activity activity, GCPayInfo payInfo, boolean playerCanPay, IPayCallBack iPayCallBack) {
        // The checks run in a fixed order and the first failure wins: -1 for a null activity, -2
        // for null pay info, -3 for an amount of zero or less, -4 for not logged in or an empty
        // member id, -5 or -6 for a guest. A null callback just skips the report.
        if (activity == null) {
            if (iPayCallBack != null) {
                iPayCallBack.payResult(-1, "Activity上下文空异常");
            }
            return false;
        }
        if (payInfo == null) {
            if (iPayCallBack != null) {
                iPayCallBack.payResult(-2, "支付参数空异常");
            }
            return false;
        }
        if (payInfo.getMoney() <= 0) {
            if (iPayCallBack != null) {
                iPayCallBack.payResult(-3, "支付金额为0");
            }
            return false;
        }
        // Both the session and the delegate must say logged in. If either returns false, the
        // result is -4.
        if (!UserSession.isLoggedIn() || !GCenterCallBackDelegate.getInstance().isLogin()) {
            if (iPayCallBack != null) {
                iPayCallBack.payResult(-4, "未登陆");
            }
            return false;
        }
        if (TextUtils.isEmpty(UserSession.getMemberId())) {
            if (iPayCallBack != null) {
                iPayCallBack.payResult(-4, "mid 为空");
            }
            return false;
        }
        // When playerCanPay is true, a guest gets only -5. When it is false, the guest gets -6 and
        // the upgrade dialog is opened.
        if (UserSession.getUserInfo().isGuest()) {
            if (playerCanPay) {
                if (iPayCallBack != null) {
                    iPayCallBack.payResult(-5, "游客模式下无法支付");
                }
            } else {
                if (iPayCallBack != null) {
                    iPayCallBack.payResult(-6, "游客模式下无法支付,即将提醒转正");
                }
                // 跳转到角色转正页面
                callLoginPage(activity);
            }
            return false;
        }
        return true;
    }

    private void callLoginPage(Activity activity) {
        // A new dialog is built only when none exists or the last one is no longer showing, so
        // repeated blocked payments do not stack dialogs.
        if (warnGuestLoginDialog == null || !warnGuestLoginDialog.isShowing()) {
            if (activity != null) {
                warnGuestLoginDialog = new GCenterDialog(activity);
                warnGuestLoginDialog.setCancelClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GCViewTools.cancelDialogSafe(warnGuestLoginDialog);
                            }
                        }
                );
                warnGuestLoginDialog.setOkClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog is closed first. The login screen opens only if the
                                // activity is still valid when the user taps.
                                GCViewTools.cancelDialogSafe(warnGuestLoginDialog);
                                if (ActivityUtils.isActivityValid(activity)) {
                                    LoginUiManager.launchLoginActivity(activity);
                                }
                            }
                        }
                );
                warnGuestLoginDialog.showReal(activity);
            }
        }
    }

    /**
     * 回调支付结果
     * @param isSuccess 是否成功
     */
    public void callBack(boolean isSuccess, String requestId) {
        // An unknown or already consumed id is ignored, so a second result for the same request is
        // dropped. Success reports code 0 and failure reports code 1.
        if (payCallBacks.containsKey(requestId)) {
            GCPayEntity entity = payCallBacks.remove(requestId);
            if (entity != null && entity.callBack != null) {
                if (isSuccess) {
                    entity.callBack.payResult(0, "支付成功");
                } else {
                    entity.callBack.payResult(1, "支付失败");
                }
            }
        }
    }

    /**
     * The holder class is initialised on the first call, and JVM class initialisation creates
     * exactly one instance.
     */
    public static GCPayManager getInstance() {
        return Inner.instance;
    }

    private static class Inner {
        final public static GCPayManager instance = new GCPayManager();
    }
}
