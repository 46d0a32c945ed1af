/*
 * Shows and hides the soft keyboard through InputMethodManager. The Activity overloads choose
 * which view to act on, and the other names are aliases.
 */
package com.norvarel.framework.core.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

public class KeyboardUtil {

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        // showSoftInput acts on the view that has focus, so focus is requested first.
        view.requestFocus();
        imm(view.getContext()).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showSoftInput(View view) {
        showKeyboard(view);
    }

    public static void showKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // When nothing has focus, the window's decor view is used instead.
        showKeyboard(focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        // Hiding needs only the window token, so any view attached to the window works; a detached
        // view has a null token.
        imm(view.getContext()).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftInput(View view) {
        hideKeyboard(view);
    }

    public static void hideKeyboard(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        // The manager comes from the activity, and the view supplies only its window token.
        imm(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Closes the keyboard over the button and redraws it.
     */
    public static void refreshButton(Button button) {
        hideKeyboard(button);
        button.invalidate();
    }
}
