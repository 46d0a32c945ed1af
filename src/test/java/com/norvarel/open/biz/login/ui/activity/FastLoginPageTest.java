/*
 * Opens the login activity with a faked SIM operator, subscriber ID and phone-state permission so
 * it starts on the one-tap page, then taps that page's button. setUp registers the subscriber with
 * CarrierService under a random IMSI and phone, initialises LoginApi, and waits until
 * FastLoginManager reports this phone's masked number. openAndTap checks the page index and the
 * shown number and clicks; the tests then wait for LoginMoreHost to record a login way, or for the
 * pager to move to page 0. tearDown destroys the activity and registers null as the LoginHost.
 */
package com.norvarel.open.biz.login.ui.activity;

import static com.norvarel.open.biz.login.ui.activity.LoginMoreHost.idle;
import static com.norvarel.open.biz.login.ui.activity.LoginMoreHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.open.biz.login.Answer;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.ui.LoginHost;
import com.norvarel.open.biz.login.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.net.user.UserSession;
import login.FastLoginManager;
import standin.server.CarrierService;

/** The one-tap page on the login screen with a China Mobile SIM the carrier knows. */
@RunWith(RobolectricTestRunner.class)
public class FastLoginPageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LoginMoreHost host;
    private ActivityController<JFLoginActivity> controller;
    private String phone;

    @Before
    public void setUp() throws Exception {
        host = LoginMoreHost.install();
        phone = Answer.newPhone();
        // Math.random() * 1e10 is below 10^10 and is zero-padded to 10 digits, so the IMSI always
        // has 15 characters, e.g. 0.5 gives 460005000000000.
        String imsi = "46000" + String.format("%010d", (long) (Math.random() * 1e10));
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator("46000");
        shadowOf(tm).setSubscriberId(imsi);
        CarrierService.addSubscriber(imsi, phone);
        // Granted here; the failure test denies it again after setUp.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginApi.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get());
        // the one-tap manager lives on from the test before: wait for this phone's number, not any
        until(() -> (phone.substring(0, 3) + "****" + phone.substring(7)).equals(FastLoginManager.getInstance().getMobileNumber()));
    }

    @After
    public void tearDown() {
        // controller is only assigned in openAndTap, so every test has to open the screen or this
        // line throws.
        controller.pause().stop().destroy();
        ServiceLocator.register(LoginHost.class, (LoginHost) null);
    }

    /** The screen opens on the one-tap page; its button is tapped. */
    private JFLoginActivity openAndTap() {
        controller = Robolectric.buildActivity(JFLoginActivity.class, new Intent(app, JFLoginActivity.class)).setup();
        JFLoginActivity activity = controller.get();
        // 100 ms of looper time lets the screen settle; the one-tap page is pager item 2.
        idle(100);
        assertEquals(2, activity.vpLogin.getCurrentItem());
        View button = activity.findViewById(R.id.tv_cmcc_login);
        TextView number = ((View) button.getParent()).findViewById(R.id.tv_phone);
        // The page spaces the mask, e.g. 13912345678 shows as 139 **** 5678, while the manager's
        // form waited for in setUp is 139****5678.
        assertEquals(phone.substring(0, 3) + " **** " + phone.substring(7), number.getText().toString());
        idle(1000);
        // performClick returns true only if a click listener handled the click.
        assertTrue(button.performClick());
        return activity;
    }

    @Test
    public void oneTapPageShowsTheMaskedNumberAndLogsIn() throws Exception {
        JFLoginActivity activity = openAndTap();
        until(() -> host.loginWay != null);
        assertEquals("fast_login", host.loginWay);
        assertEquals(phone, UserSession.getUserInfo().getTelephone());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedOneTapLoginGoesBackToThePhonePage() throws Exception {
        // Denied after setUp, when the masked number is already known, so the page still shows and
        // the tapped login is the part that fails.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        JFLoginActivity activity = openAndTap();
        until(() -> activity.vpLogin.getCurrentItem() == 0);
        assertNull(host.loginWay);
        assertFalse(activity.isFinishing());
    }
}
