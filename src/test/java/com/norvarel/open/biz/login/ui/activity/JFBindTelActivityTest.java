/*
 * Logs a user in by SMS, logs that token out through LoginApi, then drives the bind-phone screen.
 * The screen is started through LoginUiManager.bindTelephoneForResult; a phone is typed, an SMS
 * code requested and its four digits typed into four boxes. The test expects the host to count one
 * logout, the expired-login toast, the screen left open and the caller's callback never called.
 */
package com.norvarel.open.biz.login.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.norvarel.open.biz.login.Answer;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.repository.ApiResponse2;
import com.norvarel.open.biz.login.ui.LoginUiManager;
import com.norvarel.open.biz.login.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.user.UserModel;

/** The bind-phone screen's error path: a session the server no longer knows is logged out. */
@RunWith(RobolectricTestRunner.class)
public class JFBindTelActivityTest {
    @Test
    public void anExpiredSessionIsLoggedOutAndTheCallerNotAnswered() throws Exception {
        LoginMoreHost host = LoginMoreHost.install();
        UserModel user = LoginMoreHost.loginBySms(Answer.newPhone());
        Answer<ApiResponse2> logout = new Answer<>();
        // After this logout the server no longer knows the session the bind request will use.
        LoginApi.get().logout(Robolectric.buildActivity(Activity.class).get(), user.getToken(), logout);
        logout.ok();

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array so the callback lambda can store what it gets; it must stay null.
        Object[] answer = new Object[1];
        LoginUiManager.getInstance().bindTelephoneForResult(caller, data -> answer[0] = data);
        // Robolectric records the intent on the caller instead of launching it, so the screen is
        // built from that intent.
        Intent start = shadowOf(caller).getNextStartedActivity();
        ActivityController<JFBindTelActivity> controller = Robolectric.buildActivity(JFBindTelActivity.class, start).setup();
        JFBindTelActivity screen = controller.get();
        String phone = Answer.newPhone();
        ((EditText) screen.findViewById(R.id.ll_phone)).setText(phone);
        LoginMoreHost.idle(1000);
        screen.findViewById(R.id.tv_get_captcha).performClick();
        // Waiting for this toast makes sure the code was sent before it is read from
        // AccountService.
        LoginMoreHost.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));

        String code = Answer.smsCode(phone);
        int[] boxes = {R.id.edt_captcha_1, R.id.edt_captcha_2, R.id.edt_captcha_3, R.id.edt_captcha_4};
        // One digit per box in order, e.g. code 4821 puts 4, 8, 2, 1 in boxes 1 to 4; nothing is
        // clicked after, so filling the last box is expected to submit.
        for (int i = 0; i < 4; i++) {
            ((EditText) screen.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        LoginMoreHost.until(() -> host.logouts == 1);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertNull(answer[0]);
        // Destroyed here since no @After method tears this screen down.
        controller.pause().stop().destroy();
    }
}
