/*
 * Drives the game-center SDK through a Robolectric activity the way a game would. setUp records
 * every init, login and logout callback as a string in the game list, resets the login session and
 * services, and calls init, so the list starts with the init result. Tests pick a login model
 * through the package's GC_LOGIN_MODEL meta-data, call login, logout or the lifecycle methods, and
 * wait with LoginMoreHost.until or idle for the asynchronous results. A login's expected string is
 * rebuilt by asking GameCenterApi for the ticket of the session's current token, so a test passes
 * only when the game got that same ticket. The After hook waits for the cert dialog that a
 * successful login opens, then dismisses every shown dialog.
 */
package com.quaveza.gcenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.open.biz.login.Answer;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.repository.ApiResponse2;
import com.norvarel.open.biz.login.ui.LoginHost;
import com.norvarel.open.biz.login.ui.LoginUiConfig;
import com.norvarel.open.biz.login.ui.activity.JFLoginActivity;
import com.norvarel.open.biz.login.ui.activity.LoginMoreHost;
import com.norvarel.open.biz.login.ui.util.LoginUtil;
import com.norvarel.qu.open.QX5WebViewActivity;
import com.quaveza.gcenter.sdk.api.GameCenterApi;
import com.quaveza.gcenter.sdk.api.basic.BasicApiException;
import com.quaveza.gcenter.sdk.api.basic.BasicResponse;
import com.quaveza.gcenter.sdk.api.basic.IRequestCallback;
import com.quaveza.gcenter.sdk.bate.BateAccountHelper;
import com.quaveza.gcenter.sdk.bate.LoginUiBridge;
import com.quaveza.gcenter.sdk.base.GCPlayWatchTask;
import com.quaveza.gcenter.sdk.entity.GCenterUserInfo;
import com.quaveza.gcenter.sdk.impl.GCenterSDKCallBackAdapter;
import com.quaveza.gcenter.sdk.single.GCTeenagerManager;
import com.quaveza.gcenter.sdk.utils.GCenterTools;
import com.quaveza.gcenter.sdk.view.GCCertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import app.config.HostSettings;
import app.net.user.UserSession;
import app.push.PushOpenIdHelper;
import app.user.UserModel;
import config2.AppLoginUiConfig;
import login.FastLoginManager;
import standin.server.CarrierService;

/**
 * The game's side of the SDK: init, login by each login model ending in the game's ticket,
 * logout, and the activity's events reaching the account.
 */
