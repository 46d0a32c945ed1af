/*
 * Checks the one-tap carrier login through LoginApi against a SIM faked in the shadow
 * TelephonyManager. Each precheck registers a cellular network request, and the tests wait until a
 * callback appears, then grant the network with grantCellular. The masked number and the operator
 * type then become available, and quickLogin returns the subscriber's phone. Other tests check
 * that a repeated precheck leaves no callback registered, and that an unknown SIM or a network
 * that is never granted comes back as a LoginErrorException.
 */
package login;

import static com.norvarel.open.biz.login.ui.activity.LoginMoreHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.telephony.TelephonyManager;

import com.norvarel.open.biz.login.Answer;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.callback.LoginErrorException;
import com.norvarel.open.biz.login.repository.ApiResponse2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.user.UserModel;
import standin.server.CarrierService;

/** The one-tap carrier login as the login screen calls it (LoginApi.init, isFastLoginEnabled, fastLogin). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FastLoginTest.CellularNetwork.class)
public class FastLoginTest {
    /** The JVM lacks Android's per-network DNS; a granted network resolves as the host does. */
    @Implements(Network.class)
    public static class CellularNetwork extends ShadowNetwork {
        /**
         * Delegates name lookups on any Network to the JVM's resolver, so requests bound to the
         * granted network reach the local hosts.
         */
        @Implementation
        protected InetAddress[] getAllByName(String host) throws UnknownHostException {
            return InetAddress.getAllByName(host);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final LoginApi api = LoginApi.getInstance();
    private Activity activity;

    @Before
    public void setUp() {
        Answer.server();
        // READ_PHONE_STATE is granted before the activity exists, so the SIM's operator and
        // subscriber id can be read.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds a 15-digit IMSI from the MCC/MNC and ten random digits zero-padded, e.g. "46001" +
     * "0000012345", and installs both on the shadow TelephonyManager. The IMSI is returned so a
     * test can register it with CarrierService.
     */
    private String sim(String mccMnc) {
        String imsi = mccMnc + String.format("%010d", (long) (Math.random() * 1e10));
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator(mccMnc);
        shadowOf(tm).setSubscriberId(imsi);
        return imsi;
    }

    @Test
    public void unicomSimGoesThroughThePrecheck() throws Exception {
        String phone = Answer.newPhone();
        CarrierService.addSubscriber(sim("46001"), phone);

        api.init(activity);
        // init starts the precheck, which registers a network callback; granting before that would
        // reach no callback.
        until(() -> !shadowOf(connectivity()).getNetworkCallbacks().isEmpty());
        grantCellular();
        // The number is masked as its first three digits, four asterisks, then digits from index
        // 7, e.g. 13812345678 becomes 138****5678.
        String masked = phone.substring(0, 3) + "****" + phone.substring(7);
        until(() -> masked.equals(FastLoginManager.getInstance().getMobileNumber()));
        assertTrue(api.isFastLoginEnabled());
        assertEquals("cucc", FastLoginManager.getInstance().getOperatorType());

        Answer<ApiResponse2<UserModel>> login = new Answer<>();
        api.quickLogin(activity, login, false);
        // The login asks for the cellular network again, so a second grant is needed.
        until(() -> !shadowOf(connectivity()).getNetworkCallbacks().isEmpty());
        grantCellular();
        assertEquals(phone, login.await().value.data.getTelephone());
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** The system grants the cellular network the precheck asked for. */
    private void grantCellular() {
        ConnectivityManager cm = connectivity();
        // Iterates over a copy, so callbacks that unregister themselves while handling onAvailable
        // do not change the list being iterated.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            callback.onAvailable(cm.getActiveNetwork());
        }
    }

    /** A second precheck before the network comes gives up the first one's network request. */
    @Test
    public void aSecondPrecheckLeavesNoNetworkRequestBehind() throws Exception {
        sim("46001");
        api.init(activity);
        until(() -> !shadowOf(connectivity()).getNetworkCallbacks().isEmpty());
        // The second init runs while the first precheck's request is still waiting for a network.
        api.init(activity);
        // Three seconds of looper time let any pending timeouts run before checking that no
        // callback remains.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(shadowOf(connectivity()).getNetworkCallbacks().isEmpty());
    }

    /** A SIM the carrier doesn't know; a cellular network the system never grants. */
    @Test
    public void failuresComeBackAsErrors() throws Exception {
        // No subscriber is added for this SIM.
        sim("46000");
        api.init(activity);
        ShadowLooper.idleMainLooper();
        Answer<ApiResponse2<UserModel>> unknown = new Answer<>();
        api.fastLogin(activity, unknown);
        // The unknown SIM fails with error code 103102, and fast login stays disabled.
        assertEquals(103102, ((LoginErrorException) unknown.await().error).errorCode);
        assertFalse(api.isFastLoginEnabled());

        sim("46001");
        api.init(activity);
        until(() -> !shadowOf(connectivity()).getNetworkCallbacks().isEmpty());
        // The network is never granted; three seconds of looper time let the precheck give up.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(api.isFastLoginEnabled());
        Answer<ApiResponse2<UserModel>> noNetwork = new Answer<>();
        api.fastLogin(activity, noNetwork);
        until(() -> !shadowOf(connectivity()).getNetworkCallbacks().isEmpty());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Without a granted network the login fails with code 1 and its message.
        LoginErrorException e = (LoginErrorException) noNetwork.await().error;
        assertEquals(1, e.errorCode);
        assertEquals("获取鉴权信息失败", e.getMessage());
    }
}
