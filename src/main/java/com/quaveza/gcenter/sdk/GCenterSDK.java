/*
 * Drives the game center for one game activity: init shows the privacy dialog, consent starts the
 * channel account, and the account's init answer decides whether login is allowed. A channel login
 * that succeeds becomes a ticket request to the game-center server, and only that request's result
 * reaches the game as its login result. Back presses, role reports, the withdraw page and reward
 * videos are served directly, and each activity lifecycle call is forwarded to the account's
 * activity listener once one exists. Creating the single instance registers GCenterH5Api with
 * QApp, so pages can call it.
 */
package com.quaveza.gcenter.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import app.action.ActionCallback;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.open.averse.AppPrivacyConfig;
import com.norvarel.open.averse.PrivacyManager;
import com.norvarel.qu.open.QApp;

import com.quaveza.gcenter.sdk.ads.options.RewardVideoOption;
import com.quaveza.gcenter.sdk.api.GameCenterApi;
import com.quaveza.gcenter.sdk.api.basic.BasicApiException;
import com.quaveza.gcenter.sdk.api.basic.BasicResponse;
import com.quaveza.gcenter.sdk.api.basic.IRequestCallback;
import com.quaveza.gcenter.sdk.bate.BateAccountHelper;
import com.quaveza.gcenter.sdk.common.GCCode;
import com.quaveza.gcenter.sdk.common.GCHosts;
import com.quaveza.gcenter.sdk.common.PointAction;
import com.quaveza.gcenter.sdk.common.PointEvent;
import com.quaveza.gcenter.sdk.entity.ChannelUserInfo;
import com.quaveza.gcenter.sdk.entity.GCenterRoleInfo;
import com.quaveza.gcenter.sdk.entity.GCenterUserInfo;
import com.quaveza.gcenter.sdk.impl.AbstractAccountImpl;
import com.quaveza.gcenter.sdk.interfaces.IActivityListener;
import com.quaveza.gcenter.sdk.interfaces.IAdRewardVideoCallBack;
import com.quaveza.gcenter.sdk.interfaces.IGCenterChannelCallBack;
import com.quaveza.gcenter.sdk.interfaces.IGCenterSDKCallBack;
import com.quaveza.gcenter.sdk.interfaces.ISupportHelper;
import com.quaveza.gcenter.sdk.share.GCShareApi;
import com.quaveza.gcenter.sdk.bridge.GCenterH5Api;
import com.quaveza.gcenter.sdk.single.GCAntiAddictionManager;
import com.quaveza.gcenter.sdk.single.GCAttributionManager;
import com.quaveza.gcenter.sdk.single.GCBuildConfigManager;
import com.quaveza.gcenter.sdk.single.GCTeenagerManager;
import com.quaveza.gcenter.sdk.single.GCenterCallBackDelegate;
import com.quaveza.gcenter.sdk.utils.EventReport;
import com.quaveza.gcenter.sdk.utils.GCViewTools;
import com.quaveza.gcenter.sdk.utils.GCenterTools;
import com.quaveza.gcenter.sdk.utils.WebActivityUtils;
import com.quaveza.gcenter.sdk.view.GCenterDialog;

import standin.ads.RewardVideoAds;

/**
 * The game center's facade for the game: init, login (the channel's token becomes the game's
 * ticket), exit, role reports, the withdraw page, reward videos, and the activity's events for the
 * channel account. Results reach the game's callback with GCCode's codes.
 */
public class GCenterSDK {
    /**
     * Created when the class loads, so the H5 API handler is registered once, before any init can
     * run.
     */
    private static final GCenterSDK INSTANCE = new GCenterSDK();

    /**
     * The game's callback is held by the delegate, so setSDKCallBack works before or after init.
     */
    private final GCenterCallBackDelegate delegate = GCenterCallBackDelegate.getInstance();
    /**
     * The activity from the last init; null before it, which makes closeApp, openWithDrawPage and
     * the back dialog do nothing.
     */
    private Activity activity;
    private AbstractAccountImpl account;
    /**
     * True only after the account's init reported CODE_INIT_SUCCESS; login is refused until then.
     */
    private boolean initialised;
    /**
     * True from init until the privacy dialog is answered; a login in that window is remembered in
     * loginAsked.
     */
    private boolean privacyPending;
    private boolean loginAsked;
    /**
     * Kept so a back press while it shows adds no second dialog, and so onDestroy can cancel it.
     */
    private GCenterDialog exitDialog;

    private GCenterSDK() {
        QApp.registerApiHandler(new GCenterH5Api());
    }

    public static GCenterSDK getInstance() {
        return INSTANCE;
    }

    public void setSDKCallBack(IGCenterSDKCallBack callBack) {
        delegate.setCallBack(callBack);
    }

