/*
 * Drives the launcher activity under Robolectric by calling its slidey_* methods directly and
 * checking what the test doubles record: messages sent to the game through UnityPlayer.messages(),
 * events and errors in MobclickAgent, the player's state and input, started intents, toasts,
 * dialogs, clipboard and vibrator. setUp clears those static recorders before building a fresh
 * activity, so each test sees only what its own launch produced. The helpers unity() and
 * unityFor() turn the recorded messages into "method:argument" strings, or into the arguments sent
 * to one method, in send order. Lifecycle steps go through the controller, so pause, resume, stop
 * and destroy reach the activity and, through it, the player.
 */
package com.game.com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;

import com.game.App;
import com.game.free.R;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The launcher activity driven the way Unity drives it, a slidey_* call at a time. */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    /**
     * Kept so tests can drive later lifecycle steps (pause, resume, stop, destroy) on the same
     * activity that setUp launched.
     */
    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;

    @Before
    public void setUp() {
        // The recorders are static and outlive a test, so without these clears the assertions
        // would also see the previous tests' messages and events.
        UnityPlayer.messages().clear();
        MobclickAgent.events().clear();
        MobclickAgent.errors().clear();
        // setup() runs create, start, post-create, resume and visible, so the launch-time messages
        // and events are already recorded when a test begins.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
    }

    /** What the game received through UnitySendMessage, as "method:argument". */
    private static List<String> unity() {
        // Each recorded message is an array of receiver, method and argument; every one must
        // target the "[Channel]" object, or the helper fails the test.
        List<String> out = new ArrayList<>();
        for (String[] m : UnityPlayer.messages()) {
            assertEquals("[Channel]", m[0]);
            out.add(m[1] + ":" + m[2]);
        }
        return out;
    }

    private UnityPlayer player() {
        // Reads the activity's mUnityPlayer field directly, so state(), events() and
        // getChildCount() are checked on the very player the activity forwards to.
        return activity.mUnityPlayer;
    }

    @Test
    public void launchReportsForwardsLifecycleAndInputAndBackConfirmCloses() {
        // Expects "os_arch:" plus "64_" when the device lists any 64-bit ABI, otherwise "32_",
        // followed by the model; for a model X with 64-bit ABIs that is "os_arch:64_X".
        assertTrue(MobclickAgent.events().contains("os_arch:" + (Build.SUPPORTED_64_BIT_ABIS.length > 0 ? "64_" : "32_") + Build.MODEL));
        // Only the first lifecycle message is checked here, so onStart must be sent before any
        // other onAndroidLifecycleListener call.
        assertEquals(Collections.singletonList("onStart"), unityFor("onAndroidLifecycleListener").subList(0, 1));
        assertTrue(unity().contains("onAndroidLifecycleListener:onResume"));
        assertEquals("resumed", player().state());

        controller.pause();
        assertEquals("paused", player().state());
        assertTrue(unity().contains("onAndroidLifecycleListener:onPause"));
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        // The key goes in while the activity is paused and must still reach the player as the same
        // object, not a copy.
        activity.dispatchKeyEvent(key);
        assertSame(key, player().events().get(0));

        // Back does not finish at once; it opens a confirm dialog, and only the OK button finishes
        // the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(com.quaveza.gcenter.sdk.R.id.bt_gc_dialog_ok).performClick();
        assertTrue(activity.isFinishing());
        controller.stop().destroy();
        assertEquals("quit", player().state());

        // Clears only the events, so the next launch's events can be told apart while the stored
        // uid stays in place.
        MobclickAgent.events().clear();
        activity.slidey_sendUID("uid-5");
        // App.UID is emptied so that the value asserted after the second launch has to come from
        // what slidey_sendUID stored, not from the static field.
        App.UID = "";
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        assertEquals("uid-5", App.UID);
        assertTrue(MobclickAgent.events().contains("init_launcher_page"));
        // With a uid already stored, the relaunch reports init_launcher_page and not the new-user
        // variant.
        assertFalse(MobclickAgent.events().contains("new_user_init_launcher_page"));
    }

    /**
     * Unlike unity(), this does not check the receiver; it keeps only the arguments whose method
     * matches, in send order.
     */
    private List<String> unityFor(String method) {
        List<String> out = new ArrayList<>();
        for (String[] m : UnityPlayer.messages()) {
            if (m[1].equals(method)) out.add(m[2]);
        }
        return out;
    }

    @Test
    public void infoForUnityComesFromTheDeviceAndTheStore() {
        assertEquals("com.game.free", activity.slidey_pg());
        assertEquals("official", activity.slidey_channel());   // the manifest's dtu
        assertEquals(Build.VERSION.SDK_INT, activity.slidey_sdk_int());
        assertEquals(Build.MODEL, activity.slidey_dev_model());
        // ANDROID_ID is written through the Robolectric content resolver, and slidey_aid must
        // return it unchanged.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", activity.slidey_aid());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", activity.slidey_network());
        // With no active network the activity must report unavailable and name the network
        // "unknown" rather than fail.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(activity.slidey_isNetworkAvailable());
        assertEquals("unknown", activity.slidey_network());

        assertEquals("", activity.slidey_getAdWords());
        // The value is written under KEY_ADWORDS_REFERRER through Tools, the key slidey_getAdWords
        // reads; clearing it makes the getter return "" again.
        com.game.sdk.common.Tools.putAndCommitKey(activity, "KEY_ADWORDS_REFERRER", "utm_source=ads");
        assertEquals("utm_source=ads", activity.slidey_getAdWords());
        activity.slidey_clearAdWords();
        assertEquals("", activity.slidey_getAdWords());
    }

    @Test
    public void eventsFromUnityReachAnalytics() {
        MobclickAgent.events().clear();
        activity.slidey_onEvent("level_up");
        activity.slidey_onEventParam("shop", "coins");
        activity.slidey_onEvent("buy", Collections.singletonMap("item", "hammer"));
        activity.slidey_onEventValue("play_time", 42);
        // Expected renderings: a plain id, "id:param", "id:" plus the map's toString, and for the
        // value event "play_time:null=42".
        assertEquals("[level_up, shop:coins, buy:{item=hammer}, play_time:null=42]", MobclickAgent.events().toString());
    }

    @Test
    public void shareIsReportedOnceAfterTheChooserStaysOpen() {
        activity.slidey_share("Play with me");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Play with me", send.getStringExtra(Intent.EXTRA_TEXT));

        // A resume right after the share does not count as success, because too little clock time
        // has passed.
        controller.pause().resume();
        assertFalse(unityFor("shareSuccess").contains("true"));
        // Advances the main looper clock by 3.5 s; the next resume then reports shareSuccess
        // "true", and the later pause and resume must not report it a second time.
        ShadowLooper.idleMainLooper(3500, java.util.concurrent.TimeUnit.MILLISECONDS);
        controller.pause().resume();
        controller.pause().resume();
        assertEquals(Collections.singletonList("true"), unityFor("shareSuccess"));
    }

    @Test
    public void copyToastMailStoreAndApps() {
        activity.slidey_copy("INVITE42", "Copied");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("INVITE42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        activity.slidey_onProfileSignIn("u-77");
        // The profile id is the String hashCode of the uid, sent as decimal text.
        assertEquals(String.valueOf("u-77".hashCode()), MobclickAgent.profileId());
        activity.slidey_feedback("crash at level 3");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto:" + activity.getString(R.string.feedback_email), mail.getDataString());
        assertEquals(activity.getString(R.string.feedback_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The mail body must carry both the signed-in uid and the text passed to slidey_feedback.
        assertTrue(body, body.contains("u-77") && body.contains("crash at level 3"));

        activity.slidey_openAppInGooglePlayByPg("com.other.game");
        assertEquals("market://details?id=com.other.game", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.slidey_openWebPage("https://example.com/news");
        assertEquals("https://example.com/news", shadowOf(activity).getNextStartedActivity().getDataString());

        // The app's own package counts as installed; a package absent from the Robolectric package
        // manager does not.
        assertTrue(activity.slidey_checkAppInstalled("com.game.free"));
        assertFalse(activity.slidey_checkAppInstalled("com.whatsapp"));
        activity.slidey_openApp("com.whatsapp");
        // Opening an app that is not installed starts nothing and shows this toast instead.
        assertEquals("This app does not exist", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vibrateAndCancel() throws Exception {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        activity.slidey_vibrate(300, 128);
        // The vibration starts asynchronously, so this polls up to 100 times at 20 ms, about 2 s,
        // before asserting.
        for (int i = 0; i < 100 && !shadowOf(vibrator).isVibrating(); i++) {
            Thread.sleep(20);
        }
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        // slidey_virateCancel must stop the vibration the shadow shows as running.
        activity.slidey_virateCancel();
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void encryptedStringDecryptsOnlyWithItsModifier() {
        // The modifier "lv7" is part of the encryption; the result must be non-empty and must not
        // show the plaintext.
        String secret = activity.slidey_encryptedString("save", "coins=120", "lv7");
        assertNotEquals("", secret);
        assertFalse(secret.contains("coins"));
        assertEquals("coins=120", activity.slidey_decryptedString("save", secret, "lv7"));
        // A different modifier gives "" rather than wrong plaintext.
        assertEquals("", activity.slidey_decryptedString("save", secret, "lv8"));
        // With an empty modifier the test expects the plaintext joined to its modifier with a
        // dash, "coins=120-lv7".
        assertEquals("coins=120-lv7", activity.slidey_decryptedString("save", secret, ""));

        // A string not produced by slidey_encryptedString yields "", and the failure is logged to
        // MobclickAgent.errors with the key name "save".
        assertEquals("", activity.slidey_decryptedString("save", "bm90IGEgc2VjcmV0", "lv7"));
        assertTrue(MobclickAgent.errors().get(0).startsWith("decryptedString error: save"));
    }

    /** The start to its end: a fresh install asks for privacy consent, and once it is given the login opens its screen. */
    @Test
    public void aFreshInstallOpensTheLoginScreenOnceThePrivacyIsAgreed() throws Exception {
        // a new process: no privacy dialog is left waiting by the tests before in this JVM
        java.lang.reflect.Field showing = com.norvarel.open.averse.PrivacyManager.class.getDeclaredField("privacyDialogShowing");
        // The field is static, so it is set with a null instance; without resetting it, an earlier
        // test's dialog would stop this launch from showing a new one.
        showing.setAccessible(true);
        showing.setBoolean(null, false);
        // Builds a second activity for this test, replacing the one from setUp.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());   // no login before the answer
        ShadowDialog.getLatestDialog().findViewById(com.norvarel.open.averse.R.id.btn_agree).performClick();
        // Agreeing leads to a READ_PHONE_STATE permission request before the login screen.
        assertEquals(android.Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started.getComponent() == null) started = shadowOf(activity).getNextStartedActivity();   // past that request
        assertEquals(com.norvarel.open.biz.login.ui.activity.JFLoginActivity.class.getName(), started.getComponent().getClassName());
    }

    /** A game login makes the Unity view the content with the splash over it; the game or 10 s removes it. */
    @Test
    public void loginShowsTheGameUnderTheSplashUntilTheGameHidesIt() {
        // A login callback from the game center with an empty message and an empty user info.
        com.quaveza.gcenter.sdk.single.GCenterCallBackDelegate.getInstance()
                .GCenterSDKLoginCallBack(53249, "", new com.quaveza.gcenter.sdk.entity.GCenterUserInfo());
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        // After login the player is the first view in the content, and its only child is the
        // splash.
        assertSame(player(), content.getChildAt(0));
        assertEquals(1, player().getChildCount());   // the splash
        activity.slidey_hideSplashPage();
        // The removal of the splash is posted, so the looper is advanced before checking.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0, player().getChildCount());

        com.quaveza.gcenter.sdk.single.GCenterCallBackDelegate.getInstance()
                .GCenterSDKLoginCallBack(53249, "", new com.quaveza.gcenter.sdk.entity.GCenterUserInfo());
        assertEquals(1, player().getChildCount());
        // On a second login the splash comes back; advancing the clock past the 10 s limit removes
        // it without slidey_hideSplashPage.
        ShadowLooper.idleMainLooper(11, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0, player().getChildCount());
    }
}
