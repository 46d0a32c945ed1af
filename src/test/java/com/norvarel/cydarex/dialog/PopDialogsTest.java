/*
 * Shows CydarexDialog and BasePopDialog instances through the PopManager queue in a plain activity
 * and checks which ones are showing. One test checks that a second dialog waits behind the first
 * and is shown when the first is dismissed, while a listener set on the first still runs. The
 * other checks that a dialog whose scopes exclude the activity's global scope stays hidden. Each
 * test dismisses or removes its dialogs so the singleton manager holds none for the next test.
 */
package com.norvarel.cydarex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norvarel.cydarex.common.R;
import com.norvarel.cydarex.pop.PopManager;

import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The pop dialogs the login and game-center dialogs extend, queued through the pop manager. */
@RunWith(RobolectricTestRunner.class)
public class PopDialogsTest {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void aSecondDialogWaitsForTheFirstAndTheOuterDismissListenerStillRuns() {
        // Both dialogs share the same style, so only the queue decides which one shows.
        CydarexDialog first = new CydarexDialog(activity, R.style.TransDialog);
        CydarexDialog second = new CydarexDialog(activity, R.style.TransDialog);
        final int[] outer = {0};
        // A listener set directly on the dialog; the manager must keep it running alongside its
        // own dismiss handling.
        first.setOnDismissListener(dialog -> outer[0]++);
        PopManager.show(activity, first);
        PopManager.show(activity, second);
        assertTrue(first.isShowing());
        assertFalse("queued behind the first", second.isShowing());

        first.dismiss();
        // The manager shows the next dialog from posted work, so the looper is run before
        // checking.
        ShadowLooper.idleMainLooper();
        assertEquals(1, outer[0]);
        assertTrue("the manager shows the next one", second.isShowing());
        // Dismissed so the shared manager's queue is empty when the next test starts.
        second.dismiss();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aPopDialogShowsOnlyInItsScopes() {
        // Allowed only in the "video" scope, which the plain activity is not in.
        BasePopDialog elsewhere = new BasePopDialog(activity, R.style.TransDialog) {
            @Override
            protected List<String> getScopes() {
                return Collections.singletonList("video");
            }
        };
        PopManager.show(activity, elsewhere);
        assertFalse("the activity is in the global scope", elsewhere.isShowing());
        // The dialog stays queued inside the singleton manager unless it is removed, and it would
        // then affect later tests.
        PopManager.getInstance().remove(elsewhere);

        // The default scopes include the global scope, so this one shows at once.
        BasePopDialog anywhere = new BasePopDialog(activity, R.style.TransDialog);
        PopManager.show(activity, anywhere);
        assertTrue(anywhere.isShowing());
        anywhere.dismiss();
        ShadowLooper.idleMainLooper();
    }
}
