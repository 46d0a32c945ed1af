/*
 * Builds an activity whose content is a FrameLayout standing in for the game view, and wires
 * NativeAdDataControl with BaseAdCreator and AdConfig's native and banner priorities. A global
 * listener records every ad callback into events. Each test configures the Banner_ad_bottom
 * placement, drives BannerAdModule through onResume and onDestroy while advancing the main looper,
 * and compares the view tree and the event order. tearDown empties the static NativeAdPool so
 * loaded ads don't carry into the next test.
 */
package com.game.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ads.natives.NativeAdData;
import com.ads.natives.NativeAdDataControl;
import com.ads.natives.NativeAdPool;
import com.ads.natives.NativeLoadAdViewListener;
import com.game.AdConfig;
import com.game.ads.config.AdPriorityConfig;
import com.game.free.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The bottom banner bound to the native pool on the qtt network, shown and hidden in the game's view. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
    /**
     * Callback names in arrival order, with the network name and unit id added to load starts, so
     * the order and the unit used are asserted together.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private FrameLayout gameView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        gameView = new FrameLayout(activity);
        activity.setContentView(gameView);
        NativeAdDataControl.setAdDataCreator(new BaseAdCreator());
        NativeAdDataControl.init(activity, AdConfig.NATIVE_PLATFORM_PRIORITY, AdConfig.BANNER_PLATFORM_PRIORITY);
        NativeAdDataControl.setGlobalAdViewListener(new NativeLoadAdViewListener() {
            public void onAdLoadStart(View v, NativeAdData ad) { events.add("request " + ad.getCurrentName() + " " + ad.getUnitId()); }
            public void onAdResourceLoadFinish(View v, NativeAdData ad) { events.add("resource"); }
            public void onAdLoadFinish(View v, NativeAdData ad) { events.add("finish"); }
            public void onAdImpression(View v, NativeAdData ad) { events.add("impression"); }
            public void onAdError(View v, NativeAdData ad, Object code, String msg) { events.add("error"); }
            public void onAdClick(View v, NativeAdData ad) { events.add("click"); }
        });
    }

    @After
    public void tearDown() {
        NativeAdPool.getInstance().removeAll();
    }

    @Test
    public void bannerShowsTheAdCountsImpressionAndClickThenHides() {
        // Remote config that gives the bottom banner a single qtt unit, b-1.
        AdPriorityConfig.initAdPriority("{\"banner_priority\":{\"Banner_ad_bottom\":{\"list\":[{\"name\":\"qtt\",\"id\":\"b-1\"}]}}}");
        BannerAdModule banner = new BannerAdModule(activity, gameView);
        banner.onResume();
        // A hundred milliseconds of looper time lets the load finish, so the loading view is gone
        // and the ad view is shown.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        View root = gameView.getChildAt(0);
        assertEquals(View.GONE, root.findViewById(R.id.ad_loading_view).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ad_view).getVisibility());
        View ad = ((ViewGroup) root.findViewById(R.id.ad_banner_view)).getChildAt(0);
        assertEquals("Ad b-1", ((TextView) ad).getText().toString());
        ad.performClick();
        ad.performClick();
        // The expected list has a resource event before and after the request, and only one click
        // although the ad was clicked twice.
        assertEquals(List.of("resource", "request qtt b-1", "resource", "finish", "impression", "click"), events);

        // onDestroy removes the banner's whole root from the game view.
        banner.onDestroy();
        assertEquals(0, gameView.getChildCount());
    }

    @Test
    public void withoutUnitIdTheBannerTimesOutEmpty() {
        // The id stays only in the native map and is removed from the banner map, so the banner
        // placement has no qtt unit to request.
        AdPriorityConfig.NATIVE_PLACEMENT_ID_MAP.QTT.put("Banner_ad_bottom", "native-only");
        AdPriorityConfig.BANNER_PLACEMENT_ID_MAP.QTT.remove("Banner_ad_bottom");
        BannerAdModule banner = new BannerAdModule(activity, gameView);
        banner.onResume();
        // Eight seconds lets the load time out: no request is recorded, only a resource event
        // followed by an error.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);

        assertEquals(List.of("resource", "error"), events);
        assertNull(((ViewGroup) gameView.findViewById(R.id.ad_banner_view)).getChildAt(0));
        banner.onDestroy();
        // After onDestroy no ad_view remains under the game view.
        assertSame(null, gameView.findViewById(R.id.ad_view));
    }
}
