/*
 * Builds its whole UI in code: a horizontal row of equal-weight bordered boxes, with a
 * transparent, cursorless edit field laid over the same area. Each text change redraws the boxes
 * from the field's content and then notifies the listener. The field's length filter caps the
 * input at the box count. Taps land on the overlaid field, which opens the keyboard and forwards
 * the click as coming from this view.
 */
package com.norvarel.open.biz.login.ui.widget.roundPwdView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.framework.core.utils.KeyboardUtil;
import com.norvarel.open.biz.login.ui.widget.roundPwdView.imebugfixer.ImeDelBugFixedEditText;

/**
 * A four-character code entry: four rounded boxes over one hidden field that takes the soft input.
 * The listener hears each change and the full code once the fourth character is typed.
 */
public class RoundPwdView extends FrameLayout {

    public interface OnPasswordChangedListener {
        void onInputChanged(String password);

        void onInputFinished(String password);
    }

    private static final int LENGTH = 4;
    private final TextView[] boxes = new TextView[LENGTH];
    private final ImeDelBugFixedEditText input;
    private OnPasswordChangedListener listener;
    private OnClickListener outerClickListener;
    private boolean passwordVisible;

    public RoundPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts dp to pixels. For example, at density 3.0 the 6dp corner is 18px and the stroke
        // is 3px.
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(20);
            box.setTextColor(Color.BLACK);
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(6 * density);
            shape.setStroke((int) density, Color.GRAY);
            box.setBackground(shape);
            // Width 0 with weight 1 splits the leftover width evenly. For example, 320px at
            // density 1: four boxes with 8px of margin each leave 288px, so each box is 72px.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            lp.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
            row.addView(box, lp);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        input = new ImeDelBugFixedEditText(context);
        // Longer input is cut to four characters, so the text never exceeds the box count.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        // Invisible, but still laid over the boxes, so it takes the focus, the touches and the
        // keyboard input.
        input.setTextColor(Color.TRANSPARENT);
        input.setBackground(null);
        input.setCursorVisible(false);
        addView(input, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Removes the last character when a delete key is reported, so the boxes empty from the
        // right. Empty text is left alone.
        input.setDelKeyEventListener(new ImeDelBugFixedEditText.DelKeyListener() {
            @Override
            public void onDelKey() {
                Editable text = input.getText();
                if (text.length() > 0) {
                    text.delete(text.length() - 1, text.length());
                }
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The boxes are updated before the listener is called.
                showBoxes();
                String code = s.toString();
                if (listener != null) {
                    listener.onInputChanged(code);
                    // Reached on every change that leaves exactly four characters, such as typing
                    // the fourth. onInputChanged has already been called with the same code.
                    if (code.length() == LENGTH) {
                        listener.onInputFinished(code);
                    }
                }
            }
        });
        input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap opens the keyboard. The outer listener then gets this view as the
                // clicked view, not the inner field.
                KeyboardUtil.showSoftInput(input);
                if (outerClickListener != null) {
                    outerClickListener.onClick(RoundPwdView.this);
                }
            }
        });
    }

    private void showBoxes() {
        String code = input.getText().toString();
        for (int i = 0; i < LENGTH; i++) {
            // Box i shows character i, a dot while hidden, or blank past the end. For example,
            // hidden "12" gives ●, ●, blank, blank.
            boxes[i].setText(i < code.length() ? (passwordVisible ? String.valueOf(code.charAt(i)) : "●") : "");
        }
    }

    public void setPasswordVisibility(boolean visible) {
        this.passwordVisible = visible;
        // Redraws at once, so toggling visibility does not wait for the next keystroke.
        showBoxes();
    }

    public void setOuterClickListener(OnClickListener listener) {
        this.outerClickListener = listener;
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public void clearPassword() {
        // Goes through the text watcher, so the boxes empty and the listener hears onInputChanged
        // with an empty string.
        input.setText("");
    }
}
