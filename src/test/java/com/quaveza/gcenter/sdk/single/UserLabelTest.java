/*
 * Checks GCUserLabelManager.requestUserLabel: when the user has no label it shows a
 * UserLabelDialog. Confirming with answers stores the label in preferences and ends with an
 * "answered" code; a later request then ends at once without a dialog. Cancelling the dialog ends
 * the questions the same way, and once a skip is set in GCConfigManager the request ends with the
 * skip message. Each test starts from a fresh logged-in session, and results collects the callback
 * outcomes in order.
 */
package com.quaveza.gcenter.sdk.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import app.net.user.UserSession;
import app.user.UserModel;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.open.biz.login.Answer;
import com.quaveza.gcenter.sdk.R;
import com.quaveza.gcenter.sdk.interfaces.ICallBack;
import com.quaveza.gcenter.sdk.view.UserLabelDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The user-label questionnaire, its answer, and the outcomes that end without questions. */
@RunWith(RobolectricTestRunner.class)
public class UserLabelTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty in every test and grows
     * across that test's request() calls.
     */
    private final List<String> results = new ArrayList<>();
    private Activity activity;

    /**
     * Sets the application context before building the activity; the user gets a random token and
     * no member id.
     */
    @Before
    public void loggedIn() {
        Answer.server();
        App.setApplicationContext(RuntimeEnvironment.getApplication());   // as the app does at start
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserSession.init(activity);
        UserModel user = new UserModel();
        user.setToken("tk-" + UUID.randomUUID());
        UserSession.setUserInfo(user);
    }

    /**
     * Returns as soon as a callback arrives or a new dialog becomes the latest one, whichever
     * comes first, or after 10 s; it asserts nothing itself, so callers check which outcome
     * happened.
     */
    private void request() throws InterruptedException {
        // Both the result count and the current dialog are taken before the request, so a dialog
        // left over from an earlier request does not count as new.
        int before = results.size();
        Dialog shown = ShadowDialog.getLatestDialog();
        new GCUserLabelManager(activity, new ICallBack<String>() {
            @Override
            public void onCallBack(int code, String msg) {
                results.add(code + " " + msg);
            }
        }).requestUserLabel();
        for (long end = System.currentTimeMillis() + 10_000; results.size() == before && ShadowDialog.getLatestDialog() == shown
                && System.currentTimeMillis() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Each topic is a child of ll_label_topics whose second child (index 1) is its RadioGroup;
     * option indexes that group's buttons, so choose(dialog, 0, 1) clicks the second button of the
     * first topic.
     */
    private static void choose(Dialog dialog, int topic, int option) {
        ViewGroup topics = (ViewGroup) dialog.findViewById(R.id.ll_label_topics);
        RadioGroup group = (RadioGroup) ((ViewGroup) topics.getChildAt(topic)).getChildAt(1);
        group.getChildAt(option).performClick();
    }

    /**
     * Polls the stored label every 10 ms, idling the main looper each time, and returns null if
     * none is stored within 10 s.
     */
    private static String label() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
            String label = PreferenceUtil.getString(App.getApplication(), "game_center_user_label", null);
            if (label != null) {
                return label;
            }
        }
        return null;
    }

    @Test
    public void answersAreSentAndTheLabelIsReadBack() throws Exception {
        request();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UserLabelDialog && dialog.isShowing());
        dialog.findViewById(R.id.bt_label_confirm).performClick();   // nothing chosen: nothing sent
        assertTrue(dialog.isShowing());
        // One answer is chosen in each of the first two topics before confirming.
        choose(dialog, 0, 1);
        choose(dialog, 1, 0);
        dialog.findViewById(R.id.bt_label_confirm).performClick();
        assertEquals("1", label());   // "student" chosen
        // The dialog closes only after a confirm with answers chosen.
        assertFalse(dialog.isShowing());

        assertEquals("[40961 答题结束]", results.toString());   // accepted: the questions end for the game

        request();   // answered: no questions
        // The second request ends with code 40962 and no dialog, because a label is now stored.
        assertEquals("40962 用户是S", results.get(1));
    }

    @Test
    public void cancellingEndsTheQuestionsAndASkipIsRemembered() throws Exception {
        request();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UserLabelDialog);
        // Cancelling, rather than confirming, is what this test checks; the callback is posted to
        // the main looper, hence the idle that follows.
        dialog.cancel();
        ShadowLooper.idleMainLooper();
        assertEquals("[40961 答题结束]", results.toString());

        // With the skip flag set, the next request ends at once with the skip message instead of a
        // dialog.
        GCConfigManager.getInstance().setUserSkipLabelSelect(true);
        request();
        assertEquals("40962 用户已经跳过", results.get(1));
    }
}
