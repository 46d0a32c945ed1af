/*
 * Shows or hides the clear icon by swapping only the right compound drawable. Both focus and text
 * changes recompute its visibility from the focus flag and the current length. An ACTION_UP whose
 * x falls in the icon's band empties the text and passes the old value to the listener. The icon
 * is the right drawable set in the layout, or else a platform icon.
 */
package com.norvarel.open.biz.login.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * EditText with a clear icon at its end while it has focus and text; a tap on the icon empties the
 * field and tells the ClearListener. Bound focus listeners replace this one, so their owners call
 * onFocusChange by hand.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    public interface ClearListener {
        void onClear(String text);

        void onFocusChange(boolean hasFocus);
    }

    private Drawable clearDrawable;
    private ClearListener clearListener;
    private boolean focused;

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 is the right drawable. It is captured here, before being hidden, so it can be
        // put back later.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // A square 1.2 times the text size, truncated. For example, 16px text gives a 19px icon.
        int size = (int) (getTextSize() * 1.2f);
        clearDrawable.setBounds(0, 0, size, size);
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public void setOnClearListener(ClearListener listener) {
        this.clearListener = listener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Cached because onTextChanged shows the icon only while the field has focus.
        focused = hasFocus;
        setClearIconVisible(hasFocus && getText().length() > 0);
        if (clearListener != null) {
            clearListener.onFocusChange(hasFocus);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tap must land between the start of the right padding area, where the drawable sits,
        // and the inner right padding. For example, with width 300, total right padding 60 and
        // padding 10, x must be in (240, 290). The drawable check makes taps do nothing while the
        // icon is hidden.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
            String old = getText().toString();
            setText("");
            if (clearListener != null) {
                clearListener.onClear(old);
            }
            // Consumed, so EditText's own touch handling never sees this tap.
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] d = getCompoundDrawables();
        // The left, top and bottom drawables are kept. Only the right slot changes.
        setCompoundDrawables(d[0], d[1], visible ? clearDrawable : null, d[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (clearDrawable != null) {
            setClearIconVisible(focused && s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
