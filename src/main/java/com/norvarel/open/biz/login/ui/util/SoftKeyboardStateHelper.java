/*
 * Detects the soft keyboard opening and closing by comparing the window's visible height with the
 * screen height on each global layout pass. It notifies listeners only when that state flips. It
 * receives these passes only when registered as a global layout listener on the root view's tree.
 */
package com.norvarel.open.biz.login.ui.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    private List<StateListener> listeners = new ArrayList<>();
    private View rootView;
    private int screenHeight = 0;
    private boolean keyboardOpen;
    private int keyboardHeight;

    public SoftKeyboardStateHelper(View rootView) {
        this.rootView = rootView;
        // Screen height is captured once at construction and reused for every comparison.
        this.screenHeight = rootView.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        int visibleHeight = rect.bottom - rect.top;
        // A gap over 300 px marks the keyboard as shown: a 2000 px screen with a 1200 px visible
        // frame gives 800 and reports a height of 800. The keyboard is marked hidden only when the
        // gap drops below 300, and a gap of exactly 300 changes nothing.
        int heightDiff = screenHeight - visibleHeight;
        Logger.logDebug("SoftKeyboardStateHelper", "heightDiff:" + heightDiff);
        if (!keyboardOpen && heightDiff > 300) {
            keyboardOpen = true;
            notifyKeyboardShown(heightDiff);
        } else if (keyboardOpen && heightDiff < 300) {
            keyboardOpen = false;
            notifyKeyboardHidden();
        }
    }

    public interface StateListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }

    public void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    private void notifyKeyboardShown(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
        for (StateListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardShown(keyboardHeight);
            }
        }
    }

    private void notifyKeyboardHidden() {
        for (StateListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }
}
