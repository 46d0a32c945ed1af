/*
 * Tells a screen what the user did through the text selection menu. The platform handles the item
 * first, then the listener hears cut, copy or paste, with this view passed as the argument.
 */
package com.norvarel.open.biz.login.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that reports cut, copy and paste from its text menu to a TextMenuListener.
 */
public class ListenEditText extends EditText {

    public interface TextMenuListener {
        void onCut(Object editText);

        void onCopy(Object editText);

        void onPaste(Object editText);
    }

    private TextMenuListener textMenuListener;

    public ListenEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextMenuListener(TextMenuListener listener) {
        this.textMenuListener = listener;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // super runs first, so onPaste sees the pasted text already in the field and onCut sees it
        // already removed.
        boolean handled = super.onTextContextMenuItem(id);
        if (textMenuListener != null) {
            if (id == android.R.id.cut) {
                textMenuListener.onCut(this);
            } else if (id == android.R.id.copy) {
                textMenuListener.onCopy(this);
            } else if (id == android.R.id.paste) {
                textMenuListener.onPaste(this);
            }
        }
        // Other menu ids go unreported. The platform's result is returned unchanged, whether or
        // not a listener is set.
        return handled;
    }
}
