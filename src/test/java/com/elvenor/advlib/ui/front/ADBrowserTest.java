/*
 * Starts ADBrowser as a real activity with an ad URL and checks that its first content child is a
 * WebView that loaded the URL and takes the back key. It also calls the static helpers, whose
 * first call sets LoadRemote.ui_front_adbrowser. setUp clears that static field so each test
 * begins unloaded.
 */
package com.elvenor.advlib.ui.front;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elvenor.advlib.__bootstrap__.LoadRemote;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The CPC ad SDK's browser front, forwarding to the SDK's remote class by reflection. */
@RunWith(RobolectricTestRunner.class)
public class ADBrowserTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Without this reset, a holder loaded by an earlier test would make the first static call
        // answer at once instead of returning false.
        LoadRemote.ui_front_adbrowser = null;
    }

    @Test
    public void opensTheAdPageAndForwardsBackKey() {
        Intent intent = new Intent(app, ADBrowser.class).setData(Uri.parse("https://ad.example/landing"));
        ADBrowser activity = Robolectric.buildActivity(ADBrowser.class, intent).setup().get();

        assertFalse(activity.isFinishing());
        // The web view is found by position as the first child of the content frame.
        WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://ad.example/landing", shadowOf(web).getLastLoadedUrl());

        shadowOf(web).setCanGoBack(true);
        // With back history faked, the back key is consumed and turned into exactly one goBack
        // rather than finishing the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    @Test
    public void staticsLoadTheRemoteClassOnFirstCallThenAnswer() {
        String link = "market://details?id=com.example.app";
        assertFalse("not loaded yet: the call only starts loading", ADBrowser.jumpAiclkDp(app, link));
        // The first call returns false but leaves the holder set, and from then on the following
        // calls give answers.
        assertNotNull(LoadRemote.ui_front_adbrowser);

        Intent deepLink = ADBrowser.getAiclkDpIntent(app, link);
        assertEquals(Intent.ACTION_VIEW, deepLink.getAction());
        assertEquals(link, deepLink.getDataString());
        assertNotNull(ADBrowser.getADJavaScriptInterface(app, null));
        // A context yields an interface even with a null second argument, while a null context
        // yields none.
        assertNull("no context, no bridge", ADBrowser.getADJavaScriptInterface(null, null));
    }
}
