/*
 * Drives the login screen through Robolectric against the account server. Each test installs a
 * fresh LoginMoreHost as the LoginHost and opens JFLoginActivity from an intent. It then types
 * into the pager's pages and clicks, idling or polling the main looper until the server's answer
 * shows up as a toast, a dialog, a pager move or a host callback. The host records the login way
 * passed to onLogin and counts customer-service and qlab calls, and the tests assert on those.
 * Accounts, SMS codes and carrier-known numbers are created through LoginApi and the server
 * services before the screen is opened.
 */
package com.norvarel.open.biz.login.ui.activity;

import static com.norvarel.open.biz.login.ui.activity.LoginMoreHost.idle;
import static com.norvarel.open.biz.login.ui.activity.LoginMoreHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.open.biz.login.Answer;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.ui.LoginHost;
import com.norvarel.open.biz.login.ui.LoginUiManager;
import com.norvarel.open.biz.login.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import accountdata.IdHolder;
import app.net.user.UserSession;
import app.user.UserModel;
import standin.server.AccountService;
import standin.server.CarrierService;

/** The login screen, driven from its start intent against the account server. */
@RunWith(RobolectricTestRunner.class)
public class JFLoginActivityTest {
    /**
     * The Robolectric application, used for start intents, permissions, preferences and SMS
     * broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced in every setUp, so loginWay and the counters start at null and zero for each test.
     */
    private LoginMoreHost host;
    /**
     * Holds every controller built by open, including several per test, so tearDown can destroy
     * all of them.
     */
    private final List<ActivityController<JFLoginActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // install resets the session to the empty user and registers the config and this host, so
        // each test starts logged out.
        host = LoginMoreHost.install();
    }

    /**
     * Sets the component on the caller's intent, so an intent captured from launchLoginActivity
     * opens here too. setup runs create, start and resume, and the 100 ms idle lets posted work
     * such as the page choice and pop-ups run before the caller asserts.
     */
    private JFLoginActivity open(Intent intent) {
        intent.setClass(app, JFLoginActivity.class);
        ActivityController<JFLoginActivity> controller = Robolectric.buildActivity(JFLoginActivity.class, intent).setup();
        opened.add(controller);
        idle(100);
        return controller.get();
    }

    /**
     * Screens left open would still hear the login events (EventBus) of the next test, and dialogs
     * left showing would stay in the pop-up queue.
     */
    @After
    public void tearDown() {
        // Dialogs are dismissed before their screens are destroyed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        idle(100);
        // Each screen goes through pause, stop and destroy in that order.
        for (ActivityController<JFLoginActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
        ServiceLocator.register(LoginHost.class, (LoginHost) null); // the declared host again
    }

    /** The pager's page that holds a view of this id. */
    private static View page(JFLoginActivity activity, int id) {
        // Checks the pager's child views in order and returns the first whose subtree holds the
        // id. The error names the id's resource entry, so a failure shows which view was missing.
        for (int i = 0; i < activity.vpLogin.getChildCount(); i++) {
            View child = activity.vpLogin.getChildAt(i);
            if (child.findViewById(id) != null) {
                return child;
            }
        }
        throw new AssertionError("no page with " + activity.getResources().getResourceEntryName(id));
    }

    private static void click(View view) {
        // performClick returns true only when a click listener is set, so the assertion catches a
        // view with no handler. The idle afterwards runs the work the click posts.
        idle(1000); // past the fast-click guards
        assertTrue(view.performClick());
        idle(100);
    }

    /**
     * Sets the text directly with no key events, so the field's text watchers still fire.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Requests an SMS code with the same type value loginBySms uses, passing the given
     * image-captcha text and id, and blocks on the Answer until the server replies.
     */
    private Answer<com.norvarel.open.biz.login.repository.ApiResponse2<IdHolder>> sms(String phone, String imgCode, int imgId) {
        Answer<com.norvarel.open.biz.login.repository.ApiResponse2<IdHolder>> sent = new Answer<>();
        LoginApi.get().getSmsCaptcha(app, phone, 7, imgCode, imgId, sent);
        return sent.await();
    }

    /** A SIM in the phone; the one-tap login is on when the carrier knows its number. */
    private void sim(boolean known) throws Exception {
        // The operator code followed by ten random digits, zero-padded, so every call gives a new
        // subscriber. For example, a random value of 0.0000123 gives 123000, which is padded to
        // "0000123000".
        String imsi = "46000" + String.format("%010d", (long) (Math.random() * 1e10));
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator("46000");
        shadowOf(tm).setSubscriberId(imsi);
        // Only a known SIM's IMSI is registered with the carrier, paired with a fresh phone
        // number; with false, the SIM stays unknown.
        if (known) {
            CarrierService.addSubscriber(imsi, Answer.newPhone());
        }
        // The permission lets the SDK read the subscriber id set above.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // init runs against a throwaway activity and starts the fast-login check for the SIM just
        // set.
        LoginApi.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get());
        // Waits until the fast-login flag matches the expected value, that is, until the carrier's
        // answer has been applied.
        until(() -> LoginApi.getInstance().isFastLoginEnabled() == known);
    }

    @Test
    public void firstPageFollowsTheLastLoginAndTheCallersDefaultWay() throws Exception {
        // Starts with an unknown SIM, so fast login is off for every case before the last.
        sim(false);
        // Goes through the SDK's start path; the intent it started is then opened by this test's
        // controller.
        LoginUiManager.launchLoginActivity(app); // the game-center SDK's start
        assertEquals(0, open(shadowOf(app).getNextStartedActivity()).vpLogin.getCurrentItem());

        // The stored last login type selects the first page: the WeChat way gives page 3 and the
        // account way gives page 1.
        PreferenceUtil.putValue(app, "key_login_type", "wechat_login");
        assertEquals(3, open(new Intent()).vpLogin.getCurrentItem());

        PreferenceUtil.putValue(app, "key_login_type", "account_login");
        assertEquals(1, open(new Intent()).vpLogin.getCurrentItem());

        // a caller's default way wins; without the one-tap login its page falls back to 0
        assertEquals(1, open(new Intent().putExtra("default_way", "account_login")).vpLogin.getCurrentItem());
        // Asking for the fast-login page while fast login is off lands on page 0.
        assertEquals(0, open(new Intent().putExtra("default_way", "fast_login")).vpLogin.getCurrentItem());

        sim(true); // the one-tap page comes first once the carrier knows the number
        assertEquals(2, open(new Intent()).vpLogin.getCurrentItem());
    }

    @Test
    public void guestSeesTheNoticeAndCloseFinishesTheScreen() throws Exception {
        // With a guest in the session, the screen shows its notice dialog as soon as it opens.
        LoginMoreHost.loginAsGuest();
        assertTrue(UserSession.getUserInfo().isGuest());
        JFLoginActivity activity = open(new Intent());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotNull(notice);
        assertTrue(notice.isShowing());

        // Six title taps 200 ms apart, with the clock advanced between them, must add up to
        // exactly one onQlab call.
        for (int i = 0; i < 6; i++) {
            idle(200);
            activity.tvTitle.performClick();
        }
        assertEquals(1, host.qlab);

        // Closing the screen finishes it without calling onLogin, so loginWay stays null.
        click(activity.findViewById(R.id.iv_close));
        assertTrue(activity.isFinishing());
        assertEquals(null, host.loginWay);
    }

    @Test
    public void phoneAndSmsCodeFromTheServerLogTheUserIn() throws Exception {
        // The SMS permissions let the screen take the code from an incoming SMS.
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
        String phone = Answer.newPhone();
        JFLoginActivity activity = open(new Intent().putExtra("default_way", "tel_login"));
        View page = page(activity, R.id.edt_login_captcha);
        type(page, R.id.edt_login_phone, phone);
        click(page.findViewById(R.id.tv_get_captcha));
        // The toast shows only after the server has answered, so this waits on it.
        until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Keeps the last SMS sent to this phone, so the second click can be checked to send
        // nothing new.
        String first = AccountService.lastSms(phone);
        click(page.findViewById(R.id.tv_get_captcha)); // within the 60 s wait nothing is sent
        assertEquals("请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(first, AccountService.lastSms(phone));

        // Feeds the server's SMS text to the screen as an SMS_RECEIVED broadcast; the screen fills
        // the code box from it and enables confirm.
        app.sendBroadcast(LoginMoreHost.smsReceived(AccountService.lastSms(phone)));
        idle(100);
        EditText captcha = page.findViewById(R.id.edt_login_captcha);
        assertEquals(Answer.smsCode(phone), captcha.getText().toString());
        assertTrue(page.findViewById(R.id.btn_confirm).isEnabled());

        // On success the host's onLogin records the way and finishes the screen; the session then
        // holds the phone and a token.
        click(page.findViewById(R.id.btn_confirm));
        until(() -> host.loginWay != null);
        assertEquals("tel_login", host.loginWay);
        assertEquals(phone, UserSession.getUserInfo().getTelephone());
        assertFalse(UserSession.getToken().isEmpty());
        assertTrue(activity.isFinishing());
    }

    /** A second code asks for the image captcha; the code sent once it is passed is filled in from the SMS too. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSecondCodeForThePhoneAsksForTheImageCaptcha() throws Exception {
        // Without these permissions the second code could not be filled from the SMS at the end.
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
        String phone = Answer.newPhone();
        // Sends the phone's first code before the screen opens, so the screen's own request is the
        // second one.
        sms(phone, "", 0);
        JFLoginActivity activity = open(new Intent().putExtra("default_way", "tel_login"));
        View page = page(activity, R.id.edt_login_captcha);
        type(page, R.id.edt_login_phone, phone);
        click(page.findViewById(R.id.tv_get_captcha));
        until(() -> ShadowDialog.getLatestDialog() instanceof GraphVerifyDialog);
        GraphVerifyDialog dialog = (GraphVerifyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView image = dialog.findViewById(R.id.iv_code);
        // The captcha image arrives from the server after the dialog opens.
        until(() -> image.getDrawable() != null);
        ViewGroup input = dialog.findViewById(R.id.rpv_normal);
        // The captcha view wraps an EditText among its children. Typing the digits read from the
        // image submits them, and the dialog closes once the server accepts them and sends the
        // SMS.
        for (int i = 0; i < input.getChildCount(); i++) {
            if (input.getChildAt(i) instanceof EditText) {
                ((EditText) input.getChildAt(i)).setText(LoginMoreHost.readCaptcha(image));
            }
        }
        until(() -> !dialog.isShowing());

        // The SMS from that second send is broadcast, and its code must land in the same box.
        app.sendBroadcast(LoginMoreHost.smsReceived(AccountService.lastSms(phone)));
        idle(100);
        assertEquals(Answer.smsCode(phone), ((EditText) page.findViewById(R.id.edt_login_captcha)).getText().toString());
    }

    @Test
    public void accountAndPasswordLogIn() throws Exception {
        String phone = Answer.newPhone();
        // Registers the phone by SMS code, so the account exists.
        LoginMoreHost.loginBySms(phone);
        // a second code needs the image captcha; the server shows its text to the phone's user
        Answer<com.norvarel.open.biz.login.repository.ApiResponse2<accountdata.EncodedImage>> image = new Answer<>();
        // Fetches an image captcha for the phone; its id links the captcha text to the next SMS
        // request.
        LoginApi.get().getImageCaptcha(app, phone, 2, image);
        int imageId = image.await().value.data.id;
        // The image text taken from the server lets this second SMS request through; the resulting
        // code then authorises the password reset.
        sms(phone, AccountService.imageCaptchaText(imageId), imageId);
        Answer<com.norvarel.open.biz.login.repository.ApiResponse2> reset = new Answer<>();
        // Sets the password to "secret77" using the phone's current SMS code; a null error means
        // the reset was accepted.
        LoginApi.get().resetPassword(app, phone, "secret77", null, Answer.smsCode(phone), 0, reset);
        assertEquals(null, reset.await().error);

        JFLoginActivity activity = open(new Intent().putExtra("default_way", "account_login"));
        View page = page(activity, R.id.edt_login_pwd);
        type(page, R.id.edt_login_phone, phone);
        type(page, R.id.edt_login_pwd, "secret77");
        click(page.findViewById(R.id.btn_confirm));
        until(() -> host.loginWay != null);
        assertEquals("account_login", host.loginWay);
        // The saved login type is what later selects page 1 as the first page, as the first test
        // shows.
        assertEquals("account_login", PreferenceUtil.getString(app, "key_login_type", ""));
        assertTrue(activity.isFinishing());
    }

    /**
     * Fills the account page, clicks confirm and returns the new result dialog.
     */
    private ConfirmResultDialog failAccountLogin(JFLoginActivity activity, String phone, String password) throws Exception {
        View page = page(activity, R.id.edt_login_pwd);
        type(page, R.id.edt_login_phone, phone);
        type(page, R.id.edt_login_pwd, password);
        // Keeping the previous dialog lets the wait below accept only a newly shown
        // ConfirmResultDialog, not the one left by an earlier failure.
        Dialog before = ShadowDialog.getLatestDialog();
        click(page.findViewById(R.id.btn_confirm));
        until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof ConfirmResultDialog);
        return (ConfirmResultDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void passwordErrorsOpenTheirDialogsAndActions() throws Exception {
        String phone = Answer.newPhone();
        JFLoginActivity activity = open(new Intent().putExtra("default_way", "account_login"));

        // 40121: not registered, confirm goes to the SMS-code page
        ConfirmResultDialog dialog = failAccountLogin(activity, phone, "whatever1");
        Button confirm = dialog.findViewById(R.id.du_btn_confirm);
        assertEquals("免注册登录", confirm.getText().toString());
        click(confirm);
        // Confirming on the not-registered dialog moves the pager to the SMS-code page.
        assertEquals(0, activity.vpLogin.getCurrentItem());

        // 40105: wrong password, confirm opens password recovery with the phone
        LoginMoreHost.loginBySms(phone);
        // Returns to the account page without animation, since the previous confirm left the pager
        // on page 0.
        activity.vpLogin.setCurrentItem(1, false);
        dialog = failAccountLogin(activity, phone, "wrong-pass");
        confirm = dialog.findViewById(R.id.du_btn_confirm);
        assertEquals("找回密码", confirm.getText().toString());
        click(confirm);
        // The confirm started the password-recovery screen from this activity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(JFFindPwdActivity.class.getName(), started.getComponent().getClassName());

        // 40122: locked after repeated failures, confirm contacts customer service
        for (int i = 0; i < 10 && !"联系客服".equals(confirm.getText().toString()); i++) {
            // Repeats the failed login, up to ten times, until the dialog offers customer service;
            // the assertion below fails if ten attempts were not enough.
            dialog = failAccountLogin(activity, phone, "wrong-pass");
            confirm = dialog.findViewById(R.id.du_btn_confirm);
        }
        assertEquals("联系客服", confirm.getText().toString());
        click(confirm);
        // Customer service is called once, and no login happens.
        assertEquals(1, host.customerService);
        assertEquals(null, host.loginWay);
    }

    @Test
    public void wechatLoginWithoutWechatInstalledSaysSo() {
        JFLoginActivity activity = open(new Intent().putExtra("default_way", "tel_login"));
        // the phone page lists the other ways; WeChat is one of them
        ViewGroup others = page(activity, R.id.edt_login_captcha).findViewById(R.id.ll_other_ways);
        // The first entry of the other-ways row switches the pager to the WeChat page, 3.
        click(others.getChildAt(0));
        assertEquals(3, activity.vpLogin.getCurrentItem());
        idle(100);
        // Robolectric has no WeChat installed, so the button only shows the toast and the screen
        // stays open.
        click(page(activity, R.id.btn_wechat_login).findViewById(R.id.btn_wechat_login));
        idle(100);
        assertEquals("你还没有安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(null, host.loginWay);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void historyPageListsTheRecommendedAccountsAndARowSwitchesToItsPhone() throws Exception {
        String phone = Answer.newPhone();
        // Registers the phone, so its account is the one the history page recommends.
        UserModel user = LoginMoreHost.loginBySms(phone);
        // These extras open the history page and set its warning text.
        JFLoginActivity activity = open(new Intent().putExtra("is_history_login_open", true)
                .putExtra("history_login_warning", "换号登录将无法找回原账号"));
        // The switch to page 4 happens after the server's answer, so this polls instead of
        // asserting at once.
        until(() -> activity.vpLogin.getCurrentItem() == 4);
        idle(100);
        View page = page(activity, R.id.ll_history_login_container);
        ViewGroup rows = page.findViewById(R.id.ll_history_login_container);
        assertTrue(rows.getChildCount() >= 1);
        // The last row is expected to be the account just logged in.
        View row = rows.getChildAt(rows.getChildCount() - 1);
        assertEquals(user.getNickname(), ((TextView) row.findViewById(R.id.tv_account_name)).getText().toString());
        assertEquals("换号登录将无法找回原账号", ((TextView) page.findViewById(R.id.tv_history_login_warning)).getText().toString());

        // Tapping a row moves to page 0 with that account's phone in the phone field.
        click(row);
        assertEquals(0, activity.vpLogin.getCurrentItem());
        EditText phoneField = page(activity, R.id.edt_login_captcha).findViewById(R.id.edt_login_phone);
        // Spaces are removed before comparing, because the field may show the number with spacing.
        assertEquals(phone, phoneField.getText().toString().replace(" ", ""));
    }
}
