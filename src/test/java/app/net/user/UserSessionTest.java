/*
 * Runs one login lifecycle against the Answer helpers. It starts with no login, logs in by SMS
 * through LoginMoreHost, and calls UserSession.init again so the session must come back from
 * storage. It then uses the restored token against the user-info API, logs out the way the host
 * does, and checks that the reloaded session is also empty and that the old token is refused.
 */
package app.net.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norvarel.open.biz.login.Answer;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.repository.ApiResponse2;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.ui.activity.LoginMoreHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.user.UserModel;

/** The session keeps the user LoginApi logged in, restores it in a new process, and forgets it on logout. */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final LoginApi api = LoginApi.getInstance();

    @Test
    public void sessionIsKeptRestoredAndResetOnLogout() {
        Answer.server();
        UserSession.init(context);
        // A first init with nothing stored reports no login, which is the baseline for the reload
        // after the login.
        assertFalse(UserSession.isLoggedIn());

        String phone = Answer.newPhone();
        UserModel user = LoginMoreHost.loginBySms(phone);

        UserSession.init(context); // a new process reads the session back from preferences
        assertTrue(UserSession.isLoggedIn());
        // This restored token, not the login's, is reused for the info, logout and stale requests
        // below.
        String token = UserSession.getToken();
        assertEquals(user.getToken(), token);
        assertEquals(user.getMemberId(), UserSession.getMemberId());
        assertEquals(phone, UserSession.getUserInfo().getTelephone());

        Answer<ApiResponse2<UserModel>> info = new Answer<>();
        api.requestUserInfo(context, token, info);
        // ok() yields the response, and its data must name the member the login returned.
        assertEquals(user.getMemberId(), info.ok().data.getMemberId());

        // logout as the login host does it: the server call, then the session reset
        Answer<ApiResponse2> logout = new Answer<>();
        api.logout(context, token, logout);
        logout.ok();
        // The local reset comes after the server has answered the logout, and it stores
        // UserModel.EMPTY rather than clearing fields one by one.
        UserSession.setUserInfo(UserModel.EMPTY);
        assertFalse(UserSession.isLoggedIn());
        assertEquals("", UserSession.getToken());
        // Reloading proves the empty user was written to preferences and was not only held in
        // memory.
        UserSession.init(context);
        assertFalse(UserSession.isLoggedIn());
        assertEquals("", UserSession.getToken());

        Answer<ApiResponse2<UserModel>> stale = new Answer<>();
        api.requestUserInfo(context, token, stale);
        // After logout the old token fails with a LoginApiException whose code is -126.
        assertEquals(-126, stale.failure(LoginApiException.class).code);
    }
}