    /**
     * The privacy dialog comes first unless it was agreed before; declining gives the game the
     * init-cancel code.
     */
    public void init(final Activity activity) {
        this.activity = activity;
        PrivacyManager.init(new AppPrivacyConfig(GCBuildConfigManager.getProtocolPrivacyUrl()));
        GCShareApi.init();
        // Reset on every init, so a repeated init again makes login wait for the dialog's answer.
        initialised = false;
        privacyPending = true;
        GCTeenagerManager.showPrivacyDialog(activity, new ActionCallback<Boolean>() {
            @Override
            public void action(Boolean allowed) {
                // Cleared before the queued login runs so that login is not queued again; after a
                // decline it finds initialised false and answers CODE_NO_INIT.
                privacyPending = false;
                if (allowed) {
                    initAllowed(activity);
                } else {
                    // A decline never reaches initAllowed, so on a first init no account is
                    // created and the lifecycle forwards stay idle.
                    delegate.GCenterSDKInitCallBack(GCCode.CODE_INIT_CANCEL, "未同意隐私政策");
                }
                if (loginAsked) {
                    loginAsked = false;
                    login();
                }
            }
        });
    }

    /**
     * What needs the user's consent: the deep link's report, the player's set-up and the account.
     * The channel callback is set before the account's init, the first thing that can fire it.
     */
    private void initAllowed(Activity activity) {
        // The launch intent's deep link is reported here only after consent; onNewIntent reports
        // later ones.
        updateDeepLink(activity.getIntent());
        // When the locator gives null, the player set-up is skipped and init goes on.
        ISupportHelper support = ServiceLocator.getService(ISupportHelper.class);
        if (support != null) {
            support.initQkPlayer(activity);
        }
        account = BateAccountHelper.getInstance();
        account.setCallBack(channelCallBack);
        account.init(activity);
        // The init event is reported once account.init returns, whatever result the account gives
        // later.
        EventReport.reportGCSDKCommonEvent(PointEvent.GCSDK.EVENT_INIT, PointAction.ACTION_INIT);
    }

    /** A login asked for while the privacy dialog waits runs once it is answered. */
    public void login() {
        // Example: login before the dialog is answered sets loginAsked and returns; the dialog's
        // callback then calls login again.
        if (!initialised && privacyPending) {
            loginAsked = true;
            return;
        }
        if (!initialised) {
            delegate.GCenterSDKLoginCallBack(GCCode.CODE_NO_INIT, "未初始化", null);
            return;
        }
        // account is set here: initialised becomes true only through channelCallBack, which
        // initAllowed registers after assigning account.
        account.login();
    }

    private final IGCenterChannelCallBack channelCallBack = new IGCenterChannelCallBack() {
        @Override
        public void GCenterChannelInitCallBack(int resultCode, String msg) {
            // Every init answer overwrites the flag, so a later failure code blocks login again.
            initialised = resultCode == GCCode.CODE_INIT_SUCCESS;
            delegate.GCenterSDKInitCallBack(resultCode, msg);
        }

        @Override
        public void GCenterChannelLoginCallBack(int resultCode, String msg, ChannelUserInfo userInfo) {
            // A success without user info is turned into CODE_LOGIN_FAILURE; any other code, e.g.
            // a cancel, reaches the game unchanged with no user info.
            if (resultCode == GCCode.CODE_LOGIN_SUCCESS && userInfo != null) {
                requestTicket(msg, userInfo);
            } else {
                delegate.GCenterSDKLoginCallBack(resultCode == GCCode.CODE_LOGIN_SUCCESS ? GCCode.CODE_LOGIN_FAILURE : resultCode, msg, null);
            }
        }

        @Override
        public void GCenterChannelLogoutCallBack(int resultCode, String msg) {
            // Logout passes straight through and leaves initialised as it is.
            delegate.GCenterSDKLogoutCallBack(resultCode, msg);
        }
    };

    /**
     * The game-center server turns the channel's token into the account's ticket for the game.
     */
    private void requestTicket(final String msg, ChannelUserInfo userInfo) {
        // The channel's msg is carried to the game's success callback; the guest flag goes along
        // with the token.
        GameCenterApi.getTicket(activity, userInfo.getChannelToken(), userInfo.isGuest(),
                new IRequestCallback<BasicResponse<GameCenterApi.TicketModel>>() {
                    @Override
                    public void onSuccess(BasicResponse<GameCenterApi.TicketModel> response) {
                        // A reply without data or ticket counts as failure, so the game never gets
                        // a success with a null ticket.
                        if (response.data == null || response.data.ticket == null) {
                            delegate.GCenterSDKLoginCallBack(GCCode.CODE_LOGIN_FAILURE, "no ticket", null);
                            return;
                        }
                        GCenterUserInfo info = new GCenterUserInfo();
                        info.gCenterTicket = response.data.ticket;
                        // App id and platform come from the build config, not from the server.
                        info.appId = GCBuildConfigManager.getGameAppId();
                        info.platform = GCBuildConfigManager.getAppPlatform();
                        delegate.GCenterSDKLoginCallBack(GCCode.CODE_LOGIN_SUCCESS, msg, info);
                        // The teenager dialog and anti-addiction start only after the game has its
                        // success callback.
                        GCTeenagerManager.showTeenagerDialog(activity);
                        GCAntiAddictionManager.getInstance().init(activity);
                    }

                    @Override
                    public void onFailed(BasicApiException e) {
                        delegate.GCenterSDKLoginCallBack(GCCode.CODE_LOGIN_FAILURE, e.message, null);
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled ticket request is reported as CODE_LOGIN_CANCEL, not as
                        // failure.
                        delegate.GCenterSDKLoginCallBack(GCCode.CODE_LOGIN_CANCEL, "取消", null);
                    }
                });
    }