@RunWith(RobolectricTestRunner.class)
public class GCenterLoginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * setUp sets a new callback and runs init again on this instance before every test, so earlier
     * tests' callbacks do not record here.
     */
    private final GCenterSDK sdk = GCenterSDK.getInstance();
    /**
     * One entry per SDK callback, in arrival order, e.g. "init 49153" (0xc001), then "login 53249
     * <ticket> slidey qtt".
     */
    private final List<String> game = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        Answer.server();
        App.setApplicationContext(app);
        UserSession.init(app);
        // Clears any stored session, so login finds no user unless the test sets one.
        UserSession.setUserInfo(null);
        ServiceLocator.register(LoginUiConfig.class, new AppLoginUiConfig());
        // what LoginUiBridge's @QkServiceDeclare gives, in place of another test's host
        ServiceLocator.register(LoginHost.class, LoginUiBridge.class, true);
        PushOpenIdHelper.start(app, "", null, null);   // as QuickApplication starts it
        PreferenceUtil.putString(app, "game_center_teenager", "1");   // privacy agreed at an earlier start
        // The callback is set before init runs, so init's own result is recorded; a login without
        // user info becomes just "login <code>", as in the failed-session test.
        sdk.setSDKCallBack(new GCenterSDKCallBackAdapter() {
            @Override
            public void GCenterSDKInitCallBack(int resultCode, String msg) {
                game.add("init " + resultCode);
            }

            @Override
            public void GCenterSDKLoginCallBack(int resultCode, String msg, GCenterUserInfo info) {
                game.add("login " + resultCode + (info == null ? "" : " " + info.gCenterTicket + " " + info.appId + " " + info.platform));
            }

            @Override
            public void GCenterSDKLogoutCallBack(int resultCode, String msg) {
                game.add("logout " + resultCode);
            }
        });
        // init comes last, after the callback and the agreed-privacy preference, so the init
        // result is reported at once; initAsks... checks that it is the only entry.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.init(activity);
    }

    /** A login starts the anti-addiction check; its dialog is closed so it stays with this test. */
    @After
    public void closeTheCertCheckThatFollowsALogin() throws InterruptedException {
        // Only a successful login with user info has a space after 53249, so this waits for the
        // cert dialog only when a login actually succeeded.
        if (game.toString().contains("login " + 0xd001 + " ")) {
            LoginMoreHost.until(() -> ShadowDialog.getLatestDialog() instanceof GCCertDialog);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        LoginMoreHost.idle(0);   // the dismiss listeners run on the main looper
    }

    private void loginModel(int model) {
        // The meta-data is written into the app's own package info, so it must be set before
        // sdk.login reads the model.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("GC_LOGIN_MODEL", String.valueOf(model));
    }

    /** The game's login callback, checked against the ticket of the session's token. */
    private void awaitLogin() throws InterruptedException {
        // Waits for any entry after the init one and checks only the newest, so a login callback
        // must be the latest entry.
        LoginMoreHost.until(() -> game.size() > 1);
        String got = game.get(game.size() - 1);
        // The token is read after the callback, so the expected ticket is the one for the session
        // the login ended in.
        assertEquals(ticketOf(UserSession.getToken()), got);
    }

    /** The game's ticket that the game-center server gives for the token. */
    private String ticketOf(String token) throws InterruptedException {
        // A one-slot array lets the anonymous callback hand back its result; it stays null until
        // one of the three callbacks runs, and the failure and cancel strings make the comparison
        // fail with the cause shown.
        final String[] box = new String[1];
        GameCenterApi.getTicket(app, token, false, new IRequestCallback<BasicResponse<GameCenterApi.TicketModel>>() {
            @Override
            public void onSuccess(BasicResponse<GameCenterApi.TicketModel> response) {
                box[0] = response.data.ticket;
            }

            @Override
            public void onFailed(BasicApiException e) {
                box[0] = "failed";
            }

            @Override
            public void onCancel() {
                box[0] = "cancelled";
            }
        });
        LoginMoreHost.until(() -> box[0] != null);
        // 53249 is 0xd001, the success code the After hook looks for; "slidey qtt" are the appId
        // and platform the callback appends.
        return "login 53249 " + box[0] + " slidey qtt";
    }

    private JFLoginActivity loginScreen() {
        // getNextStartedActivity removes the intent it returns, so each call checks the screen
        // started by the latest login.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(JFLoginActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is built from the started intent so it gets the login's extras; idling 100 ms
        // lets its setup work run.
        JFLoginActivity screen = Robolectric.buildActivity(JFLoginActivity.class, intent).setup().get();
        LoginMoreHost.idle(100);
        return screen;
    }

    @Test
    public void initAsksForThePhoneStateWhoseGrantStartsTheAccountsOneTapLogin() throws Exception {
        assertEquals("[init " + 0xc001 + "]", game.toString());
        // Ten random digits are zero-padded, e.g. 1234 gives "460000000001234", 15 digits that
        // share the SIM operator's prefix.
        String imsi = "46000" + String.format("%010d", (long) (Math.random() * 1e10));
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator("46000");
        shadowOf(tm).setSubscriberId(imsi);
        String phone = Answer.newPhone();
        // Ties the SIM's subscriber id to a fresh phone, so the one-tap lookup can find a number
        // for this device.
        CarrierService.addSubscriber(imsi, phone);

        // init requested READ_PHONE_STATE; the grant is made in the shadow app and then passed to
        // the SDK as the activity would pass it.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        sdk.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Keeps the first three digits and those from index 7, e.g. 12345678901 becomes
        // 123****8901.
        String masked = phone.substring(0, 3) + "****" + phone.substring(7);
        LoginMoreHost.until(() -> masked.equals(FastLoginManager.getInstance().getMobileNumber()));
    }

    @Test
    public void theGamesLoginAtTheFirstStartWaitsForThePrivacyAnswer() throws Exception {
        PreferenceUtil.putString(app, "game_center_teenager", "0");   // never asked
        UserSession.setUserInfo(LoginMoreHost.loginBySms(Answer.newPhone()));
        game.clear();
        sdk.init(activity);   // as UnityPlayerActivity starts the SDK: init, then login at once
        sdk.login();
        // Before the privacy answer neither init nor login reaches the game.
        assertTrue(game.isEmpty());
        ShadowDialog.getLatestDialog().findViewById(com.norvarel.open.averse.R.id.btn_agree).performClick();
        // Agreeing reports init first, then the waiting login.
        assertEquals("init " + 0xc001, game.get(0));
        awaitLogin();
    }

    @Test
    public void storedSessionGoesStraightToTheGameWithItsTicket() throws Exception {
        UserSession.setUserInfo(LoginMoreHost.loginBySms(Answer.newPhone()));
        sdk.login();
        awaitLogin();
    }

    @Test
    public void silentModelSignsInTheDevicesLastAccountOnceThenShowsTheScreen() throws Exception {
        loginModel(1);
        String phone = Answer.newPhone();
        LoginMoreHost.loginBySms(phone);   // the last account of this device
        // Leaves the device's last account known but no session, so only the silent model's own
        // sign-in can log in.
        UserSession.setUserInfo(null);
        sdk.login();
        awaitLogin();
        assertEquals(phone, UserSession.getUserInfo().getTelephone());
        // The flag marks the silent sign-in as used.
        assertTrue(PreferenceUtil.getBoolean(app, "silent_login_status", false));

        // With the flag set, a second login with no session opens the login screen instead.
        UserSession.setUserInfo(null);
        sdk.login();
        loginScreen();
        // Still only init and the first login: opening the screen sends the game nothing.
        assertEquals(2, game.size());
    }

    @Test
    public void otherModelsFallBackToAGuestWhenTheDeviceHasNoAccount() throws Exception {
        loginModel(0);
        // A fresh device id, so no earlier account is tied to this device and the guest fallback
        // runs.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
        sdk.login();
        awaitLogin();
        assertTrue(UserSession.getUserInfo().isGuest());
        // The guest fallback does not set the silent-login flag.
        assertFalse(PreferenceUtil.getBoolean(app, "silent_login_status", false));
    }

    @Test
    public void screenModelTellsTheGameNothingUntilTheScreenLogsIn() throws Exception {
        loginModel(2);
        sdk.login();
        JFLoginActivity screen = loginScreen();
        ClickUtil.isFastDoubleClick(-1);
        screen.findViewById(com.norvarel.open.biz.login.ui.R.id.iv_close).performClick();
        // Idles a second so the close click can finish the screen.
        LoginMoreHost.idle(1000);
        assertTrue(screen.isFinishing());
        assertEquals(1, game.size());   // closed without a login: the game hears nothing

        sdk.login();
        screen = loginScreen();
        String phone = Answer.newPhone();
        UserModel user = LoginMoreHost.loginBySms(phone);
        // Called directly with an SMS-logged user, as the screen would call it after its own
        // login.
        screen.onLoginSuccess(user, "tel_login");
        assertTrue(screen.isFinishing());
        awaitLogin();
        assertEquals(user.getToken(), UserSession.getToken());
        // The default nickname is a fixed prefix plus the phone's digits from index 7, the last
        // four of an 11-digit number.
        assertEquals("用户" + phone.substring(7), UserSession.getUserInfo().getNickname());
    }

    @Test
    public void aScreenLoginWhoseSessionIsGoneFailsForTheGame() throws Exception {
        loginModel(2);
        sdk.login();
        JFLoginActivity screen = loginScreen();
        UserModel user = LoginMoreHost.loginBySms(Answer.newPhone());
        Answer<ApiResponse2> out = new Answer<>();
        LoginApi.getInstance().logout(app, user.getToken(), out);   // ended on another device meanwhile
        out.ok();
        screen.onLoginSuccess(user, "tel_login");
        LoginMoreHost.until(() -> game.size() > 1);
        // 53250 (0xd002) with no user info, since the token was ended before the screen reported
        // it.
        assertEquals("login " + 0xd002, game.get(1));
    }

    /** The agreement links (the user's, the three carriers', privacy) open pages that the H5 host serves. */
    @Test
    public void theAgreementLinksOpenPagesOfTheH5Host() throws Exception {
        Set<String> urls = new HashSet<>();
        // Agreement types 1 to 5 each open a web page through the login service.
        for (int which = 1; which <= 5; which++) {
            LoginUtil.getLoginService().toClause(activity, which, null);
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(QX5WebViewActivity.class.getName(), page.getComponent().getClassName());
            String url = page.getStringExtra("webview_url");
            // HostSettings.resolve maps the page's URL to the host that serves it; the URL is the
            // failure message.
            assertEquals(url, 200, ((HttpURLConnection) new URL(HostSettings.resolve(url)).openConnection()).getResponseCode());
            urls.add(url);
        }
        // Five distinct URLs: no two agreement types share a page.
        assertEquals(5, urls.size());
    }

    @Test
    public void logoutEndsTheServersSessionAndTellsTheGame() throws Exception {
        UserModel user = LoginMoreHost.loginBySms(Answer.newPhone());
        UserSession.setUserInfo(user);
        BateAccountHelper.getInstance().logout();
        LoginMoreHost.until(() -> game.size() > 1);
        // 57345 (0xe001) after a logout with a live session.
        assertEquals("logout " + 0xe001, game.get(1));
        assertFalse(UserSession.isLoggedIn());
        Answer<ApiResponse2<UserModel>> info = new Answer<>();
        // The ended token gets no user info back from the server.
        LoginApi.getInstance().requestUserInfo(app, user.getToken(), info);
        info.await();
        assertNull(info.value);

        BateAccountHelper.getInstance().logout();
        // A second logout with no session reports 57348 (0xe004), and it is checked with no wait,
        // so that callback comes before logout returns.
        assertEquals("logout " + 0xe004, game.get(2));
    }

    @Test
    public void pauseAndResumeReachThePlayWatchAndTheDaysPlayTime() throws Exception {
        final int[] ticks = new int[1];
        // First tick 5 s after start, then every 600 s; the callback counts ticks.
        GCPlayWatchTask task = new GCPlayWatchTask();
        task.delay = 5_000;
        task.taskInterval = 600_000;
        task.setCallback((type, error) -> ticks[0]++);
        GCTeenagerManager.registerWatchTask(task);
        sdk.onPause();
        // Ten seconds idle while paused gives no tick, so pause holds the watch.
        LoginMoreHost.idle(10_000);
        assertEquals(0, ticks[0]);

        long played = GCenterTools.getTodayUseTime();
        sdk.onResume();
        // Six seconds after resume covers the 5 s delay, giving exactly one tick.
        LoginMoreHost.idle(6_000);
        assertEquals(1, ticks[0]);
        sdk.onPause();
        // The paused-to-resumed stretch of at least 6 s is added to today's play time when paused
        // again.
        assertTrue(GCenterTools.getTodayUseTime() - played >= 6_000);

        sdk.onResume();
        sdk.onDestroy();
        // After destroy, 700 s idle passes the 600 s interval with no further tick.
        LoginMoreHost.idle(700_000);
        assertEquals(1, ticks[0]);
    }
}
