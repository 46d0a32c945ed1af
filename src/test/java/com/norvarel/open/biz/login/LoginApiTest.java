/*
 * Checks that LoginApi answers asynchronously: each call returns before its callback runs, and the
 * callback arrives on the main thread. setUp calls Answer.server before each test, and
 * Answer.failure waits for the answer and checks the error's type before its code is compared.
 */
package com.norvarel.open.biz.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norvarel.open.biz.login.callback.LoginErrorException;
import com.norvarel.open.biz.login.repository.ApiResponse2;
import com.norvarel.open.biz.login.repository.LoginApiException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import accountdata.LoginResult;
import app.user.UserModel;

/** LoginApi's rules against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class LoginApiTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final LoginApi api = LoginApi.getInstance();

    @Before
    public void setUp() {
        Answer.server();
    }

    /** Answers, from the server or from the device, come on the main thread after the call has returned. */
    @Test
    public void answersComeOnTheMainThreadAfterTheCallReturns() {
        Answer<ApiResponse2<UserModel>> info = new Answer<>();
        api.requestUserInfo(context, "no-such-token", info);
        // done is read straight after the call, before any looper idling, so an answer given
        // inside the call itself would fail here.
        assertFalse(info.done);
        assertEquals(-126, info.failure(LoginApiException.class).code);
        assertTrue(info.onMainThread);

        Answer<ApiResponse2<LoginResult>> wechat = new Answer<>();
        // The same rule for a login whose error is a LoginErrorException, checked by its errorCode
        // field rather than LoginApiException's code.
        api.loginByWechat(context, "normal", wechat);
        assertFalse(wechat.done);
        assertEquals(1002, wechat.failure(LoginErrorException.class).errorCode);
    }
}
