/*
 * Checks two flows of the game-center SDK against a logged-in UserSession. The first test follows
 * anti-addiction: init shows a real-name certification dialog, an ID number is sent to the cert
 * endpoint, and resuming the game closes it. The watch task then shows a teen-warning dialog that
 * a back press cannot close. The second test follows payment: a zero amount is rejected, and a
 * real amount opens the H5 pay page with the order in its URL. The page's JavaScript bridge result
 * is delivered to the pay callback. A guest session is refused with a dialog that leads to the
 * login screen. Dialogs and network answers arrive asynchronously, so the test polls the main
 * looper with a time limit.
 */
package com.quaveza.gcenter.sdk.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import app.net.user.UserSession;
import app.user.UserModel;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.http.napi.AbstractHttpModule;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.open.biz.login.Answer;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.repository.ApiResponse2;
import com.norvarel.open.biz.login.ui.activity.JFLoginActivity;
import com.quaveza.gcenter.sdk.R;
import com.quaveza.gcenter.sdk.bate.BateAccountHelper;
import com.quaveza.gcenter.sdk.entity.GCPayInfo;
import com.quaveza.gcenter.sdk.entity.GCenterUserInfo;
import com.quaveza.gcenter.sdk.interfaces.IPayCallBack;
import com.quaveza.gcenter.sdk.view.GCCertDialog;
import com.quaveza.gcenter.sdk.view.GCTeenWarnDialog;
import com.quaveza.gcenter.sdk.view.GCenterDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.norvarel.qu.open.QApp;
import com.norvarel.qu.open.QX5WebViewActivity;
import standin.server.PayService;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.config.HostSettings;

