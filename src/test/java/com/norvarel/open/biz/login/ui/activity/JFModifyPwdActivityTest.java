/*
 * Drives the password-change screen for a user logged in by SMS. The screen opens for the
 * session's user and asks the server for an SMS code, and the server first requires the image
 * captcha, which readCaptcha reads from the bitmap. Submitting the code and a new password reaches
 * the host's onLogin with the account login way; a wrong code or a user with no phone stops
 * earlier. Native graphics, set on the class, give the captcha image real pixels to read.
 */
package com.norvarel.open.biz.login.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.open.biz.login.Answer;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.repository.ApiResponse2;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.widget.roundPwdView.RoundPwdView;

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

import app.net.user.UserSession;
import app.user.UserModel;
import standin.server.AccountService;

/** A logged-in user changes the password, passing the image captcha on the way. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JFModifyPwdActivityTest {
    /**
     * The Robolectric application, used for the resources and colours asserted on.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private LoginMoreHost host;
    /**
     * One screen per test, kept for tearDown; it stays null when a test fails before open.
     */
    private ActivityController<JFModifyPwdActivity> controller;

    @Before
    public void setUp() {
        // Each test starts with the empty user, which is the phone-less case of the last test.
        host = LoginMoreHost.install();
    }

    @After
    public void tearDown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Opens the screen with no extras, so it works only from the user already in the session.
     */
    private JFModifyPwdActivity open() {
        controller = Robolectric.buildActivity(JFModifyPwdActivity.class,
                new Intent(app, JFModifyPwdActivity.class)).setup();
        LoginMoreHost.idle(100);
        return controller.get();
    }

    /**
     * Waits 1000 ms before the click but not after; callers wait on their own condition with
     * until.
     */
    private static void click(View view) {
        LoginMoreHost.idle(1000);
        assertTrue(view.performClick());
    }

    @Test
    public void changesThePasswordAfterTheImageCaptchaAndLogsInWithIt() throws Exception {
        String phone = Answer.newPhone();
        UserModel user = LoginMoreHost.loginBySms(phone);
        JFModifyPwdActivity activity = open();
        // The number is shown masked: the first three digits, four stars, then everything from
        // index 7, so 13812345678 shows as 138****5678.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), activity.tvTel.getText().toString());

        // the phone already had a code: the server asks for the image captcha first
        click(activity.tvGetCaptcha);
        LoginMoreHost.until(() -> ShadowDialog.getLatestDialog() instanceof GraphVerifyDialog);
        GraphVerifyDialog dialog = (GraphVerifyDialog) ShadowDialog.getLatestDialog();
        ImageView image = dialog.findViewById(R.id.iv_code);
        LoginMoreHost.until(() -> image.getDrawable() != null);
        // Four characters means every one of the four cells matched a digit pattern.
        String first = LoginMoreHost.readCaptcha(image);
        // Keeps the drawable itself, so its replacement by a new image can be detected.
        Object firstImage = image.getDrawable();
        assertEquals(4, first.length());

        // a wrong code: the server's message in red, and a new image
        EditText code = input(dialog.findViewById(R.id.rpv_normal));
        // Picks a four-digit code that differs from the real one.
        String wrong = first.equals("1111") ? "2222" : "1111";
        code.setText(wrong);
        TextView prompt = dialog.findViewById(R.id.tv_prompt);
        // After a wrong code the prompt turns red, the box is cleared and a new image is loaded.
        LoginMoreHost.until(() -> "请输入图片验证码".equals(prompt.getText().toString()));
        assertEquals(app.getResources().getColor(R.color.red), prompt.getCurrentTextColor());
        assertEquals("", code.getText().toString());
        LoginMoreHost.until(() -> image.getDrawable() != firstImage);

        // the right code of the new image lets the SMS through
        String smsBefore = AccountService.lastSms(phone);
        // The new image's digits let the SMS request through.
        code.setText(LoginMoreHost.readCaptcha(image));
        // The dialog closes, the toast appears, a new SMS is recorded for the phone, and the
        // get-code button is disabled.
        LoginMoreHost.until(() -> !dialog.isShowing());
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertNotEquals(smsBefore, AccountService.lastSms(phone));
        assertFalse(activity.tvGetCaptcha.isEnabled());

        // The code the server sent plus a new password complete the change.
        activity.edtModifySmsCaptcha.setText(Answer.smsCode(phone));
        activity.edtModifyNewPwd.setText("newpass1");
        click(activity.btnConfirm);
        LoginMoreHost.until(() -> host.loginWay != null);
        assertEquals("account_login", host.loginWay);
        assertTrue(activity.isFinishing());
        // The user ends up logged in as the same member.
        assertEquals(user.getMemberId(), UserSession.getUserInfo().getMemberId());

        // Logging in through LoginApi with the new password shows that the server stored it.
        Answer<ApiResponse2<UserModel>> login = new Answer<>();
        LoginApi.get().loginByAccount(app, phone, "newpass1", login);
        assertEquals(user.getMemberId(), login.ok().data.getMemberId());
    }

    /** A wrong SMS code is refused: the box is cleared and the password stays. */
    @Test
    public void aWrongSmsCodeChangesNothing() throws Exception {
        String phone = Answer.newPhone();
        LoginMoreHost.loginBySms(phone);
        JFModifyPwdActivity activity = open();
        // Picks a code that differs from the phone's real code.
        activity.edtModifySmsCaptcha.setText("0000".equals(Answer.smsCode(phone)) ? "9999" : "0000");
        activity.edtModifyNewPwd.setText("newpass1");
        click(activity.btnConfirm);
        // The screen clears the code box when the server refuses the code, so this waits for that.
        LoginMoreHost.until(() -> activity.edtModifySmsCaptcha.getText().length() == 0);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(host.loginWay);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aUserWithoutAPhoneIsSentBack() {
        // The session holds the empty user from install, so the screen finds no phone, shows a
        // toast and finishes.
        JFModifyPwdActivity activity = open();
        assertEquals("您还未绑定手机", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /**
     * Returns the first EditText child of the captcha view, which is where the digits are typed.
     */
    private static EditText input(RoundPwdView view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof EditText) {
                return (EditText) view.getChildAt(i);
            }
        }
        throw new AssertionError("no input");
    }
}
