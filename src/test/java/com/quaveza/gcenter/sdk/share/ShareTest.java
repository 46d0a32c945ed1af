/*
 * Checks that GCShareApi.doShare turns a GCShareObj into a system share-sheet intent and reports
 * each outcome through IShareCallBack. Each test builds a real activity with Robolectric and calls
 * GCShareApi.init() before sharing. It then reads back the chooser the activity started and the
 * strings the callback collected. Image, link and text shares are checked against the subject,
 * body text and result codes they should produce. A missing activity or missing share object
 * should only produce error callbacks.
 */
package com.quaveza.gcenter.sdk.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quaveza.gcenter.sdk.interfaces.IShareCallBack;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The game's share reaches the system share sheet, by share type and target. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Holds one entry per callback, in call order, so the tests can index results by the order of
     * their doShare calls.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Flattens each callback into one string; a result is "type resultCode response", where the
     * response may hold spaces, and an error is prefixed with "error".
     */
    private final IShareCallBack callBack = new IShareCallBack() {
        @Override
        public void shareResult(int type, int resultCode, String response) {
            results.add(type + " " + resultCode + " " + response);
        }

        @Override
        public void shareError(int type, String msg) {
            results.add("error " + type + " " + msg);
        }
    };

    /**
     * Builds a share with one picture that carries its own link and one child picture; the
     * picture's link is what the image and link shares are expected to append to the text.
     */
    private static GCShareObj share(int type, int target) {
        GCShareObj obj = new GCShareObj(type);
        obj.target = target;
        obj.title = "一起来玩";
        obj.desc = "我的分数";
        obj.link = "https://h5.example/invite";
        obj.pics = new ArrayList<>(Arrays.asList(new GCPic("bg.png", "qr", 10, 20, 100, "https://h5.example/qr",
                null, new ArrayList<>(Arrays.asList(new GCChildPic("avatar.png", 1, 2, 3, 4, true))))));
        return obj;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call inspects the next share
     * in order; if nothing was started the chooser is null and the test fails on the first assert.
     */
    private String sent(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT; subject and text are read
        // from that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("一起来玩", send.getStringExtra(Intent.EXTRA_SUBJECT));
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void eachKindAndTargetIsSharedWithTheConfiguredIds() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Called before any doShare in both tests.
        GCShareApi.init();

        GCShareApi.doShare(activity, share(GCShareObj.SHARE_TYPE_IMAGE, GCShareObj.SHARE_TO_QQ), callBack);
        // An image share's text joins desc, link and the picture's link with newlines.
        assertEquals("我的分数\nhttps://h5.example/invite\nhttps://h5.example/qr", sent(activity));
        // A limit of 3 splits off the type and result code and keeps the JSON response whole even
        // if it contains spaces.
        String[] result = results.get(0).split(" ", 3);
        assertEquals("3 0", result[0] + " " + result[1]);
        assertEquals("sdk", new JSONObject(result[2]).getString("way"));

        GCShareApi.doShare(activity, share(GCShareObj.SHARE_TYPE_LINK, GCShareObj.SHARE_TO_WB), callBack);
        // A link share also ends with the picture's link.
        assertTrue(sent(activity).endsWith("https://h5.example/qr"));
        // The callback reports type 5 for the link share and result code 0.
        assertTrue(results.get(1).startsWith("5 0 "));

        GCShareApi.doShare(activity, share(GCShareObj.SHARE_TYPE_TEXT, GCShareObj.SHARE_TO_WX), callBack);
        assertEquals("我的分数\nhttps://h5.example/invite", sent(activity));   // text: no pictures
        // The text share reports type 1 with result code 0.
        assertTrue(results.get(2).startsWith("1 0 "));
    }

    @Test
    public void aMissingActivityOrShareIsReportedAndNothingOpens() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GCShareApi.init();
        // A null activity is checked first and reported with type 2, even though the share is null
        // too.
        GCShareApi.doShare(null, null, callBack);
        // With a valid activity, a null share is reported with type 1.
        GCShareApi.doShare(activity, null, callBack);
        // The list shows one error per call, in call order, and no result callbacks.
        assertEquals("[error 2 上下文context空异常, error 1 分享参数空异常]", results.toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