/** The anti-addiction checks after a login, and the payment checks. */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionAndPayTest {

    /**
     * Sets the application context before building the activity and starting the session; the
     * random token gives each call a session of its own, under the given member id.
     */
    private static Activity loggedIn(String memberId) {
        Answer.server();
        App.setApplicationContext(RuntimeEnvironment.getApplication());   // as the app does at start
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserSession.init(activity);
        UserModel user = new UserModel();
        user.setToken("tk-" + UUID.randomUUID());
        user.setMemberId(memberId);
        UserSession.setUserInfo(user);
        return activity;
    }

    /**
     * Idles the main looper every 10 ms until a dialog other than previous is the latest one, for
     * at most 10 s; passing null waits for any dialog. After a timeout it still returns the latest
     * dialog, which may equal previous, so the caller's type assert is what fails.
     */
    private static Dialog awaitDialog(Dialog previous) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; ShadowDialog.getLatestDialog() == previous
                && System.currentTimeMillis() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void certThenTheMinorsDailyLimitIsShown() throws Exception {
        Activity activity = loggedIn("m-1");
        // init on a session without real-name data is expected to bring up the certification
        // dialog.
        GCAntiAddictionManager.getInstance().init(activity);
        Dialog cert = awaitDialog(null);
        assertTrue(cert instanceof GCCertDialog && cert.isShowing());

        // the real-name page sends the form; back in the game the dialog asks again
        String born = String.valueOf(java.time.Year.now().getValue() - 12);
        // The 18-character id_no embeds a birth year twelve years before the current one, so the
        // account is treated as a minor; the POST goes to the host that HostSettings.resolve maps,
        // and both callbacks are null because only the server-side effect matters.
        AbstractHttpModule.getInstance().fetchTextWithDefaults(Method.Post,
                HostSettings.resolve("https://game-center.example/x/anti_addiction/cert/set?token=" + UserSession.getToken()
                        + "&id_no=110101" + born + "0101123X"), null, null);
        // Simulates the game coming back to the foreground, which is what makes the dialog check
        // the certification again.
        BateAccountHelper.getInstance().getActivityListener().onResume();
        // Polls up to 10 s because the re-check answers asynchronously before the dialog closes.
        for (long end = System.currentTimeMillis() + 10_000; cert.isShowing() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
        }
        assertFalse(cert.isShowing());

        // Advancing the paused main looper's clock by five seconds runs tasks posted with delays
        // up to that, not only those already due.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);   // the watch task's first check
        // Waits for a dialog other than the closed cert dialog.
        Dialog warn = awaitDialog(cert);
        assertTrue(warn instanceof GCTeenWarnDialog && warn.isShowing());
        warn.onBackPressed();   // the day's limit can't be closed
        assertTrue(warn.isShowing());
    }

    @Test
    public void aGuestMustLogInToPayAndAnAccountsOrderIsKeptForThePage() {
        Activity activity = loggedIn("m-2");
        final List<String> results = new ArrayList<>();
        IPayCallBack callBack = new IPayCallBack() {
            @Override
            public void payResult(int code, String msg) {
                results.add(code + " " + msg);
            }
        };
        GCPayManager pay = GCPayManager.getInstance();
        // The game-facing login callback is delivered first, as the test marks, before any payment
        // is attempted.
        GCenterCallBackDelegate.getInstance().GCenterSDKLoginCallBack(0xd001, "", new GCenterUserInfo());   // the game's login
        pay.pay(activity, new GCPayInfo("open-1", 0, "order-1"), callBack);
        // A zero amount is rejected synchronously with code -3, before any page opens.
        assertEquals("-3 支付金额为0", results.get(0));
        pay.pay(activity, new GCPayInfo("open-1", 600, "order-1"), callBack);
        // No second callback yet: a valid amount only starts the pay page and the result comes
        // later.
        assertEquals(1, results.size());   // on its way to the pay page
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(QX5WebViewActivity.class.getName(), page.getComponent().getClassName());
        android.net.Uri url = android.net.Uri.parse(page.getStringExtra("webview_url"));
        // The URL query carries the amount unchanged and the app id taken from AppInfo.
        assertEquals("600", url.getQueryParameter("amount"));
        assertEquals(appinfo.AppInfo.getNativeId(), url.getQueryParameter("open_appid"));   // the manifest's, as the app's
        assertEquals("Slidey", url.getQueryParameter("title"));
        // Builds the pay page from the exact intent that was started, so its URL and request_id
        // match the pending order.
        Activity web = Robolectric.buildActivity(QX5WebViewActivity.class, page).setup().get();
        // what the pay page's script hands the bridge (the SDK the game holds registers its H5 api):
        // billing's stand-in leaves the order unpaid
        com.quaveza.gcenter.sdk.GCenterSDK.getInstance();
        // The WebView is the first child of the content view; the bridge object registered under
        // QApp.JS_NAME is fetched from it.
        android.webkit.WebView view = (android.webkit.WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        ((QApp.JsBridge) shadowOf(view).getJavascriptInterface(QApp.JS_NAME))
                .call("gcPayCallBack", PayService.answer(url.getQueryParameter("request_id")), "pay");
        // The pay result is delivered through the main looper, so it is idled before reading
        // results.
        ShadowLooper.idleMainLooper();
        // The unpaid order comes back as code 1.
        assertEquals("1 支付失败", results.get(1));
        pay.callBack(false, "unknown-request");   // an answer for no pending order is dropped
        assertEquals(2, results.size());

        Answer<ApiResponse2<UserModel>> guest = new Answer<>();
        LoginApi.getInstance().guestLogin(activity, guest);
        // Replaces the session user with the guest account from a real guest login, waiting for
        // its answer.
        UserSession.setUserInfo(guest.await().value.data);
        pay.pay(activity, new GCPayInfo("open-1", 600, "order-2"), callBack);
        // A guest is refused synchronously with code -6, and a dialog is shown.
        assertEquals("-6 游客模式下无法支付,即将提醒转正", results.get(2));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GCenterDialog && dialog.isShowing());
        assertEquals("游客模式下无法支付，请登录正式账号", ((TextView) dialog.findViewById(R.id.tv_gc_dialog_msg)).getText().toString());
        // Pressing the dialog's OK button is what starts the login activity checked next.
        dialog.findViewById(R.id.bt_gc_dialog_ok).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(JFLoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
