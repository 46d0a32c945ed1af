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

import accountdata.EncodedImage;
import accountdata.IdHolder;
import accountdata.LoginResult;
import app.user.UserModel;
import standin.server.AccountService;

/** LoginApi's rules against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class LoginApiTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final LoginApi api = LoginApi.getInstance();

    @Before
    public void setUp() {
        Answer.server();
    }

    /** Unknown account, SMS registration, the image captcha a second SMS needs, reset, wrong and right password. */
    @Test
    public void passwordLoginAndItsErrors() {
        String phone = Answer.newPhone();
        Answer<ApiResponse2<UserModel>> unknown = new Answer<>();
        api.loginByAccount(context, phone, "secret1", unknown);
        assertEquals(40121, unknown.failure(LoginApiException.class).code);

        Answer<ApiResponse2<IdHolder>> first = new Answer<>();
        api.getSmsCaptcha(context, phone, 7, "", 0, first);
        first.ok();
        Answer<ApiResponse2<UserModel>> smsLogin = new Answer<>();
        api.loginByTelephone(context, phone, Answer.smsCode(phone), 0, smsLogin);
        assertEquals(phone, smsLogin.ok().data.getTelephone());

        Answer<ApiResponse2<IdHolder>> second = new Answer<>();
        api.sendCaptcha(context, phone, 2, "", 0, second);
        assertEquals(40171, second.failure(LoginApiException.class).code);
        Answer<ApiResponse2<EncodedImage>> image = new Answer<>();
        api.getImageCaptcha(context, phone, 2, image);
        EncodedImage captcha = image.ok().data;
        Answer<ApiResponse2<IdHolder>> verified = new Answer<>();
        api.sendSmsCaptcha(context, phone, 2, AccountService.imageCaptchaText(captcha.id), captcha.id, verified);
        int smsId = verified.ok().data.id;

        Answer<ApiResponse2> reset = new Answer<>();
        api.resetPassword(context, phone, "secret1", null, Answer.smsCode(phone), smsId, reset);
        reset.ok();

        Answer<ApiResponse2<UserModel>> wrong = new Answer<>();
        api.loginByAccount(context, phone, "secret2", wrong);
        LoginApiException e = wrong.failure(LoginApiException.class);
        assertEquals(40105, e.code);
        assertEquals("账号或密码错误", e.getMessage());

        Answer<ApiResponse2<UserModel>> right = new Answer<>();
        api.loginWithPassword(context, phone, "secret1", right);
        UserModel user = right.ok().data;
        assertEquals(smsLogin.value.data.getMemberId(), user.getMemberId());
        assertFalse(user.needLogin());
    }

    @Test
    public void expiredSmsCodeIsRefused() {
        String phone = Answer.newPhone();
        Answer<ApiResponse2<IdHolder>> sent = new Answer<>();
        api.getSmsCaptcha(context, phone, 7, "", 0, sent);
        sent.ok();
        AccountService.elapse(AccountService.SMS_TTL_MS + 1000);
        Answer<ApiResponse2<UserModel>> login = new Answer<>();
        api.loginByTelephone(context, phone, Answer.smsCode(phone), 7, login);
        assertEquals(-125, login.failure(LoginApiException.class).code);
    }

    /** Answers, from the server or from the device, come on the main thread after the call has returned. */
    @Test
    public void answersComeOnTheMainThreadAfterTheCallReturns() {
        Answer<ApiResponse2<UserModel>> info = new Answer<>();
        api.requestUserInfo(context, "no-such-token", info);
        assertFalse(info.done);
        assertEquals(-126, info.failure(LoginApiException.class).code);
        assertTrue(info.onMainThread);

        Answer<ApiResponse2<LoginResult>> wechat = new Answer<>();
        api.loginByWechat(context, "normal", wechat);
        assertFalse(wechat.done);
        assertEquals(1002, wechat.failure(LoginErrorException.class).errorCode);
    }
}
