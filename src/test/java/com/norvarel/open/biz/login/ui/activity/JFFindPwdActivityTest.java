/*
 * Drives the password-reset screen, started through JFFindPwdActivity.start as a caller would.
 * open builds the screen from the intent recorded on a fresh caller, and tearDown dismisses shown
 * dialogs and destroys the screen. One test resets the password of a phone registered by SMS
 * login, passing the image captcha a second code request brings up, and expects an account login.
 * The other uses an unregistered phone, expects the refusal toast, a cleared code box and a
 * disabled confirm button, and checks the get-code button stays disabled on a reopened screen.
 */
package com.norvarel.open.biz.login.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.norvarel.open.biz.login.Answer;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.widget.roundPwdView.RoundPwdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.net.user.UserSession;
import app.user.UserModel;

/** A password is reset with an SMS code and the user logged in with it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JFFindPwdActivityTest {
    private LoginMoreHost host;
    /**
     * Set by open; tearDown checks for null in case a test fails before opening.
     */
    private ActivityController<JFFindPwdActivity> controller;

    @Before
    public void setUp() {
        host = LoginMoreHost.install();
    }

    @After
    public void tearDown() {
        // Dismissed before the activity is destroyed so no dialog stays attached to it.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private JFFindPwdActivity open(String phone) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        JFFindPwdActivity.start(caller, phone); // as the login screen's "找回密码" starts it
        Intent start = shadowOf(caller).getNextStartedActivity();
        controller = Robolectric.buildActivity(JFFindPwdActivity.class, start).setup();
        // 100 ms of looper time lets the screen finish its startup work before the test reads its
        // views.
        LoginMoreHost.idle(100);
        return controller.get();
    }

    @Test
    public void resetsThePasswordWithTheSmsCodeAndLogsIn() throws Exception {
        String phone = Answer.newPhone();
        UserModel user = LoginMoreHost.loginBySms(phone);
        // The local session is emptied so the reset starts logged out; the member ID is compared
        // with user's at the end.
        UserSession.setUserInfo(UserModel.EMPTY);
        JFFindPwdActivity activity = open(phone);
        assertTrue(activity.tvGetCaptcha.isEnabled());

        LoginMoreHost.idle(1000);
        assertTrue(activity.tvGetCaptcha.performClick());
        // a second code for this phone: the image captcha comes first
        LoginMoreHost.until(() -> ShadowDialog.getLatestDialog() instanceof GraphVerifyDialog);
        // The latest dialog is the GraphVerifyDialog just waited for; its image arrives
        // asynchronously, hence the wait for a drawable.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView image = dialog.findViewById(R.id.iv_code);
        LoginMoreHost.until(() -> image.getDrawable() != null);
        RoundPwdView code = dialog.findViewById(R.id.rpv_normal);
        ((EditText) code.getChildAt(1)).setText(LoginMoreHost.readCaptcha(image));
        LoginMoreHost.until(() -> !dialog.isShowing());

        // The SMS code is read only now, after the image captcha was passed.
        activity.edtFindCaptcha.setText(Answer.smsCode(phone));
        activity.edtFindNewPwd.setText("reset12");
        assertTrue(activity.btnConfirm.isEnabled());
        LoginMoreHost.idle(1000);
        activity.btnConfirm.performClick();
        LoginMoreHost.until(() -> host.loginWay != null);
        assertEquals("account_login", host.loginWay);
        assertTrue(activity.isFinishing());
        // Same member as the SMS login, with a new non-empty token.
        assertEquals(user.getMemberId(), UserSession.getUserInfo().getMemberId());
        assertFalse(UserSession.getUserInfo().getToken().isEmpty());
    }

    @Test
    public void aWrongCodeIsRefusedAndClearedAndTheCooldownSurvivesReentry() throws Exception {
        String phone = Answer.newPhone();
        JFFindPwdActivity activity = open(phone);
        LoginMoreHost.idle(1000);
        activity.tvGetCaptcha.performClick();
        LoginMoreHost.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Disabled while the cooldown after sending runs.
        assertFalse(activity.tvGetCaptcha.isEnabled());

        // no account on this phone yet
        activity.edtFindCaptcha.setText(Answer.smsCode(phone));
        activity.edtFindNewPwd.setText("reset12");
        LoginMoreHost.idle(1000);
        activity.btnConfirm.performClick();
        // The refused code is cleared from its box, which is what this wait detects; with it
        // empty, confirm is disabled.
        LoginMoreHost.until(() -> activity.edtFindCaptcha.length() == 0);
        assertEquals("该手机号尚未注册", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.btnConfirm.isEnabled());
        assertNull(host.loginWay);

        // A new screen for the same phone still has the get-code button disabled, so the cooldown
        // outlives the destroyed activity.
        controller.pause().stop().destroy();
        JFFindPwdActivity again = open(phone);
        assertFalse(again.tvGetCaptcha.isEnabled());
    }
}
