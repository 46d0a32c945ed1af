/*
 * Drives IntstitlAdControl the way the activity's ad calls do: preload a placement, let the main
 * looper run, ask canShow, then show the ad and close its dialog. The priority list puts another
 * network before qtt, and only qtt's unit id, unit-7, is the one shown. State that lives in
 * statics, namely the global interval, the last impression time, the control's ads and AdLimit's
 * config, is reset before and after each test.
 */
package com.game.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ads.common.AdLimit;
import com.ads.intstitls.IntstitlAdControl;
import com.ads.intstitls.IntstitlAdData;
import com.game.AdConfig;
import com.game.ads.config.AdLimitConfigLoader;
import com.game.ads.config.AdPriorityConfig;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The interstitial pool on the qtt network, as the activity's ad calls drive it. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    private static final String KEY = "Interstitial_fs_close";
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Caps qtt at two interstitials a day, given as the same JSON the activity passes on.
        AdLimitConfigLoader.init("{\"qtt\":{\"interstitial\":2}}");
        AdPriorityConfig.initAdPriority("{\"interstitial_priority\":{\"" + KEY + "\":{\"list\":"
                + "[{\"name\":\"ironsrc\",\"id\":\"x\"},{\"name\":\"qtt\",\"id\":\"unit-7\"}]}}}");
        IntstitlAdControl.init(activity, AdConfig.INTERSTITIAL_PLATFORM_PRIORITY);
        IntstitlAdControl.setInterstitialDataCreator(new BaseIntstitlCreator());
        IntstitlAdControl.clearAll();
        // static, and stamped with the wall clock by any earlier show in this JVM (e.g. UnityAdCallsTest)
        IntstitlAdControl.setGlobalTimeInterval(0);
        IntstitlAdData.LAST_IMPRESSION_TIME = 0;
    }

    @After
    public void tearDown() {
        IntstitlAdControl.clearAll();
        IntstitlAdControl.setGlobalTimeInterval(0);
        IntstitlAdData.LAST_IMPRESSION_TIME = 0;
        AdLimit.CONFIG_MAP.clear();
        AdLimit.recycle();
    }

    /**
     * One load round: request the ad, run the posted work, then report whether the placement can
     * show.
     */
    private boolean loadAndCheck() {
        IntstitlAdControl.preLoadIntersititialAd(KEY);
        ShadowLooper.idleMainLooper();
        return IntstitlAdControl.canShow(KEY);
    }

    private Dialog showAndClose() {
        assertTrue(IntstitlAdControl.show(KEY));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's content holds the ad view. Its first child shows the unit text and its
        // second closes the ad.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Ad unit-7", ((TextView) root.getChildAt(0)).getText().toString());
        root.getChildAt(1).performClick();
        // The close is posted, so idling lets it finish before the dialog is checked.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /** The pending load times out (24 s) and the last impression moves a minute back. */
    private static void aMinuteLater() {
        ShadowLooper.idleMainLooper(25, TimeUnit.SECONDS);
        // Because LAST_IMPRESSION_TIME is a static field, shifting it by 61 s places the last show
        // just past a one-minute interval without waiting.
        IntstitlAdData.LAST_IMPRESSION_TIME -= 61_000;
    }

    @Test
    public void loadShowCloseThenGlobalIntervalAndDailyCap() {
        // With 60 here, a load right after a show fails, and a load after aMinuteLater's 61_000 ms
        // shift succeeds.
        IntstitlAdControl.setGlobalTimeInterval(60);
        assertTrue("qtt id from the remote priority config", loadAndCheck());
        assertFalse(showAndClose().isShowing());
        // Each closed show adds one to the qtt daily counter in the default preferences.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("qtt_interstitial_daily_times", 0));

        assertFalse("within the global interval", loadAndCheck());
        aMinuteLater();
        assertTrue(loadAndCheck());
        showAndClose();

        aMinuteLater();
        // Two shows reach the cap of 2, so even with the interval passed neither a load nor a show
        // succeeds.
        assertFalse("daily cap of 2 reached", loadAndCheck());
        assertFalse(IntstitlAdControl.show(KEY));
    }

    @Test
    public void offlineOrWithoutUnitIdNothingLoads() {
        // With no active network, the load brings nothing and show fails.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(loadAndCheck());
        assertFalse(IntstitlAdControl.show(KEY));

        // Interstitial_other has no qtt id in the config, so canShow is false both before and
        // after a preload.
        assertFalse("no qtt id for this placement", IntstitlAdControl.canShow("Interstitial_other"));
        IntstitlAdControl.preLoadIntersititialAd("Interstitial_other");
        ShadowLooper.idleMainLooper();
        assertFalse(IntstitlAdControl.canShow("Interstitial_other"));
    }
}
