/*
 * Starts the SDK on a new activity, optionally launched with a VIEW intent carrying a deep link,
 * and drives the privacy dialogs by clicking their buttons. It checks the stored
 * "game_center_teenager" choice and the init codes after each answer, and polls the
 * GameCenterService's recorded reports until the link appears. The second test shows the teenager
 * dialog only for a non-guest session, a guest getting a toast instead, and checks that the
 * dialog's teenager link opens a page the host serves.
 */
package com.quaveza.gcenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.config.HostSettings;
import app.net.user.UserSession;
import app.privacy.DisagreeDialog;
import app.privacy.PrivacyDialog;
import app.privacy.TeenagerDialog;
import app.user.UserModel;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.open.averse.AppPrivacyConfig;
import com.norvarel.open.averse.PrivacyManager;
import com.norvarel.open.averse.R;
import com.norvarel.open.biz.login.Answer;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.repository.ApiResponse2;
import com.quaveza.gcenter.sdk.impl.GCenterSDKCallBackAdapter;
import com.quaveza.gcenter.sdk.single.GCTeenagerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.server.GameCenterService;

/** The privacy and teenager dialogs, the init's privacy gate and the deep-link report. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAndDeepLinkTest {
    /**
     * Init codes from every start, in order.
     */
    private final List<Integer> inits = new ArrayList<>();

    /**
     * A null link gives a plain intent; the callback is set before each init so every start's
     * result lands in inits.
     */
    private Activity start(String link) {
        Intent intent = link == null ? new Intent() : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        Activity activity = Robolectric.buildActivity(Activity.class, intent).setup().get();
        GCenterSDK.getInstance().setSDKCallBack(new GCenterSDKCallBackAdapter() {
            @Override
            public void GCenterSDKInitCallBack(int resultCode, String msg) {
                inits.add(resultCode);
            }
        });
        GCenterSDK.getInstance().init(activity);
        return activity;
    }

    private static String choice() {
        // Defaults to "0" when never stored; declining stores "-1", agreeing "1".
        return PreferenceUtil.getString(App.getApplication(), "game_center_teenager", "0");
    }

    private static void awaitReport(String link, String type) throws InterruptedException {
        // Polls for up to ten seconds, idling the main looper every 10 ms, and throws if no report
        // carries this exact link.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
            // Each round scans a copy, so reports that arrive during the scan do not disturb the
            // loop.
            for (Map<String, String> report : new ArrayList<>(GameCenterService.deepLinkReports)) {
                if (link.equals(report.get("act_str"))) {
                    assertEquals(type, report.get("type"));
                    return;
                }
            }
        }
        throw new AssertionError("no report of " + link);
    }

    @Test
    public void privacyIsAskedUntilAgreedAndOnlyThenTheDeepLinkIsReported() throws Exception {
        Answer.server();
        App.setApplicationContext(RuntimeEnvironment.getApplication());   // as the app does at start
        // A random act makes the link unique to this run.
        String link = "slidey://open?act=" + UUID.randomUUID();
        start(link);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof PrivacyDialog && privacy.isShowing());
        // Disagreeing hides the privacy dialog and shows the disagree dialog.
        privacy.findViewById(R.id.btn_disagree).performClick();
        Dialog disagree = ShadowDialog.getLatestDialog();
        assertTrue(disagree instanceof DisagreeDialog && disagree.isShowing());
        assertFalse(privacy.isShowing());
        // The back-to-privacy button shows the same privacy dialog again.
        disagree.findViewById(R.id.btn_to_privacy).performClick();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.btn_disagree).performClick();
        // Disagreeing in both closes both, init reports 49155 (0xc003) and the choice is stored as
        // "-1".
        disagree.findViewById(R.id.btn_disagree).performClick();
        assertFalse(privacy.isShowing() || disagree.isShowing());
        assertEquals("[" + 0xc003 + "]", inits.toString());
        assertEquals("-1", choice());

        start(link);   // declined before: asked again
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(privacy, again);
        // Nothing is reported for the link while privacy is unanswered.
        assertTrue(GameCenterService.deepLinkReports.toString(), !GameCenterService.deepLinkReports.toString().contains(link));
        again.findViewById(R.id.btn_agree).performClick();
        assertFalse(again.isShowing());
        assertEquals("1", choice());
        awaitReport(link, "1");

        start(null);   // agreed: no dialog
        // The latest dialog is unchanged, so no new dialog was shown.
        assertSame(again, ShadowDialog.getLatestDialog());
        String next = "slidey://open?act=" + UUID.randomUUID();
        // A new intent's link is reported too, with the same type.
        GCenterSDK.getInstance().onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(next)));
        awaitReport(next, "1");
        // Polls for up to five seconds until the stored nlx_deep_link value is cleared to an empty
        // string.
        for (long end = System.currentTimeMillis() + 5_000; !"".equals(PreferenceUtil.getString(App.getApplication(), "nlx_deep_link", null))
                && System.currentTimeMillis() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals("", PreferenceUtil.getString(App.getApplication(), "nlx_deep_link", null));
    }

    /**
     * Depth-first search that returns the first TextView's text, or null when the tree has none;
     * the toast's view is a layout.
     */
    private static CharSequence text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CharSequence text = text(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    @Test
    public void teenagerDialogIsForAccountsWhileGuestsAreToldTheyAreGuests() throws Exception {
        Answer.server();
        App.setApplicationContext(RuntimeEnvironment.getApplication());   // as the app does at start
        PrivacyManager.init(new AppPrivacyConfig(null));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserSession.init(activity);
        Answer<ApiResponse2<UserModel>> guest = new Answer<>();
        // A real guest login through the login API gives the guest session.
        LoginApi.getInstance().guestLogin(activity, guest);
        UserSession.setUserInfo(guest.await().value.data);
        // The latest dialog before the call proves the guest case shows no new one.
        Dialog before = ShadowDialog.getLatestDialog();
        GCTeenagerManager.showTeenagerDialog(activity);
        assertEquals("您现在处于游客模式", text(ShadowToast.getLatestToast().getView()));
        assertSame(before, ShadowDialog.getLatestDialog());

        // A user with only a token counts as a non-guest here.
        UserModel account = new UserModel();
        account.setToken("tk-" + UUID.randomUUID());
        UserSession.setUserInfo(account);
        // Each button closes the dialog; the teenager link also starts the web page read below.
        for (int id : new int[]{R.id.btn_know, R.id.tv_to_teenager}) {
            GCTeenagerManager.showTeenagerDialog(activity);
            Dialog teen = ShadowDialog.getLatestDialog();
            assertTrue(teen instanceof TeenagerDialog && teen.isShowing());
            teen.findViewById(id).performClick();
            assertFalse(teen.isShowing());
        }
        String url = shadowOf(activity).getNextStartedActivity().getStringExtra("webview_url");   // "into" opens the teenager page
        // Resolved through HostSettings, the teenager page must answer HTTP 200.
        assertEquals(url, 200, ((HttpURLConnection) new URL(HostSettings.resolve(url)).openConnection()).getResponseCode());
    }
}
