package com.norvarel.open.biz.login.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.open.biz.login.Answer;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.repository.ApiResponse2;
import com.norvarel.open.biz.login.ui.LoginHost;
import com.norvarel.open.biz.login.ui.LoginUiConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import accountdata.IdHolder;
import app.net.user.UserSession;
import app.user.UserModel;
import config2.AppLoginUiConfig;

/**
 * Test helper: the game-center side that hands the account screens their LoginHost (the user kept
 * in UserSession), and the waits, logins, SMS and captcha reading the screens' tests share.
 */
public final class LoginMoreHost implements LoginHost {
    String loginWay;
    int logouts, customerService, qlab;

    public static LoginMoreHost install() {
        Answer.server();
        UserSession.init(RuntimeEnvironment.getApplication());
        UserSession.setUserInfo(UserModel.EMPTY);
        ServiceLocator.register(LoginUiConfig.class, new AppLoginUiConfig());
        LoginMoreHost host = new LoginMoreHost();
        ServiceLocator.register(LoginHost.class, host);
        ClickUtil.isFastDoubleClick(-1);
        return host;
    }

    @Override public void toClause(Context context, int dataType, String url) { }
    @Override public void onLogin(Context context, String loginWay) { this.loginWay = loginWay; ((Activity) context).finish(); }
    @Override public void onLogout(Context context) { logouts++; UserSession.setUserInfo(UserModel.EMPTY); }
    @Override public void toCustomerService(Context context) { customerService++; }
    @Override public void updateUserInfo(Context context, UserModel userInfo) { UserSession.setUserInfo(userInfo); }
    @Override public UserModel getUserInfo() { return UserSession.getUserInfo(); }
    @Override public void onQlab(Context context) { qlab++; }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles the main looper until the condition holds (the server's answers come on it). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A user who signed up with an SMS code on this phone, as the session keeps it. */
    public static UserModel loginBySms(String phone) {
        Context app = RuntimeEnvironment.getApplication();
        Answer<ApiResponse2<IdHolder>> sent = new Answer<>();
        LoginApi.get().getSmsCaptcha(app, phone, 7, "", 0, sent);
        sent.ok();
        Answer<ApiResponse2<UserModel>> login = new Answer<>();
        LoginApi.get().loginByTelephone(app, phone, Answer.smsCode(phone), 7, login);
        UserModel user = login.ok().data;
        UserSession.setUserInfo(user);
        return user;
    }

    /** A guest of this device, as the session keeps it. */
    public static UserModel loginAsGuest() {
        Answer<ApiResponse2<UserModel>> guest = new Answer<>();
        LoginApi.get().guestLogin(RuntimeEnvironment.getApplication(), guest);
        UserModel user = guest.ok().data;
        UserSession.setUserInfo(user);
        return user;
    }

    /** An SMS as the radio hands it to SMS_RECEIVED: a GSM deliver PDU with a UCS-2 body. */
    public static Intent smsReceived(String body) {
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no SMSC
        pdu.write(0x04); // SMS-DELIVER
        pdu.write(5);
        pdu.write(0x81);
        pdu.write(new byte[]{0x01, (byte) 0x80, (byte) 0xF6}, 0, 3); // "10086"
        pdu.write(0x00);
        pdu.write(0x08); // UCS-2
        pdu.write(new byte[]{0x62, 0x21, 0x71, 0x21, 0x00, 0x00, 0x00}, 0, 7);
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu.toByteArray()});
    }

    /**
     * Reads the digits of the image captcha shown in the view, the way the user does: the server
     * draws each digit as seven segments (2 px thick in a 12x22 cell, 16 px apart, from (4, 2) of a
     * 26 px high image), scaled here to the view.
     */
    static String readCaptcha(ImageView view) {
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[][] centres = {{6, 1}, {11, 6}, {11, 16}, {6, 21}, {1, 16}, {1, 6}, {6, 11}};
        int[] digits = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
        double sx = shown.getWidth() / 68.0, sy = shown.getHeight() / 26.0;
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            int mask = 0;
            for (int s = 0; s < 7; s++) {
                int x = (int) ((4 + 16 * i + centres[s][0]) * sx), y = (int) ((2 + centres[s][1]) * sy);
                if ((shown.getPixel(x, y) & 0xff) < 0x80) {
                    mask |= 1 << s;
                }
            }
            for (int d = 0; d < 10; d++) {
                if (digits[d] == mask) {
                    text.append(d);
                }
            }
        }
        return text.toString();
    }
}
