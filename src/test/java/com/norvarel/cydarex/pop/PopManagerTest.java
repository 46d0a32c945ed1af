/*
 * Drives the PopManager singleton's pop-up queue with real priority dialogs and with a test
 * PopItem whose priority, fight result and scope answer are fixed. From the checks: fightOther
 * returning 0 drops the newcomer, 1 queues it behind the showing item, and 2 queues it and shows
 * it over the showing one; after a dismiss, the queued in-scope item with the highest priority
 * shows next. Item.dismiss calls the listeners the manager registered, which makes the manager
 * pick the next item. Each test dismisses or removes what it queued, since the queue is shared
 * across tests.
 */
package com.norvarel.cydarex.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import com.norvarel.open.biz.login.ui.base.BasePriorityDialog;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The pop-up queue, driven through PopManager.show as the dialogs join it. */
@RunWith(RobolectricTestRunner.class)
public class PopManagerTest {
    /**
     * A fresh plain activity per test, so the dialogs attach to a window that is showing.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void newerDialogOfTheSameKindCancelsTheShowingOneAndDismissEmptiesTheQueue() {
        NoticeDialog first = new NoticeDialog(activity);
        PopManager.show(activity, first);
        ShadowLooper.idleMainLooper();
        assertTrue(first.isShowing());

        NoticeDialog second = new NoticeDialog(activity);
        PopManager.show(activity, second);
        ShadowLooper.idleMainLooper();
        // Two dialogs of the same class compete, and the newer one closes the one already showing.
        assertFalse("the same kind of dialog is cancelled by the newer one", first.isShowing());
        assertTrue(second.isShowing());

        second.dismiss();
        ShadowLooper.idleMainLooper();
        // After the dismiss, the global scope has nothing left to show.
        assertNull("dismissed dialogs leave the queue", PopManager.getInstance().findShowable(new PopScopes.GlobalScope()));
    }

    @Test
    public void fightResultsPriorityAndScopeDecideWhatShowsNext() {
        Item a = new Item(5, 1, true);
        PopManager.show(activity, a);
        // With nothing showing there is no fight, so showReal is called at once.
        assertEquals("nothing to compete with: shows at once", 1, a.shows);

        Item dropped = new Item(9, 0, true);
        Item b = new Item(3, 1, true);
        Item c = new Item(4, 1, true);
        Item elsewhere = new Item(1, 1, false);
        for (Item item : new Item[]{dropped, b, c, elsewhere}) {
            PopManager.show(activity, item);
        }
        // None of the four is shown while a is up: dropped's fight is 0, the others return 1 and
        // only wait.
        assertEquals("0 drops, 1 only queues", 0, dropped.shows + b.shows + c.shows + elsewhere.shows);

        a.dismiss();
        // Of the queued b (3), c (4) and elsewhere (1), elsewhere fails checkCanShow, so c wins on
        // priority.
        assertEquals("priority 4 was queued before 3", 1, c.shows);
        assertEquals(0, b.shows);
        c.dismiss();
        assertEquals(1, b.shows);
        b.dismiss();
        assertEquals("not allowed in this scope", 0, elsewhere.shows);
        assertEquals("never queued", 0, dropped.shows);
        // elsewhere is still queued because it was never allowed to show; it is removed so it does
        // not linger in the singleton.
        PopManager.getInstance().remove(elsewhere);

        Item e = new Item(1, 1, true);
        Item pushIn = new Item(2, 2, true);
        PopManager.show(activity, e);
        PopManager.show(activity, pushIn);
        // A fight result of 2 shows pushIn at once even though e is still showing.
        assertEquals("2 queues and shows over the showing one", 1, pushIn.shows);
        pushIn.dismiss();
        // Both are dismissed so the shared queue is left empty.
        e.dismiss();
    }

    /** A priority dialog as the login dialogs declare one. */
    static class NoticeDialog extends BasePriorityDialog {
        NoticeDialog(Context context) {
            super(context, 0);
        }
    }

    /** A pop item as the app's dialogs implement it. */
    private class Item implements PopItem {
        final int priority;
        /**
         * Returned by fightOther for any other item, whatever that item is.
         */
        final int fight;
        /**
         * Returned by checkCanShow for every scope.
         */
        final boolean inScope;
        /**
         * Filled by the manager through addOnDismissListener; dismiss() calls each one.
         */
        final List<DismissListener> listeners = new ArrayList<>();
        /**
         * How many times the manager called showReal on this item.
         */
        int shows;

        Item(int priority, int fight, boolean inScope) {
            this.priority = priority;
            this.fight = fight;
            this.inScope = inScope;
        }

        void dismiss() {
            // Iterates over a copy because a listener may remove itself through
            // removeCusDismissListener during onDismiss, which would otherwise change the list
            // mid-loop.
            for (DismissListener l : new ArrayList<>(listeners)) {
                l.onDismiss(activity, this);
            }
        }

        @Override public void showReal(Context context) { shows++; }
        @Override public PopItem buildReal(Context context) { return null; }
        @Override public void addOnDismissListener(DismissListener l) { listeners.add(l); }
        @Override public boolean checkCanShow(PopScopes.PopScope scope) { return inScope; }
        @Override public int getPriority() { return priority; }
        /**
         * Every item reports the same level, so only getPriority separates them.
         */
        @Override public int getPriorityLevel() { return 5; }
        @Override public int fightOther(PopItem other) { return fight; }
        @Override public void fightResult(int result) { }
        @Override public void removeCusDismissListener(DismissListener l) { listeners.remove(l); }
        @Override public boolean isHide() { return false; }
    }
}