    /**
     * Unless the channel handles it, back asks whether to leave the game: OK gives the game the
     * exit code, cancel the cancel code.
     */
    public void onBackPressed() {
        // When the channel account takes over back, no dialog is shown and the game gets no exit
        // callback.
        if (account != null && account.isExitIntercepted()) {
            return;
        }
        // Before init there is no activity to show on; a dialog already showing makes repeated
        // presses no-ops.
        if (activity == null || (exitDialog != null && exitDialog.isShowing())) {
            return;
        }
        exitDialog = new GCenterDialog(activity);
        exitDialog.setMessage(R.string.gc_exit_message);
        exitDialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is cancelled before the game hears CODE_EXIT_SUCCESS; this method
                // itself never finishes the activity, closeApp does.
                GCViewTools.cancelDialogSafe(exitDialog);
                delegate.GCenterSDKExitCallBack(GCCode.CODE_EXIT_SUCCESS, "退出");
            }
        });
        exitDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GCViewTools.cancelDialogSafe(exitDialog);
                delegate.GCenterSDKExitCallBack(GCCode.CODE_EXIT_CANCEL, "取消退出");
            }
        });
        exitDialog.showReal(activity);
    }

    public void closeApp() {
        // Finishes the activity stored by init; before init there is none and nothing happens.
        if (activity != null) {
            activity.finish();
        }
    }

    public void reportRoleInfo(GCenterRoleInfo roleInfo) {
        // roleInfo must not be null, since its map is built before the event is reported.
        EventReport.reportGCSDKCommonEvent(PointEvent.GCSDK.EVENT_GAME_REPORT, PointAction.REPORT, roleInfo.toMap());
    }

    public void openWithDrawPage() {
        if (activity != null) {
            WebActivityUtils.openUrl(activity, GCHosts.COIN_CENTER_URL);
        }
    }

    /**
     * Plays the reward video of the option's placement; the callback hears each step of it.
     */
    public void showRewardVideoAd(Activity activity, RewardVideoOption option, IAdRewardVideoCallBack callBack) {
        // Uses the activity passed in, not the stored one, and nothing here checks init; a null
        // option passes a null placement index.
        RewardVideoAds.play(activity, option == null ? null : option.index, callBack);
    }

    /**
     * Null until an account exists or when the account gives no listener; each forward below
     * checks it first.
     */
    private IActivityListener listener() {
        return account == null ? null : account.getActivityListener();
    }

    private static void updateDeepLink(Intent intent) {
        // Only intents carrying a data URI are reported, as their full data string.
        if (intent != null && intent.getData() != null) {
            GCAttributionManager.updateDeepLink(intent.getDataString());
        }
    }

    public void onNewIntent(Intent intent) {
        // The new intent's link is reported before the account's listener sees the intent.
        updateDeepLink(intent);
        if (listener() != null) {
            listener().onNewIntent(intent);
        }
    }

    public void onStart() {
        if (listener() != null) {
            listener().onStart();
        }
    }

    public void onRestart() {
        if (listener() != null) {
            listener().onRestart();
        }
    }

    public void onResume() {
        // GCenterTools hears resume and pause even before an account exists.
        GCenterTools.onResume();
        if (listener() != null) {
            listener().onResume();
        }
    }

    public void onPause() {
        GCenterTools.onPause();
        if (listener() != null) {
            listener().onPause();
        }
    }

    public void onStop() {
        if (listener() != null) {
            listener().onStop();
        }
    }

    public void onDestroy() {
        // Any exit dialog is cancelled first so it does not stay open past the activity.
        GCViewTools.cancelDialogSafe(exitDialog);
        if (listener() != null) {
            listener().onDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (listener() != null) {
            listener().onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (listener() != null) {
            listener().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (listener() != null) {
            listener().onConfigurationChanged(newConfig);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (listener() != null) {
            listener().onSaveInstanceState(outState);
        }
    }
}
