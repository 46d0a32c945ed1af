/*
 * Drives LoginBridge the way a web page would, inside Robolectric. setUp installs LoginMoreHost,
 * registers a LoginBridge with QApp under the app id "n1", builds the web screen and takes the
 * JavaScript interface registered on its WebView. Each test calls js.call(method, args, id), and
 * the bridge answers by evaluating a window.qappCallback script with that id, which answer() waits
 * for and cuts out. For login and phone binding the bridge starts another activity. The test
 * builds that activity from the recorded intent, fills it in, and reads the SMS code the account
 * server recorded for the phone. The test then checks the page's answer, the session and the
 * server's user info.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.norvarel.open.biz.login.Answer;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.repository.ApiResponse2;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.activity.JFBindTelActivity;
import com.norvarel.open.biz.login.ui.activity.JFLoginActivity;
import com.norvarel.open.biz.login.ui.activity.LoginMoreHost;
import com.norvarel.qu.open.QApp;
import com.norvarel.qu.open.QX5WebViewActivity;
import com.norvarel.qu.open.share.QShareApi;
import com.norvarel.qu.open.share.ShareAppidConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.net.user.UserSession;
import app.user.UserModel;
import standin.server.AccountService;

/** A page's calls reach LoginBridge and get their answers, and a phone is bound from the page. */
@RunWith(RobolectricTestRunner.class)
public class LoginBridgeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private WebView view;
    private QApp.JsBridge js;
    private QX5WebViewActivity page;

    @Before
    public void setUp() {
        LoginMoreHost.install();
        // The third argument is the app id, and getAppBuToken later echoes it back as
        // "appId":"n1".
        QApp.init(app, new LoginBridge(), "n1"); // as QuickApplication does
        page = Robolectric.buildActivity(QX5WebViewActivity.class, new Intent(app, QX5WebViewActivity.class)).setup().get();
        // The WebView is taken as the first child of the content frame, so the screen's layout
        // must place it there.
        view = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The shadow hands back the object registered under QApp.JS_NAME, which is the same object
        // a page script would call into.
        js = (QApp.JsBridge) shadowOf(view).getJavascriptInterface(QApp.JS_NAME);
    }

    /** The answer that the page's callback of this id got. */
    private String answer(String id) throws InterruptedException {
        // The answer is the text after this prefix minus the final character. For example,
        // window.qappCallback("bind",{"code":1}) gives {"code":1}, because substring stops at
        // length-1 to drop the closing parenthesis.
        String prefix = "window.qappCallback(\"" + id + "\",";
        // Only the most recently evaluated script is inspected, so each call's answer is awaited
        // before the next call is made.
        LoginMoreHost.until(() -> String.valueOf(shadowOf(view).getLastEvaluatedJavascript()).contains(prefix));
        String script = shadowOf(view).getLastEvaluatedJavascript();
        return script.substring(script.indexOf(prefix) + prefix.length(), script.length() - 1);
    }

    /** The page's call, and the answer that its callback gets. */
    private String call(String method, String args) throws InterruptedException {
        // System.nanoTime makes every id distinct. A repeated method such as logout therefore
        // cannot match an earlier answer still held as the last script.
        String id = method + System.nanoTime();
        js.call(method, args, id);
        return answer(id);
    }

    @Test
    public void bindPhoneBindsWithTheSmsCodeAndAnswersThePage() throws Exception {
        UserModel user = LoginMoreHost.loginAsGuest();
        String phone = Answer.newPhone();
        // The page gets no answer yet. The bridge starts the bind screen and answers the id "bind"
        // only after the phone is bound.
        js.call("bindPhone", "{}", "bind");
        // Runs the main looper so the bridge's startActivity happens and its intent is recorded on
        // the page.
        ShadowLooper.idleMainLooper();
        Intent start = shadowOf(page).getNextStartedActivity();
        // Robolectric records started activities without launching them, so the bind screen is
        // built here from the recorded intent.
        ActivityController<JFBindTelActivity> controller = Robolectric.buildActivity(JFBindTelActivity.class, start).setup();
        JFBindTelActivity screen = controller.get();
        ((EditText) screen.findViewById(R.id.ll_phone)).setText(phone);
        View getCode = screen.findViewById(R.id.tv_get_captcha);
        assertTrue(getCode.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        getCode.performClick();
        // The sent-code toast shows that the server accepted the request and recorded an SMS for
        // the phone.
        LoginMoreHost.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));

        // the code arrives by SMS, fills the four boxes and binds the phone
        app.sendBroadcast(LoginMoreHost.smsReceived(AccountService.lastSms(phone)));
        // This answer is what the bridge sends back to the page for the original "bind" call once
        // binding succeeds.
        assertEquals("{\"code\":1}", answer("bind"));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // The local session must hold the phone. A fresh requestUserInfo with the guest's token
        // then confirms that the server stored the phone too.
        assertEquals(phone, UserSession.getUserInfo().getTelephone());
        Answer<ApiResponse2<UserModel>> info = new Answer<>();
        LoginApi.get().requestUserInfo(app, user.getToken(), info);
        assertEquals(phone, info.ok().data.getTelephone());
        // Drives the bind screen through its remaining lifecycle so it is torn down before the
        // next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void loginForResultAnswersThePageAfterALoginOnTheScreen() throws Exception {
        String phone = Answer.newPhone();
        // The login call waits until a login finishes on the login screen, and only then answers
        // the page under the id "login".
        js.call("login", "{}", "login");
        ShadowLooper.idleMainLooper();
        Intent start = shadowOf(page).getNextStartedActivity();
        ActivityController<JFLoginActivity> controller = Robolectric.buildActivity(JFLoginActivity.class, start).setup();
        // Lets the pager build its pages before they are searched.
        LoginMoreHost.idle(100);
        ViewGroup pager = controller.get().findViewById(R.id.vp_login);
        View tel = pager.getChildAt(0);
        // Walks the pager's children until it reaches the page that has a captcha field, which is
        // the phone-and-code login page.
        for (int i = 0; tel.findViewById(R.id.edt_login_captcha) == null; i++) {
            tel = pager.getChildAt(i);
        }
        ((EditText) tel.findViewById(R.id.edt_login_phone)).setText(phone);
        LoginMoreHost.idle(1000);
        tel.findViewById(R.id.tv_get_captcha).performClick();
        // Waits until the account server has recorded an SMS for this phone, so the code can be
        // read back through Answer.smsCode.
        LoginMoreHost.until(() -> AccountService.lastSms(phone) != null);
        ((EditText) tel.findViewById(R.id.edt_login_captcha)).setText(Answer.smsCode(phone));
        LoginMoreHost.idle(1000);
        tel.findViewById(R.id.btn_confirm).performClick();
        // The login call started by the page is answered only after the confirm click completes
        // the login.
        assertEquals("{\"code\":1}", answer("login"));
        assertEquals(phone, UserSession.getUserInfo().getTelephone());
        controller.pause().stop().destroy();
    }

    @Test
    public void userInfoTokensAndLogoutAnswerFromTheSession() throws Exception {
        UserModel user = LoginMoreHost.loginAsGuest();
        String info = call("getUserInfo", "{}");
        assertTrue(info, info.contains("\"token\":\"" + user.getToken() + "\""));
        assertTrue(info, info.contains("\"memberId\":\"" + user.getMemberId() + "\""));
        // A guest login reports loginMode 0 in the user info.
        assertTrue(info, info.contains("\"loginMode\":0"));
        assertEquals("{\"token\":\"" + user.getToken() + "\"}", call("getPassportToken", "{}"));
        // The appId comes from the "n1" passed to QApp.init in setUp.
        assertEquals("{\"appId\":\"n1\",\"token\":\"" + user.getToken() + "\"}", call("getAppBuToken", "{}"));

        // logout answers once the server has answered: the token is taken back, a second try fails
        assertEquals("{\"code\":0,\"errorInfo\":{\"errorCode\":0}}", call("logout", "{}"));
        // The server has already taken the token back, so a second logout fails with a
        // request-failed errorMsg and code 1.
        assertEquals("{\"code\":1,\"errorInfo\":{\"errorCode\":0,\"errorMsg\":\"请求失败\"}}", call("logout", "{}"));
        // With the session emptied, logout answers with the not-logged-in message, and getUserInfo
        // reports errorCode -1 with "invalid user info".
        UserSession.setUserInfo(UserModel.EMPTY);
        assertEquals("{\"code\":1,\"errorInfo\":{\"errorCode\":0,\"errorMsg\":\"用户账号尚未登录\"}}", call("logout", "{}"));
        assertTrue(call("getUserInfo", "{}").contains("\"errorInfo\":{\"errorCode\":-1,\"errorMsg\":\"invalid user info\"}"));
    }

    /** Once the screen has gone on to a page of another site, that page gets no answer. */
    @Test
    public void aPageOfAnotherSiteGetsNoAnswer() throws Exception {
        // Points the WebView at a page of another origin before the call, so the bridge's answer
        // would have to go to that page.
        view.loadDataWithBaseURL("https://elsewhere.example/", "<p>", "text/html", "utf-8", "https://elsewhere.example/");
        js.call("getUserInfo", "{}", "elsewhere");
        ShadowLooper.idleMainLooper();
        // Passes only if no script carrying the id "elsewhere" was evaluated on the view.
        assertFalse(String.valueOf(shadowOf(view).getLastEvaluatedJavascript()).contains("elsewhere"));
    }

    @Test
    public void wechatCallsAnswerWithoutWechat() throws Exception {
        // bindWx answers errcode -1 before any login. After a guest login it answers -2, because
        // the app it needs is not installed under Robolectric.
        assertEquals("{\"errcode\":-1,\"errmsg\":\"用户未登录\"}", call("bindWx", "{}"));
        LoginMoreHost.loginAsGuest();
        assertEquals("{\"errcode\":-2,\"errmsg\":\"你还没有安装微信\"}", call("bindWx", "{}"));
        assertEquals("{\"errorInfo\":{\"errorCode\":2,\"errorMsg\":\"你还没有安装微信\"}}", call("getWxInfo", "{}"));
        // socialLogin takes the platform name as its raw argument rather than JSON, and the failed
        // attempt is answered with {"code":1}.
        assertEquals("{\"code\":1}", call("socialLogin", "qq"));
    }

    @Test
    public void wechatSocialLoginThatFailsAnswersThePage() throws Exception {
        assertEquals("{\"code\":1}", call("socialLogin", "weixin"));
    }

    @Test
    public void shareGoesToTheShareSheetAndAnswers() throws Exception {
        // QShareApi must be initialised before share is called, or the share sheet cannot be
        // opened.
        QShareApi.init(new ShareAppidConfig.Builder().build()); // as the game-center SDK's share init does
        String share = call("share", "{\"wayType\":1,\"title\":\"t\",\"desc\":\"d\"}");
        // The answer carries type 0 and code 0 as soon as the chooser is started.
        assertTrue(share, share.contains("\"type\":0,\"code\":0"));
        Intent chooser = shadowOf(page).getNextStartedActivity();
        // The share sheet is a chooser that wraps the send intent, and the page's desc travels as
        // that inner intent's EXTRA_TEXT.
        assertEquals("d", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }
}
